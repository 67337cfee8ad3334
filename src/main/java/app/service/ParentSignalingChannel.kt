/*
 * Carries WebRTC signaling for the side that sends offers, through the SdpApi and WebRtcApi
 * stores. It writes offers and local ICE candidates, watches the remote ICE stream and the first
 * answered session, and passes results and errors to the listener. Every subscription it starts
 * goes into one CompositeDisposable, which dispose clears before it runs its cleanup calls. Each
 * sent candidate is remembered under the key the store returns, so removeIceCandidates can later
 * delete candidates by key. sendAnswer throws.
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
import app.signaling.SdpApi
import app.signaling.WebRtcApi
import app.util.RxTransformers
import java.util.concurrent.ConcurrentHashMap

class ParentSignalingChannel(
    val rtcSession: RtcSession,
    val listener: SignalClient.SignalClientListener,
    private val resultScheduler: Scheduler,
    private val firebaseSdp: SdpApi,
    private val firebaseIceCandidates: WebRtcApi
) : SignalClient {
    /**
     * Clearing this in dispose cancels every listen and send still running, and it can still
     * accept new subscriptions afterwards.
     */
    private val disposables = CompositeDisposable()
    /**
     * Maps each store key to the candidate sent under it; a concurrent map because success
     * callbacks write it on resultScheduler.
     */
    private val candidates = ConcurrentHashMap<String, IceCandidate>()
    /**
     * peerId is taken from the session's sessionId and sessionId from its remoteId; the stream and
     * session calls take them in (sessionId, peerId) order.
     */
    private val peerId = rtcSession.sessionId
    private val sessionId = rtcSession.remoteId

    override fun listenForIceCandidates() {
        val iceFlowable = firebaseIceCandidates.observeStream(sessionId, peerId)
            .compose(RxTransformers.flowableSchedulers(resultScheduler))
        // Added events go to onIceCandidateAdded and removed events to onIceCandidateRemoved; any
        // other event is recorded and the stream continues, while a payload that is not Ice fails
        // the cast and ends the subscription through onError.
        disposables.add(iceFlowable.subscribeBy(
            onError = {listener.onError(it)},
            onNext = { if (it is ChildEventAdded) listener.onIceCandidateAdded((it.data as Ice).toIceCandidate()) else if (it is ChildEventRemoved) listener.onIceCandidateRemoved((it.data as Ice).toIceCandidate()) else recordException(Exception("Wrong ChildEvent type: ${it.javaClass}")) }
        ))
    }

    override fun sendIceCandidate(iceCandidate: IceCandidate) {
        // The Single yields the store key, and only a successful send records it, so a failed send
        // leaves nothing to remove later.
        val sendCompletable = firebaseIceCandidates.addIceCandidate(iceCandidate, peerId)
            .compose(RxTransformers.singleSchedulers(resultScheduler))
        disposables.add(sendCompletable.subscribeBy(
            onError = { listener.onError(it) },
            onSuccess = { candidates[it] = iceCandidate }
        ))
    }

    override fun sendAnswer(answer: SessionDescription) {
        throw Exception("Parent cant send answer")
    }

    /**
     * Returned without subscribing: the caller must subscribe, and it is neither tracked in
     * disposables nor moved to resultScheduler.
     */
    override fun readOffers(): Completable = firebaseSdp.addStream(sessionId, peerId).doOnComplete { logging.Logger.log("Listen offers read") }

    override fun dispose() {
        // Cleared first so no listener callback fires while cleanup runs.
        disposables.clear()
        // The three calls run together and the merge completes when all do; the first error ends
        // it and is only recorded.
        val cancel = firebaseIceCandidates.createOffer(peerId).mergeWith(firebaseSdp.removeStream(peerId)).mergeWith(
            firebaseSdp.createSession(sessionId, peerId)).compose(RxTransformers.defaultCompletableSchedulers())

        cancel.subscribeBy(onError = { recordException(it) })
    }

    override fun listenAnswers() {
        // Only the first emitted session is used; a stream that completes empty reaches onError as
        // NoSuchElementException.
        val listenToAnswer = firebaseSdp.observeSession(peerId).firstOrError()
            .compose(RxTransformers.singleSchedulers(resultScheduler))
        disposables.add(listenToAnswer.subscribeBy(
            onError = { listener.onError(it) },
            onSuccess = { listener.onRemoteDescription(it.toSessionDescription()) }))
    }

    override fun removeIceCandidates(iceCandidates: Array<out IceCandidate>) {
            // Example: A sent under "k1" and B under "k2", removing [B, C] gives keyList ["k2"],
            // and C is ignored.
            val candidatesToRemove = candidates.filterValues { it in iceCandidates }
            val keyList = candidatesToRemove.keys.toList()

            val removeIce = firebaseIceCandidates.setRemoteCandidates(keyList, peerId)
                .compose(RxTransformers.completableSchedulers(resultScheduler))
            disposables.add(removeIce.subscribeBy(
                onError = { listener.onError(it) },
                onComplete = {
                    candidates.keys.removeAll(keyList)
                    logging.Logger.info("Removed ${iceCandidates.size} iceCandidates")
                }
            ))
    }

    override fun sendOffer(offer: SessionDescription) {
        // Uses the default schedulers rather than resultScheduler, so these callbacks may run on
        // another thread.
        val sendOffer = firebaseSdp.setRemoteDescription(sessionId, peerId, offer).compose(RxTransformers.defaultCompletableSchedulers())
        disposables.add(sendOffer.subscribeBy(
            onError = { listener.onError(it) },
            onComplete = { logging.Logger.info("${offer.type} to $peerId sent}")}
        ))
    }


}
