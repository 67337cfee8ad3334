package app.service.c

import R6.a
import R6.d
import R6.h
import R6.i
import R6.j
import co.evlaria.babymonitor3g.SignalClient
import app.data.firebase.ChildEventAdded
import app.data.firebase.ChildEventRemoved
import app.data.firebase.recordException
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription
import r6.z_2
import app.rtc.RtcSession
import app.signaling.SessionApi
import app.signaling.WebRtcCandidateApi
import app.util.RxTransformers
import v6.b_2
import java.util.concurrent.ConcurrentHashMap

/**
 * Station side of signaling. It answers offers, so sendOffer, readOffers and listenAnswers always
 * throw here.
 */
class StationSignalingChannel(val rtcSession: RtcSession, val listener: SignalClient.SignalClientListener, private val resultScheduler: z_2, private val firebaseSdp: SessionApi, private val firebaseIceCandidates: WebRtcCandidateApi) : SignalClient {

    private val disposables = b_2()
    /**
     * Maps the key returned for each successfully sent candidate to that candidate, so removal can
     * find remote keys by candidate value.
     */
    private val candidates = ConcurrentHashMap<String, IceCandidate>()
    private val peerId = rtcSession.sessionId

    override fun listenForIceCandidates() {
        val iceFlowable = firebaseIceCandidates.observeCandidates(peerId)
            .k(RxTransformers.flowableSchedulers(resultScheduler))
        disposables.a(iceFlowable.j(
            onError = {listener.onError(it)},
            onNext = { if (it is ChildEventAdded) listener.onIceCandidateAdded(it.data.toIceCandidate()) else if (it is ChildEventRemoved) listener.onIceCandidateRemoved(it.data.toIceCandidate()) else recordException(Exception("Wrong ChildEvent type: javaClass")) }
        ))
    }

    override fun sendIceCandidate(iceCandidate: IceCandidate) {
        val sendCompletable = firebaseIceCandidates.addCandidate(iceCandidate, peerId)
            .d(RxTransformers.singleSchedulers(resultScheduler))
        disposables.a(sendCompletable.h(
            {listener.onError(it)},
            { candidates[it] = iceCandidate }
        ))
    }

    override fun sendAnswer(answer: SessionDescription) {
        disposables.a(firebaseSdp.setLocalDescription(peerId, answer).h(RxTransformers.defaultCompletableSchedulers())
            .d(
                {listener.onError(it)},
                { logging.Logger.info("${answer.type} to ${peerId} sent") }
                ))
    }

    override fun sendOffer(offer: SessionDescription) {
        //station shouldn't be sending offers
        throw Exception("Station cant send Offer")
    }

    override fun readOffers(): r6.b_2 {
        throw Exception("Not executed on station")
    }

    override fun dispose() {
        // Clearing tracked subscriptions first stops listener callbacks. The cleanup chain is not
        // tracked, so it still runs, and its errors are only recorded.
        disposables.e()
        val cancel = firebaseIceCandidates.createAnswer(peerId).u(firebaseSdp.getSession(peerId)).h(RxTransformers.defaultCompletableSchedulers())

        cancel.i(
            { recordException(it) }
        )
    }

    override fun listenAnswers() {
        throw Exception("Station cant listen to Answers")
    }

    override fun removeIceCandidates(iceCandidates: Array<out IceCandidate>) {
            // Unsent or failed candidates have no key and are skipped, so keyList may be empty.
            val candidatesToRemove = candidates.filterValues { it in iceCandidates }
            val keyList = candidatesToRemove.keys.toList()

            val removeIce = firebaseIceCandidates.setCandidates(keyList, peerId)
                .h(RxTransformers.completableSchedulers(resultScheduler))
            disposables.a(removeIce.d(
                {listener.onError(it)},
                {
                    // Keys are removed only on success. After an error they remain and can be
                    // matched again.
                    candidates.keys.removeAll(keyList)
                    logging.Logger.info("Removed ${iceCandidates.size} iceCandidates")
                }
            ))
    }
}
