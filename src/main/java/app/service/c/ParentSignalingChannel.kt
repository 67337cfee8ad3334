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
import app.signaling.SdpApi
import app.signaling.WebRtcApi
import app.util.RxTransformers
import v6.b_2
import java.util.concurrent.ConcurrentHashMap

/**
 * Parent side of signaling. It sends offers and listens for answers, so sendAnswer always throws
 * here.
 */
class ParentSignalingChannel(
    val rtcSession: RtcSession,
    val listener: SignalClient.SignalClientListener,
    private val resultScheduler: z_2,
    private val firebaseSdp: SdpApi,
    private val firebaseIceCandidates: WebRtcApi
) : SignalClient {
    private val disposables = b_2()
    /**
     * Maps the key returned for each sent candidate to that candidate, so removal can look up
     * remote keys by candidate value. Only candidates whose send succeeded are ever added.
     */
    private val candidates = ConcurrentHashMap<String, IceCandidate>()
    private val peerId = rtcSession.sessionId
    private val sessionId = rtcSession.localId

    override fun listenForIceCandidates() {
        val iceFlowable = firebaseIceCandidates.observeStream(sessionId, peerId)
            .k(RxTransformers.flowableSchedulers(resultScheduler))
        disposables.a(iceFlowable.j(
            onError = {listener.onError(it)},
            onNext = { if (it is ChildEventAdded) listener.onIceCandidateAdded(it.data.toIceCandidate()) else if (it is ChildEventRemoved) listener.onIceCandidateRemoved(it.data.toIceCandidate()) else recordException(Exception("Wrong ChildEvent type: javaClass")) }
        ))
    }

    override fun sendIceCandidate(iceCandidate: IceCandidate) {
        val sendCompletable = firebaseIceCandidates.addIceCandidate(iceCandidate, peerId)
            .d(RxTransformers.singleSchedulers(resultScheduler))
        disposables.a(sendCompletable.h(
            {listener.onError(it)},
            { candidates[it] = iceCandidate }
        ))
    }

    override fun sendAnswer(answer: SessionDescription) {
        throw Exception("Parent cant send answer")
    }

    override fun readOffers(): r6.b_2 = firebaseSdp.addStream(sessionId, peerId).k { logging.Logger.log("Listen offers read") }

    override fun dispose() {
        // Tracked subscriptions are cleared first so no listener callback fires during cleanup.
        // The cleanup chain is not added to disposables, so clearing cannot cancel it, and its
        // errors are only recorded.
        disposables.e()
        val cancel = firebaseIceCandidates.createOffer(peerId).u(firebaseSdp.removeStream(peerId)).u(
            firebaseSdp.createSession(sessionId, peerId)).h(RxTransformers.defaultCompletableSchedulers())

        cancel.i(
            { recordException(it) }
        )
    }

    override fun listenAnswers() {
        val listenToAnswer = firebaseSdp.observeSession(peerId).H()
            .d(RxTransformers.singleSchedulers(resultScheduler))
        disposables.a(listenToAnswer.h(
            {listener.onError(it)},
            { listener.onRemoteDescription(it.toSessionDescription()) }))
    }

    override fun removeIceCandidates(iceCandidates: Array<out IceCandidate>) {
            // Candidates that were never sent, or whose send failed, have no key and are skipped
            // here, so keyList may be empty.
            val candidatesToRemove = candidates.filterValues { it in iceCandidates }
            val keyList = candidatesToRemove.keys.toList()

            val removeIce = firebaseIceCandidates.setRemoteCandidates(keyList, peerId)
                .h(RxTransformers.completableSchedulers(resultScheduler))
            disposables.a(removeIce.d(
                {listener.onError(it)},
                {
                    // Keys are dropped only after the remote removal succeeds. On error they stay
                    // mapped, so a later call with the same candidates finds them again.
                    candidates.keys.removeAll(keyList)
                    logging.Logger.info("Removed ${iceCandidates.size} iceCandidates")
                }
            ))
    }

    override fun sendOffer(offer: SessionDescription) {
        val sendOffer = firebaseSdp.setRemoteDescription(sessionId, peerId, offer).h(RxTransformers.defaultCompletableSchedulers())
        disposables.a(sendOffer.d(
            {listener.onError(it)},
            { logging.Logger.info("${offer.type} to $peerId sent}")}
        ))
    }


}
