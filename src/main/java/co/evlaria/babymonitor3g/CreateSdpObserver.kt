/*
 * Adapts SdpObserver for creating descriptions: the set callbacks default to throwing, so
 * implementers handle only create results.
 */
package co.evlaria.babymonitor3g

import org.webrtc.SdpObserver

interface CreateSdpObserver : SdpObserver {

    override fun onSetFailure(error: String): Nothing {
        throw IllegalStateException("onSetFailure called in create listener")
    }

    override fun onSetSuccess(): Nothing {
        throw IllegalStateException("onSetSuccess called in create listener")
    }
}
