package co.evlaria.babymonitor3g

import org.webrtc.SdpObserver

/**
 * Returning Nothing, these set callbacks can never complete normally, even in an override.
 */
interface SetSdpObserver : SdpObserver {

    override fun onSetFailure(error: String): Nothing {
        throw IllegalStateException("onSetFailure called in set listener")
    }

    override fun onSetSuccess(): Nothing {
        throw IllegalStateException("onSetSuccess called in set listener")
    }
}
