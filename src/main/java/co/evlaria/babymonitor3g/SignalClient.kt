package co.evlaria.babymonitor3g

import io.reactivex.rxjava3.core.Completable
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

/**
 * Carries one session's offer, answer and ICE candidates to the other device.
 */
interface SignalClient {

    fun sendOffer(offer: SessionDescription)

    fun sendAnswer(answer: SessionDescription)

    fun sendIceCandidate(iceCandidate: IceCandidate)

    fun removeIceCandidates(iceCandidates: Array<out IceCandidate>)

    /** Completes once the other side has taken the offer. */
    fun readOffers(): Completable

    fun listenAnswers()

    fun listenForIceCandidates()

    fun dispose()

    interface SignalClientListener {
        fun onRemoteDescription(description: SessionDescription)

        fun onIceCandidateAdded(iceCandidate: IceCandidate)

        fun onIceCandidateRemoved(iceCandidate: IceCandidate)

        fun onError(exception: Throwable)
    }
}
