/*
 * Runs one WebRTC peer connection at a time for a media session. It builds the connection with the
 * local tracks, negotiates the offer, the answer and ICE candidates through a SignalClient, and
 * tears it all down again. recreate closes any previous connection, creates a new one and then
 * starts a connection timeout. Whether the session carries an offer decides if this side answers
 * or makes its own offer and waits for the answer. Signal-client events and the close on
 * DISCONNECTED are posted to the executor. Errors, ICE changes and one stats report go to the
 * PeerControllerListener, while a BehaviorRelay republishes the ICE state, including CLOSED on
 * close and a forced FAILED on timeout.
 */
package co.evlaria.babymonitor3g

import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import logging.Logger
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnection.IceConnectionState
import org.webrtc.PeerConnection.IceGatheringState
import org.webrtc.PeerConnection.SignalingState
import org.webrtc.PeerConnectionFactory
import org.webrtc.RTCStatsReport
import org.webrtc.RtpReceiver
import org.webrtc.RtpSender
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack
import app.rtc.RtcSession
import app.webrtc.AudioConstraints
import app.webrtc.isConnected

/**
 * factory is a var because dispose clears it, after which no new PeerConnection can be created;
 * executor both runs posted work and backs the Rx scheduler.
 */
class PeerController (
    private var factory: PeerConnectionFactory?,
    private val localAudioTrack: AudioTrack?,
    private val localVideoTrack: VideoTrack?,
    private val signalClientFactory: SignalClientFactory,
    private val executor: Executor,
    private val listener: PeerControllerListener
){
    private var peerConnection : PeerConnection? = null
    private var videoSender: RtpSender? = null
    private var audioSender: RtpSender? = null
    private var signalClient : SignalClient? = null
    private var sessionId : String? = null
    private var remoteAudioTrack : AudioTrack? = null
    private var remoteVideoTrack : VideoTrack? = null
    private var disposed = false
    /**
     * True when this side created the offer. The connection timeout reads it only when its first
     * timer fires, not when it is armed.
     */
    private var offerPending = false
    private var closedAtMillis = 0L
    /**
     * Rx work scheduled here lands on the same executor that runs the posted callbacks, and the
     * same scheduler is handed to every SignalClient.
     */
    private val scheduler = Schedulers.from(executor)
    /**
     * Starts already disposed, so close and CONNECTED can dispose it before any timeout was ever
     * armed; each recreate replaces it.
     */
    private var connectionTimeout : Disposable = Disposable.disposed()
    /**
     * Holds DISCONNECTED until the first connection. createConnection sets NEW, close sets CLOSED,
     * and the connection timeout may set FAILED.
     */
    private val iceConnectionState : BehaviorRelay<IceConnectionState>  = BehaviorRelay.createDefault(IceConnectionState.DISCONNECTED)
    /**
     * Local copy of the negotiation state, updated from onSignalingChange and forced to STABLE on
     * create and CLOSED on close; every negotiation step checks it.
     */
    private var signalingState : SignalingState = SignalingState.CLOSED
    /**
     * Starts true, so calling close before any connection returns at once.
     */
    private var closed : Boolean = true
    private var statsTimeout : Disposable = Disposable.disposed()

    /**
     * Shared by the answer path and OfferObserver; a failure is reported to the listener, while
     * success is only logged.
     */
    private val localDescriptionObserver = object : SetSdpObserver {
        override fun onSetFailure(errorMsg: String) {
            Logger.debug("localSetObserver.onSetFailure:$errorMsg")
            listener.onError(Error(errorMsg))
        }

        override fun onSetSuccess() {
            Logger.debug("Local description set success")
        }
    }

    private fun offer(offerReceiveConstraints : MediaConstraints){
        peerConnection?.createOffer(OfferObserver(this@PeerController), offerReceiveConstraints)
    }

    /**
     * Runs only after a remote offer was applied. A failed state check reports WrongState and
     * returns without creating an answer.
     */
    private fun answer(){
        if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
            listener.onError(WrongState("Cant make offer in state:$signalingState",sessionId))
            return
        }
        peerConnection?.createAnswer(object : CreateSdpObserver {
            override fun onCreateSuccess(answer: SessionDescription) {
                // Rechecked because close or another negotiation may change the state between the
                // request and this callback.
                if (this@PeerController.signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                    listener.onError(
                        WrongState(
                            "Cant set offer in state:${this@PeerController.signalingState}",
                            sessionId
                        )
                    )
                    return
                }
                // The local description is set, then the answer is sent, and only then does
                // listening for remote candidates begin.
                peerConnection?.setLocalDescription(localDescriptionObserver, answer)
                signalClient?.sendAnswer(answer)
                signalClient?.listenForIceCandidates()
            }

            override fun onCreateFailure(errorMsg: String) {
                listener.onError(Error(errorMsg))
            }
        } , AudioConstraints.defaultConstraints())
    }

    private val peerConnectionObserver = object : PeerConnection.Observer {
        override fun onIceCandidate(iceCandidate: IceCandidate) {
            Logger.debug("onIceCandidate")
            // Locally gathered candidates are dropped once the signal client has been removed.
            signalClient?.sendIceCandidate(iceCandidate)
        }

        override fun onAddStream(mediaStream: MediaStream) {}

        override fun onIceCandidatesRemoved(iceCandidates: Array<IceCandidate>) {
            Logger.debug("onIceCandidatesRemoved")
            signalClient?.removeIceCandidates(iceCandidates)
        }

        override fun onRemoveStream(mediaStream: MediaStream) {}

        override fun onDataChannel(dataChannel: DataChannel) {
            Logger.debug("On data channel")
        }

        override fun onRenegotiationNeeded() {
            Logger.debug("OnRenegotiationNeeded")
        }

        override fun onAddTrack(receiver: RtpReceiver?, mediaStreams: Array<out MediaStream>?) { }

        // The listener hears each state first, then relay subscribers.
        override fun onIceConnectionChange(iceState: IceConnectionState) {
            Logger.debug("onIceConnectionChange:$iceState")
            listener.onIceConnectionChange(iceState)
            iceConnectionState.accept(iceState)
            when (iceState){
                IceConnectionState.DISCONNECTED -> {
                    statsTimeout.dispose()
                    // close disposes the very PeerConnection that is delivering this callback, so
                    // it runs later on the executor instead of inline.
                    executor.execute  {
                        Logger.info("Close connection on DISCONNECTED")
                        this@PeerController.close()
                    }
                }
                IceConnectionState.CONNECTED -> {
                    // The stats request is armed at most once per pending timer. Cancelling the
                    // timeout stops it from later forcing FAILED.
                    startStatsTimeout()
                    connectionTimeout.dispose()
                }
                else -> {}
            }
        }

        override fun onIceConnectionReceivingChange(receiving: Boolean) {
            Logger.debug("Ice connection receiving change:$receiving")
        }

        override fun onIceGatheringChange(iceGatheringChange: IceGatheringState) {
            Logger.debug("IceGatheringState:$iceGatheringChange")
        }

        override fun onSignalingChange(signalingState: SignalingState?) {
            Logger.debug("SignalingState:${signalingState}")
            // A null state is ignored and the previous value is kept.
            this@PeerController.signalingState = signalingState ?: return
        }
    }

    /**
     * Remote descriptions and candidates are posted to the executor so they run in order with the
     * other controller work; errors are passed on directly.
     */
    private val signalClientListener = object : SignalClient.SignalClientListener {
        override fun onError(exception: Throwable) {
            listener.onError(exception)
        }

        // Always handled as an answer; setRemoteAnswer rejects any other type.
        override fun onRemoteDescription(answers: SessionDescription) {
            executor.execute {
                setRemoteAnswer(answers)
            }
        }

        override fun onIceCandidateRemoved(iceCandidate: IceCandidate) {
            executor.execute {
                removeRemoteCandidate(iceCandidate)
            }
        }

        override fun onIceCandidateAdded(iceCandidate: IceCandidate) {
            executor.execute {
                setRemoteCandidate(iceCandidate)
            }
        }
    }

    /**
     * Clearing the field turns later signalClient?. calls from pending callbacks into no-ops.
     */
    private fun removeSignalClient() {
        signalClient?.dispose()
        signalClient = null
    }

    // Requests a single stats report 10 seconds after the connection is established
    private fun startStatsTimeout(){
        // While a request is still pending this returns, so repeated CONNECTED events do not stack
        // timers.
        if (!statsTimeout.isDisposed) return
        // Fails when the connection is already gone at the time the timer fires, or when WebRTC
        // yields no report.
        val statsReport = Single.create<RTCStatsReport> { emitter ->
            peerConnection?.getStats { report ->
                if (report != null) emitter.onSuccess(report) else emitter.onError(StatsReportError())
            } ?: emitter.onError(StatsReportError())
        }
        // The timer result is moved onto the executor, so getStats is called there.
        statsTimeout = Single.timer(10000, TimeUnit.MILLISECONDS)
            .observeOn(scheduler)
            .flatMap { statsReport }
            .subscribeBy (
                onError = { listener.onError(it) },
                onSuccess = { listener.onStats(it) }
            )
    }
    /**
     * Reads each transceiver's receiver track; with several tracks of one kind, the last one wins.
     */
    private fun getTracks() {
        peerConnection?.let {
            it.transceivers?.forEach{ track ->
                when(val mediaStreamTrack = track.receiver.track()){
                    is AudioTrack -> remoteAudioTrack = mediaStreamTrack
                    is VideoTrack -> remoteVideoTrack = mediaStreamTrack
                }
            }
        } ?: listener.onError(WrongState("Cant get track, peerConnection is null", sessionId))
    }

    /**
     * Expects the previous connection to be closed, which recreate does first. It returns silently
     * once the controller is disposed.
     */
    private fun createConnection(session : RtcSession, configuration: PeerConnection.RTCConfiguration) {
        if (disposed) return
        Logger.info("Create connection")
        // State is reset before negotiation so that the STABLE checks in setRemoteOffer and
        // createOffer pass.
        closed = false
        iceConnectionState.accept(IceConnectionState.NEW)
        signalingState = SignalingState.STABLE
        // With no factory, or no connection from it, setup stops here without a signal client, so
        // sendConnectionTimeout later does nothing.
        peerConnection = factory?.createPeerConnection(configuration , peerConnectionObserver) ?: run{
            Logger.info("PeerConnection:null, factory:$factory")
            return
        }
        signalClient = signalClientFactory.createSession(session, scheduler, signalClientListener)
        val mediaStreamLabels = listOf("stream")
        // Both local tracks share the label "stream", so they are added under a single stream id.
        videoSender = peerConnection?.addTrack(localVideoTrack, mediaStreamLabels)
        audioSender = peerConnection?.addTrack(localAudioTrack, mediaStreamLabels)
        // An offer in the session makes this side the answerer; otherwise it becomes the offerer
        // and marks offerPending for the timeout.
        if (session.offer != null){
            offerPending = false
            setRemoteOffer(session.offer)
        } else{
            createOffer()
            offerPending = true
        }
        getTracks()
        // Set last, so a WrongState raised during setup carries the null left behind by close.
        sessionId = session.sessionId
    }


    class ControllerDisposedError : Exception()

    /**
     * Two phases of timeout4Offer and then timeout4Connection seconds (7 + 7), so FAILED can come
     * no sooner than 14 s, plus however long readOffers takes. An error in either phase maps to
     * 0L, so the connected check runs at once.
     */
    private fun sendConnectionTimeout(){
        /**
         * The client is captured here, so the timer keeps using it even after removeSignalClient
         * clears the field.
         */
        val client = signalClient ?: return
        Logger.info("Start connection timeout, prevDisposed: ${connectionTimeout.isDisposed}")
        connectionTimeout = Single.timer(timeout4Offer, TimeUnit.SECONDS)
            .flatMapCompletable { if (offerPending) client.readOffers() else Completable.complete() }
            .doOnDispose { Logger.info("Offer read") }
            .andThen(Single.timer(timeout4Connection, TimeUnit.SECONDS))
            .doOnDispose { Logger.info("Timeout disposed") }
            // A failed offer read ends the wait as the timeout does.
            .doOnError { Logger.info("Connection timeout error:$it") }
            .onErrorReturnItem(0L)
            .subscribeBy {
                // FAILED goes only to relay subscribers; listener.onIceConnectionChange is not
                // called for it.
                if (!isConnected(iceConnectionState.value)) {
                    Logger.info("Peer connection timeout")
                    iceConnectionState.accept(IceConnectionState.FAILED)
                }
            }
    }

    /**
     * Steps run in a fixed order: close, create, arm the timeout. completion runs synchronously
     * even when creation stopped early.
     */
    fun recreate(rtcSession: RtcSession, rtcConfiguration: PeerConnection.RTCConfiguration, completion: () -> Unit = {}){
        Logger.info("Recreate connection")
        close()
        createConnection(rtcSession, rtcConfiguration)
        sendConnectionTimeout()
        completion()
    }

    class CreateConnectionError : Exception()

    /**
     * Returns the relay itself; as a BehaviorRelay it replays the current state to each new
     * subscriber.
     */
    fun iceConnectionChangeFlowable() = iceConnectionState

    fun remoteAudioTrack() = remoteAudioTrack

    fun remoteVideoTrack() = remoteVideoTrack

    fun sessionId() = sessionId

    fun removeRemoteCandidate(iceCandidate : IceCandidate) {
        Logger.debug("remove remote candidate")
        // Candidates arriving after close are dropped silently. In any state other than STABLE or
        // HAVE_REMOTE_OFFER they are reported as errors.
        if (signalingState == SignalingState.CLOSED) return
        if (signalingState != SignalingState.STABLE && signalingState != SignalingState.HAVE_REMOTE_OFFER) {
            listener.onError(WrongState("Cant set remoteCandidate in state:${signalingState}",sessionId))
            return
        }
        peerConnection?.removeIceCandidates(arrayOf(iceCandidate))
    }

    /**
     * Same rules as removal: a candidate is dropped silently after close and reported as an error
     * in states other than STABLE or HAVE_REMOTE_OFFER.
     */
    fun setRemoteCandidate(iceCandidate : IceCandidate) {
        Logger.debug("Set remote candidate")
        if (signalingState == SignalingState.CLOSED) return
        if (signalingState != SignalingState.STABLE && signalingState != SignalingState.HAVE_REMOTE_OFFER) {
            listener.onError(WrongState("Cant set remoteCandidate in state:${signalingState}",sessionId))
            return
        }
        peerConnection?.addIceCandidate(iceCandidate)
    }

    /**
     * Accepted only as an ANSWER while HAVE_LOCAL_OFFER, that is after OfferObserver has set the
     * local offer.
     */
    private fun setRemoteAnswer(sdp : SessionDescription) {
        Logger.debug("set remote answer")
        val wrongAnswerState = sdp.type != SessionDescription.Type.ANSWER || signalingState != SignalingState.HAVE_LOCAL_OFFER
        if (wrongAnswerState){
            listener.onError(WrongState("Cant set remote description:${sdp.type} in wrong state:${signalingState}",sessionId))
            return
        }
        peerConnection?.setRemoteDescription(object : SetSdpObserver {
                override fun onSetSuccess() {
                    // Remote candidates are only requested once the remote answer has been
                    // applied.
                    signalClient?.listenForIceCandidates()
                }

                override fun onSetFailure(errorMsg: String) {
                    listener.onError(Error(errorMsg))
                }
            }, sdp)
    }

    /**
     * Needs a live connection and signal client and accepts only an OFFER in STABLE; once it is
     * applied, answer continues the exchange.
     */
    fun setRemoteOffer(sdp : SessionDescription) {
        if (disposed) return
        if (peerConnection == null || signalClient == null){
            listener.onError(WrongState("Cant set remoteOffer peerConnection or signalClient is null",sessionId))
            return
        }
        val wrongOfferState = sdp.type != SessionDescription.Type.OFFER || signalingState != SignalingState.STABLE

        if (wrongOfferState){
            listener.onError(WrongState("Cant set remote description:${sdp.type} in wrong state:${signalingState}",sessionId))
            return
        }
        peerConnection?.setRemoteDescription(object : SetSdpObserver {
                override fun onSetSuccess() {
                    answer()
                }

                override fun onSetFailure(errorMsg: String) {
                    listener.onError(Error(errorMsg))
                }
            }, sdp)
    }

    /**
     * The closed flag makes repeated calls return at once. Timers and the signal client go first,
     * so nothing fires into a half-torn-down connection, and the CLOSED state set last makes later
     * candidate calls silent.
     */
    fun close() {
        if (closed) return
        closed = true
        closedAtMillis = System.currentTimeMillis()
        statsTimeout.dispose()
        connectionTimeout.dispose()
        removeSignalClient()
        iceConnectionState.accept(IceConnectionState.CLOSED)
        videoSender?.let{
            peerConnection?.removeTrack(it)
        }
        audioSender?.let{
            peerConnection?.removeTrack(it)
        }
        remoteAudioTrack = null
        remoteVideoTrack = null
        peerConnection?.dispose()
        peerConnection = null
        sessionId = null
        signalingState = SignalingState.CLOSED
    }

    /**
     * The state checks run now, but the offer itself is created in a task posted to the executor.
     */
    private fun createOffer(receiveAudio: Boolean = false) {
        Logger.debug("Creating offer")
        if (disposed) return
        if (peerConnection == null || signalClient == null){
            listener.onError(WrongState("Cant create offer peerConnection or signalClient is null",sessionId))
            return
        }
        if (signalingState != SignalingState.STABLE) {
            listener.onError(WrongState("Cant create offer in state:${signalingState}",sessionId))
            return
        }
        val receiveConstraints = if (receiveAudio) AudioConstraints.receiveAudioConstraints() else AudioConstraints.defaultConstraints()
        executor.execute {
            offer(receiveConstraints)
        }
    }

    /**
     * Permanent: the disposed flag blocks createConnection, setRemoteOffer and createOffer, and
     * the factory is released.
     */
    fun dispose() {
        Logger.info("Peer controller dispose")
        disposed = true
        factory = null
        close()
    }

    /**
     * On success it needs the state to still be STABLE. It sets the local offer, sends it and
     * listens for answers, which come back through onRemoteDescription to setRemoteAnswer.
     */
    class OfferObserver(private val controller: PeerController) : CreateSdpObserver {
        override fun onCreateSuccess(offer: SessionDescription) {
            if (controller.signalingState != SignalingState.STABLE) {
                controller.listener.onError(WrongState("Cant set offer in state:${controller.signalingState}",controller.sessionId))
                return
            }
            controller.peerConnection?.setLocalDescription(controller.localDescriptionObserver, offer)
            controller.signalClient?.sendOffer(offer)
            controller.signalClient?.listenAnswers()
        }

        override fun onCreateFailure(errorMsg: String) {
            controller.listener.onError(Error(errorMsg))
        }
    }

    /**
     * sessionId is the value when the error arose and may be null during setup or after close.
     */
    class WrongState(msg : String, val sessionId : String?) : Exception(msg)

    class StatsReportError : Exception()

    /**
     * onIceConnectionChange is called straight from the PeerConnection observer, not through the
     * executor.
     */
    interface PeerControllerListener{
        fun onIceConnectionChange(newState: IceConnectionState)
        fun onError(error: Throwable)
        fun onStats(stats : RTCStatsReport)
    }

    companion object{
        /**
         * Both values are seconds, used by sendConnectionTimeout.
         */
        private const val timeout4Offer : Long = 7
        private const val timeout4Connection : Long = 7
    }
}
