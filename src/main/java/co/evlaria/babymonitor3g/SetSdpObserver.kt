/*
 * Adapts SdpObserver for setting descriptions: the creation callbacks throw IllegalStateException,
 * so an implementer writes only onSetSuccess and onSetFailure.
 */
package co.evlaria.babymonitor3g

import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

interface SetSdpObserver : SdpObserver {

    override fun onCreateSuccess(sessionDescription: SessionDescription): Nothing {
        throw IllegalStateException("onCreateSuccess called in set listener")
    }

    override fun onCreateFailure(error: String): Nothing {
        throw IllegalStateException("onCreateFailure called in set listener")
    }
}
