/*
 * Carries WebRTC signaling for the side that answers, through SessionApi and WebRtcCandidateApi,
 * with every store call keyed by peerId alone. It writes the answer and local ICE candidates,
 * watches candidates under peerId, and forwards results and errors to the listener. Subscriptions
 * share one CompositeDisposable that dispose clears before two cleanup calls, and sent candidates
 * are kept by store key so they can be removed later. sendOffer, readOffers and listenAnswers
 * throw.
 */
package app.service

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import co.evlaria.babymonitor3g.SignalClient
import app.data.firebase.ChildEventAdded
import app.data.firebase.ChildEventRemoved
import app.data.firebase.recordException
import com.evlaria.babymonitor3g.data.model.webRtc.Ice
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription
import app.rtc.RtcSession
import app.signaling.SessionApi
import app.signaling.WebRtcCandidateApi
import app.util.RxTransformers
import java.util.concurrent.ConcurrentHashMap

class StationSignalingChannel(val rtcSession: RtcSession, val listener: SignalClient.SignalClientListener, private val resultScheduler: Scheduler, private val firebaseSdp: SessionApi, private val firebaseIceCandidates: WebRtcCandidateApi) : SignalClient {

    private val disposables = CompositeDisposable()
    /**
     * Written from success callbacks on resultScheduler, hence the concurrent map.
     */
    private val candidates = ConcurrentHashMap<String, IceCandidate>()
    private val peerId = rtcSession.sessionId

    override fun listenForIceCandidates() {
        val iceFlowable = firebaseIceCandidates.observeCandidates(peerId)
            .compose(RxTransformers.flowableSchedulers(resultScheduler))
        // Added and removed events reach the listener; other event types are recorded, and a
        // payload that is not Ice ends the subscription through onError.
        disposables.add(iceFlowable.subscribeBy(
            onError = {listener.onError(it)},
            onNext = { if (it is ChildEventAdded) listener.onIceCandidateAdded((it.data as Ice).toIceCandidate()) else if (it is ChildEventRemoved) listener.onIceCandidateRemoved((it.data as Ice).toIceCandidate()) else recordException(Exception("Wrong ChildEvent type: ${it.javaClass}")) }
        ))
    }

    override fun sendIceCandidate(iceCandidate: IceCandidate) {
        val sendCompletable = firebaseIceCandidates.addCandidate(iceCandidate, peerId)
            .compose(RxTransformers.singleSchedulers(resultScheduler))
        // A failed send records no key.
        disposables.add(sendCompletable.subscribeBy(
            onError = { listener.onError(it) },
            onSuccess = { candidates[it] = iceCandidate }
        ))
    }

    override fun sendAnswer(answer: SessionDescription) {
        // The answer is stored with setLocalDescription under peerId, on the default schedulers
        // rather than resultScheduler.
        disposables.add(firebaseSdp.setLocalDescription(peerId, answer).compose(RxTransformers.defaultCompletableSchedulers())
            .subscribeBy(
                onError = { listener.onError(it) },
                onComplete = { logging.Logger.info("${answer.type} to ${peerId} sent") }
                ))
    }

    override fun sendOffer(offer: SessionDescription) {
        //station shouldn't be sending offers
        throw Exception("Station cant send Offer")
    }

    override fun readOffers(): Completable {
        // Throws at call time instead of returning a failing Completable.
        throw Exception("Not executed on station")
    }

    override fun dispose() {
        disposables.clear()
        // Both calls run together; any error is only recorded, and this subscription is not kept
        // in the just-cleared disposables.
        val cancel = firebaseIceCandidates.createAnswer(peerId).mergeWith(firebaseSdp.getSession(peerId)).compose(RxTransformers.defaultCompletableSchedulers())

        cancel.subscribeBy(onError = { recordException(it) })
    }

    override fun listenAnswers() {
        throw Exception("Station cant listen to Answers")
    }

    override fun removeIceCandidates(iceCandidates: Array<out IceCandidate>) {
            // Example: candidates {"k1": A, "k2": B} and a request for [A] give keyList ["k1"].
            val candidatesToRemove = candidates.filterValues { it in iceCandidates }
            val keyList = candidatesToRemove.keys.toList()

            val removeIce = firebaseIceCandidates.setCandidates(keyList, peerId)
                .compose(RxTransformers.completableSchedulers(resultScheduler))
            disposables.add(removeIce.subscribeBy(
                onError = { listener.onError(it) },
                onComplete = {
                    candidates.keys.removeAll(keyList)
                    logging.Logger.info("Removed ${iceCandidates.size} iceCandidates")
                }
            ))
    }
}
