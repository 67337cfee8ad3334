/*
 * Runs the child side of a monitor that can serve two parents over WebRTC. It takes SDP offers
 * from two signaling stations, routes each offer to one of two peer controllers, and reports their
 * combined connection state to a listener. initialize must be called first: it subscribes to ICE
 * servers, loads parents at once and, only after the WebRTC client finishes initializing, starts
 * the connection-state, offer and sound-recognition pipelines. Camera on/off and resolution are
 * recomputed in updateResolution from three flags and the parent list. Every long-lived
 * subscription goes into one CompositeDisposable, which dispose clears before peers and the client
 * are released on the executor.
 */
package com.evlaria.babymonitor3g.service

import remoteconfig.RemoteConfigManager
import app.signaling.FirebaseSdpRepository
import app.signaling.FirebaseSdpStation
import app.signaling.FirebaseSignalingFactory
import app.signaling.IceServerRepository
import logging.Logger
import app.recognition.SoundRecognizer
import app.parent.ChildRepository
import app.rtc.AudioDeviceFactory
import app.rtc.RtcSession
import app.rtc.SamplesReceiver
import app.util.RxTransformers
import app.settings.SharedPrefs as AppSettings
import app.webrtc.isConnected
import app.webrtc.isDisconnected
import app.data.firebase.recordException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import co.evlaria.babymonitor3g.PeerController
import co.evlaria.babymonitor3g.WebRtcClient
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.evlaria.babymonitor3g.data.model.analytics.ConnectionStats
import com.evlaria.babymonitor3g.data.model.child_parent.ChildConnectionsState
import com.evlaria.babymonitor3g.data.model.child_parent.CommandType
import com.evlaria.babymonitor3g.data.model.child_parent.Parent
import com.evlaria.babymonitor3g.data.model.child_parent.ParentCommand
import com.evlaria.babymonitor3g.data.model.child_parent.Resolution
import com.evlaria.babymonitor3g.data.model.webRtc.Sdp
import com.squareup.moshi.Moshi
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import org.webrtc.CameraVideoCapturer
import org.webrtc.PeerConnection
import org.webrtc.RTCStatsReport
import org.webrtc.SurfaceViewRenderer

/**[firebaseSdp] и [firebaseSdp2] это реализация интерфейсов для
 * старого и нового формата сигнальной станции
 */
class ChildRtcController (
    private val firebaseSdp: FirebaseSdpStation,
    private val firebaseSdp2: FirebaseSdpRepository,
    private val firebaseParent: ChildRepository,
    private val firebaseIceServers: IceServerRepository,
    private val webRtcClient: WebRtcClient,
    private val moshi: Moshi,
    private val executor: ExecutorService,
    private val signalClientFactory: FirebaseSignalingFactory,
    private val shared: AppSettings,
    private val crashlytics: FirebaseCrashlytics,
    private val awakeRecognition: SoundRecognizer,
    private val remoteConfig: RemoteConfigManager
) {

    /**
     * Renderer currently attached as a sink of the local video track; while it is non-null,
     * attachRenderer ignores further renderers.
     */
    private var surfaceRenderer: SurfaceViewRenderer? = null

    /**
     * Errors from peers, from the WebRTC client and from the offer stream are forwarded here;
     * state changes arrive on the Android main thread.
     */
    interface ControllerListener {
        fun onError(error: Throwable)
        fun onConnectionStateChanged(state: ChildConnectionsState)
    }

    /**
     * Set in initialize and cleared in releaseResources, so callbacks after release reach no one.
     */
    private var controllerListener: ControllerListener? = null
    /**
     * These three flags and parents are the only inputs of updateResolution; each setter returns
     * early when the value does not change, which avoids redundant camera calls.
     */
    private var recognitionStarted = false
    private var childVideoOn = false
    private var videoPaused = false

    private val disposables = CompositeDisposable()

    /**
     * Passed to webRtcClient.switchCamera. On success it stores whether the front camera is now
     * active in the notificationsEnabled setting; on failure it records a CameraSwitchException.
     */
    private val cameraSwitchHandler = object : CameraVideoCapturer.CameraSwitchHandler {
        override fun onCameraSwitchDone(isFron: Boolean) {
            setNotificationsEnabled(isFron)
            crashlytics.log("ChildRTC cameraSwitch done")
            Logger.info("WebRtcServiceController camera switched to Front: $isFron")
        }
        override fun onCameraSwitchError(s: String) {
            crashlytics.log("ChildRTC cameraSwitch error:$s")
            crashlytics.recordException(CameraSwitchException(s))
            Logger.info("WebRtcServiceController failed to switch camera $s")
        }
    }

    /**
     * Lazily built, so it is first created by the pipelines started in onInitialized, after the
     * client has its factory and tracks. Both peers share those tracks and peerListener; peerOne
     * accepts sessions of either api.
     */
    val peerOne: PeerController by lazy { PeerController(
        webRtcClient.peerConnectionFactory,
        webRtcClient.audioTrack,
        webRtcClient.videoTrack,
        signalClientFactory,
        executor,
        peerListener
    ) }

    /**
     * Only sessions with api >= 2 are ever routed to this peer (see selectPeer).
     */
    val peerTwo: PeerController by lazy {  PeerController(
        webRtcClient.peerConnectionFactory,
        webRtcClient.audioTrack,
        webRtcClient.videoTrack,
        signalClientFactory,
        executor,
        peerListener
    )}

    /**
     * Latest list from observeParents; the first non-null resolution in it overrides the default
     * in updateResolution.
     */
    private var parents: List<Parent> = emptyList()


    private fun setChildVideo(on: Boolean) {
        if(childVideoOn == on) return
        this.childVideoOn = on
        updateResolution()
    }

    private fun setParents(list: List<Parent>) {
        this.parents = list
        updateResolution()
    }

    /**
     * Runs from the webRtcClient.initialize callback. setRecognitionStarted(true) comes last and
     * triggers updateResolution, which enables the camera unless video is paused.
     */
    private fun onInitialized(awakeListener: SoundRecognizer.Listener) {
        crashlytics.log("ChildRTC initialized")
        observeConnectionStates()
        observeSdpOffers()
        startRecognitionPipeline()
        awakeRecognition.setListener(awakeListener)
        setRecognitionStarted(true)
    }

    private fun logTwoPeersConnected() {
        Firebase.analytics
            .logEvent("two_peers_connected_and", ParametersBuilder().bundle)
    }

    private fun bothDisconnected(pair: Pair<PeerConnection.IceConnectionState?, PeerConnection.IceConnectionState?>): Boolean {
        val (fst, snd) = pair
        return isDisconnected(fst) && isDisconnected(snd)
    }

    /**
     * Gives up without recognition when the client has no audioRecorder. switchMap disposes the
     * previous source on every change, so only one source feeds processAudio at a time. Example:
     * both peers drop and the remote flag is true; after the 500 ms debounce and a 2 s timer the
     * microphone is read directly; if a peer reconnects, recording switches back to RTC samples.
     */
    private fun startRecognitionPipeline() {
        val record    = webRtcClient.audioRecorder ?: return
        // Read once at startup; later remote config changes do not affect a running pipeline.
        val isOneDirect = remoteConfig.isRecognizeCryNoParents
        Observables.combineLatest(peerOne.iceConnectionChangeFlowable(), peerTwo.iceConnectionChangeFlowable())
            .map { bothDisconnected(it) }
            .distinctUntilChanged()
            .debounce(500, TimeUnit.MILLISECONDS)
            .switchMap { recognitionSource(isOneDirect, record, it) }
            .subscribeOn(scheduler)
            .subscribeBy (
                onError = { it.recordException() },
                onNext = {awakeRecognition.processAudio(it)}
            ).addTo(disposables)
    }

    // Когда оба пира отключены, запись идет напрямую с микрофона, иначе из rtc
    private fun recognitionSource(
        isOneDirect: Boolean,
        record: SamplesReceiver,
        isBothDisconnected: Boolean
    ): ObservableSource<ByteArray> {
        // When the flag is false, RTC samples are used even with no peer connected.
        return if(isBothDisconnected && isOneDirect) {
            // If the state flips within these 2 seconds, switchMap cancels the timer and the
            // microphone is never opened.
            Single.timer(2, TimeUnit.SECONDS).flatMapObservable { startDirectRecognition(it) }
        } else {
            Logger.debug("Start record from rtc")
            crashlytics.log("start rtc recognition")
            record.getSamples()
        }
    }

    private fun startDirectRecognition(tick: Long): ObservableSource<ByteArray> {
        Logger.debug("Start direct record")
        crashlytics.log("start direct recognition")
        return AudioDeviceFactory.createRecordingObservable()
    }

    private fun setNotificationsEnabled(value: Boolean) {
        shared.notificationsEnabled.set(value)
    }

    /**
     * Runs on the executor from dispose; both peers are disposed before the client.
     */
    private fun releaseResources() {
        peerOne.dispose()
        peerTwo.dispose()
        webRtcClient.disposeAsync()

        controllerListener = null
    }

    /**
     * Example: recognition started and no parent resolution gives MEDIUM and camera on; if any
     * parent has resolution R, the first such R wins; with recognition and child video off and no
     * parent resolution, current stays null, the camera is disabled and the resolution is left
     * unchanged.
     */
    private fun updateResolution() {
        var current: Resolution? = null
        if(recognitionStarted || childVideoOn)
            current = Resolution.MEDIUM
        val firstParentResolution = parents.mapNotNull { it.resolution }.firstOrNull()
        if(firstParentResolution != null)
            current = firstParentResolution
        // Pausing only turns the camera off; the resolution is still applied below.
        webRtcClient.setCameraEnabled(current != null && !videoPaused)
        if(current != null)
            webRtcClient.setResolution(current.rtcResolution)
    }

    /**
     * Created on first use; used as the subscribeOn scheduler of the recognition pipeline.
     */
    private val scheduler by lazy { Schedulers.newThread() }

    /**
     * The listener hears only real changes, on the main thread. Afterwards only TWO_CONNECTED
     * passes, so the analytics event is logged each time the state enters TWO_CONNECTED from
     * another state.
     */
    private fun observeConnectionStates() {
            Observables.combineLatest(peerOne.iceConnectionChangeFlowable(), peerTwo.iceConnectionChangeFlowable())
                .map { connectionStateOf(it) }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { controllerListener?.onConnectionStateChanged(it) }
                .filter{it == ChildConnectionsState.TWO_CONNECTED}
                .share()
                .doOnNext { logTwoPeersConnected() }
                .subscribe()
                .addTo(disposables)
    }

    /**
     * Example: (connected, not connected) in either order gives ONE_CONNECTED; the result depends
     * only on isConnected for each side.
     */
    private fun connectionStateOf(pair: Pair<PeerConnection.IceConnectionState?, PeerConnection.IceConnectionState?>): ChildConnectionsState {
        val (left, right) = pair
        Logger.debug("New connection data one:$left , two:$right")
        return when {
            isConnected(left) && isConnected(right) -> ChildConnectionsState.TWO_CONNECTED
            !isConnected(left) && !isConnected(right) -> ChildConnectionsState.DISCONNECTED
            else -> ChildConnectionsState.ONE_CONNECTED
        }
    }

    /**
     * Shared by both peers. ICE state changes are read from iceConnectionChangeFlowable in the
     * pipelines above, not in onIceConnectionChange.
     */
    private val peerListener = object : PeerController.PeerControllerListener {

        override fun onStats(reports: RTCStatsReport) {
            // Converts each stats report into one analytics event with its parameters.
            val stats = ConnectionStats.fromRtcStatsReport(reports, moshi, false)
            Firebase.analytics.logEvent(stats.eventName, stats.getParams())
        }

        override fun onIceConnectionChange(iceConnectionState: PeerConnection.IceConnectionState) {
        }

        override fun onError(error: Throwable) {
            // A WrongState carrying a session id closes the peer holding that id on the executor;
            // with no id, or no matching peer, the error is dropped.
            if (error is PeerController.WrongState) {
                Logger.debug("Peer connection wrong state")
                val sessionId = error.sessionId ?: return
                selectPeer(sessionId)?.let{peer ->
                    executor.execute{
                        Logger.debug("executor.execute peer.closeConnection() ")
                        peer.close()
                    }
                }
            } else if(error is PeerController.CreateConnectionError) {
                TODO("log error & restart service")
            } else  {
                this@ChildRtcController.controllerListener?.onError(error)
            }
        }
    }

    /**
     * Order: reuse the peer already bound to this session id, then take a free peer. Api 1
     * sessions can only get peerOne. Example: api 2, peerOne holds "a" and peerTwo is free, so
     * offer "b" gets peerTwo; offer "c" then gets null, and AllPeersBusyError is recorded.
     */
    private fun selectPeer(session: RtcSession): PeerController? {
        val newApi = session.api >= 2
        return when {
            this@ChildRtcController.peerOne.sessionId() == session.sessionId -> this.peerOne
            newApi && this@ChildRtcController.peerTwo.sessionId() == session.sessionId -> this.peerTwo
            this@ChildRtcController.peerOne.sessionId() == null -> this.peerOne
            newApi && this@ChildRtcController.peerTwo.sessionId() == null -> this.peerTwo
            else -> {
                Logger.debug("All peers are busy, " +
                        "peerOne:${this@ChildRtcController.peerOne.sessionId()}" +
                        ", peerTwo:${this@ChildRtcController.peerTwo.sessionId()}, isNewApi:$newApi")
                crashlytics.recordException(AllPeersBusyError(session.api))
                null
            }
        }
    }

    /**
     * Matches by id only, with no free-peer fallback; used when handling peer errors.
     */
    private fun selectPeer(sessionId: String): PeerController? {
        return when(sessionId) {
            this@ChildRtcController.peerOne.sessionId() -> this.peerOne
            this@ChildRtcController.peerTwo.sessionId() -> this.peerTwo
            else -> null
        }
    }

    /**
     * Offers are tagged with api 1 (old station) or 2 (new station). flatMapSingle waits for ICE
     * servers per offer and may finish out of order; results are handled on the executor. Any
     * error ends the merged stream; ControllerDisposedError is not reported.
     */
    private fun observeSdpOffers() {
        val oldStationOffers = firebaseSdp.subscribeSdp().map { Pair(it,1) }
        val newStationOffers = firebaseSdp2.observeOffers().map { Pair(it,2) }

        Flowable.merge(oldStationOffers,newStationOffers)
            .map { it.toRtcSession() }
            .flatMapSingle{ rtcSessionPublisher(it)}
            .observeOn(Schedulers.from(executor))
            .subscribeBy(
                onError = { error ->
                    when(error) {
                        is PeerController.ControllerDisposedError -> {
                            //do nothing
                        }
                        else -> {
                            controllerListener?.onError(error)
                        }
                    }
                },
                onNext = { recreateOnOffer(it) }
            ).addTo(disposables)
    }

    /**
     * An offer for which selectPeer finds no peer is dropped after logging.
     */
    private fun recreateOnOffer(pair: Pair<RtcSession, PeerConnection.RTCConfiguration>) {
        val (sdp, conf) = pair
        crashlytics.log("ChildRTC recreate connection")
        Logger.debug("Recreate connection on offer:${sdp.sessionId}")
        selectPeer(sdp)?.let{peer ->
            peer.recreate(sdp, conf)
        }
    }

    private fun rtcSessionPublisher(rtcSession: RtcSession): SingleSource<Pair<RtcSession, PeerConnection.RTCConfiguration>> {
        // firstOrError takes the first ICE server value of the subject; if the subject completes
        // without one, the Single fails and the offer stream ends through onError.
        return firebaseIceServers.subject.firstOrError().map {
            Pair(rtcSession, webRtcClient.createRtcConfiguration(it))
        }
    }

    /**
     * Api 1 uses senderUuid as the id, which may be null; api 2 requires sessionId, and the
     * exception thrown here ends the offer stream.
     */
    private fun Pair<Sdp,Int>.toRtcSession(): RtcSession {
        val (sdp, api) = this
        val id: String? = when (api) {
            1 -> {
                sdp.senderUuid
            }
            else //апи 2
            -> {
                sdp.sessionId ?: throw Exception("Null sessionId in api:$api}")
            }
        }
        return RtcSession(sdp.senderUuid, id, sdp.toSessionDescription(), api)
    }


    /**
     * Each emission replaces parents and recomputes camera and resolution; errors are recorded and
     * not passed to the listener.
     */
    private fun loadParents() {
        firebaseParent.observeParents()
            .compose(RxTransformers.flowableTransformer(Schedulers.from(executor)))
            .subscribeBy(
                onError = { it.recordException() },
                onNext = ::setParents
            ).addTo(disposables)
    }

    fun switchCamera(){
        crashlytics.log("ChildRTC cameraSwitch called")
        webRtcClient.switchCamera(cameraSwitchHandler)
    }

    /**
     * Command types other than these three are ignored.
     */
    fun handleParentCommand(command: ParentCommand){
        when (command.type){
            CommandType.CHILD_VIDEO_ON -> setChildVideo(true)
            CommandType.CHILD_VIDEO_OFF -> setChildVideo(false)
            CommandType.CAMERA_SWITCH -> switchCamera()
            else -> {}
        }
    }

    fun setAudioEnabled(enabled: Boolean) = webRtcClient.setAudioEnabled(enabled)

    fun setVideoPaused(paused: Boolean) {
        if(videoPaused == paused) return
        videoPaused = paused
        updateResolution()
    }

    fun setRecognitionStarted(started: Boolean) {
        if(recognitionStarted == started) return
        recognitionStarted = started
        updateResolution()
    }

    /**
     * The sink is added on the executor; a second renderer is ignored until detachRenderer clears
     * the field.
     */
    fun attachRenderer(renderer: SurfaceViewRenderer) {
        crashlytics.log("ChildRTC attaching renderer")
        if(surfaceRenderer != null) {
            Logger.info("Try to attach second localRenderer")
            return
        }
        executor.execute { webRtcClient.videoTrack?.addSink(renderer) }
        this.surfaceRenderer = renderer
    }

    /**
     * The lambda captures the current renderer, so clearing the field right after does not affect
     * the removal.
     */
    fun detachRenderer() {
        crashlytics.log("ChildRTC detaching renderer")
        this.surfaceRenderer?.let {
            executor.execute { webRtcClient.videoTrack?.removeSink(it) }
        }
        this.surfaceRenderer = null
    }

    private val webRtcListener = object : WebRtcClient.WebRtcListener {
        override fun onDisposed() {
            // Set to true here and to false in dispose.
            shared.webRtcDisposed.set(true)
            crashlytics.log("ChildRTC disposed")
        }

        override fun onError(error: Throwable) {
            this@ChildRtcController.controllerListener?.onError(error)
        }
    }

    /**
     * The onInitialized callback starts the pipelines that use the peers; loadParents does not
     * wait for it.
     */
    fun initialize(
        controllerListener: ControllerListener,
        awakeListener: SoundRecognizer.Listener
    ) {
        crashlytics.log("ChildRTC initializing")
        this.controllerListener = controllerListener
        firebaseIceServers.subscribe()
        webRtcClient.initialize(webRtcListener, true, true) {
            onInitialized(awakeListener)
        }
        loadParents()
    }

    /**
     * The flag is reset first, subscriptions stop next, and releaseResources runs on the executor.
     * Because disposables is already disposed, any subscription added to it later is disposed at
     * once.
     */
    fun dispose() {
        crashlytics.log("ChildRTC disposing")
        shared.webRtcDisposed.set(false)
        disposables.dispose()
        this.surfaceRenderer = null
        executor.execute { releaseResources() }
    }

    private class CameraSwitchException(s: String) : Exception(s)
    /**
     * The message carries the api of the offer that found both peers busy.
     */
    class AllPeersBusyError(api: Int): Exception("api:$api")
}
