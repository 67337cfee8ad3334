/*
 * Manages the parent side of a WebRTC link to one child device. connect starts two Rx chains. One
 * keeps a Parent record saved while Firebase is connected. The other rebuilds the peer connection
 * each time the ICE state counts as disconnected, but only after initialize has pushed true into
 * the connected relay. Peer and WebRTC callbacks go to one listener, and closing and disposal run
 * on the supplied executor. stop ends the current session and still allows a later connect, but
 * after dispose, connect does nothing.
 */
package com.evlaria.babymonitor3g.service

import android.content.Context
import app.sharing.SessionRepository
import co.evlaria.babymonitor3g.PeerController
import co.evlaria.babymonitor3g.WebRtcClient
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase
import com.jakewharton.rxrelay3.BehaviorRelay
import com.evlaria.babymonitor3g.data.model.Optional
import com.evlaria.babymonitor3g.data.model.analytics.ConnectionStats
import com.evlaria.babymonitor3g.data.model.asOptional
import com.evlaria.babymonitor3g.data.model.child_parent.Parent
import com.evlaria.babymonitor3g.data.model.child_parent.Resolution
import com.squareup.moshi.Moshi
import remoteconfig.RemoteConfigManager
import app.rtc.RtcSession
import app.webrtc.isDisconnected
import app.connection.ConnectionMonitor
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Flowables
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.ExecutorService
import logging.Logger as AppLog
import org.webrtc.PeerConnection.IceConnectionState
import org.webrtc.RTCStatsReport
import org.webrtc.SurfaceViewRenderer
import app.parent.ChildRepository
import app.settings.SharedPrefs
import app.util.RxTransformers
import app.signaling.IceServerRepository
import co.evlaria.babymonitor3g.SignalClientFactory

/**
 * connect may be called before initialize, because the connection chain waits on the connected
 * relay rather than failing.
 */
class ParentRtcController(
    private val applicationContext: Context,
    private val webRtcClient: WebRtcClient,
    private val firebaseState: ConnectionMonitor,
    private val firebaseIceServers: IceServerRepository,
    private val moshi: Moshi,
    private val signalClientFactory: SignalClientFactory,

    private val firebaseParent: ChildRepository,
    private val executor: ExecutorService,
    private val shared: SharedPrefs,
    private val firebaseDatabase: FirebaseDatabase,
    private val auth: SessionRepository,
    private val crashlytics: FirebaseCrashlytics,
    private val remoteConfig: RemoteConfigManager
) {

    /**
     * The listener is cleared on the executor during dispose, so every call through it is
     * null-safe and later events are dropped.
     */
    interface ParentRtcListener {
        fun onAudioEnabledChanged(it: Boolean)
        fun onError(it: Throwable)
        fun onIceConnectionChange(it: IceConnectionState)
    }

    /**
     * Thrown by checkRestartDiff inside the connection chain. That ends the chain, and
     * onConnectError passes the error to the listener.
     */
    class WrongParentRTCRestarting : Exception()

    private var listener: ParentRtcListener? = null
    /**
     * Holds the parent-saving subscription, while connectionDisposable holds the reconnect chain.
     * Both start disposed, so disposing before any connect does nothing.
     */
    private var disposable: Disposable = Disposable.disposed()
    private var connectionDisposable: Disposable = Disposable.disposed()

    /**
     * Identifies the current session. connect ignores a repeated id, and stopConnection sets it
     * back to null.
     */
    private var remoteId: String? = null

    private var disposed = false

    private var remoteRenderer: SurfaceViewRenderer? = null
    /**
     * Starts at 0, so the first restart is measured against epoch zero.
     */
    private var lastRestartMillis: Long = 0

    /**
     * A BehaviorRelay replays its latest value, so a connect made after initialization finds true
     * at once.
     */
    private val connected = BehaviorRelay.createDefault(false)

    /**
     * The default false lets combineLatest in observeParent emit before setMicEnabled is ever
     * called.
     */
    private val restartRelay = BehaviorRelay.createDefault(false)

    private val peerListener = object : PeerController.PeerControllerListener {

        override fun onStats(report: RTCStatsReport) {
            val stats = ConnectionStats.fromRtcStatsReport(report, moshi, true)
            Firebase.analytics
                .logEvent(stats.eventName, stats.getParams())
        }

        // A wrong state is not passed to the listener. Instead, FAILED is pushed into the ICE
        // flowable that connectToPeer watches for restarts.
        override fun onError(it: Throwable) {
            if (it is PeerController.WrongState) {
                AppLog.debug("Peer connection wrong state")
                FirebaseCrashlytics.getInstance().recordException(it)
                peerController.iceConnectionChangeFlowable().accept(IceConnectionState.FAILED)
                return
            }
            if (it is PeerController.CreateConnectionError) {
                TODO("log error & restart service")
            }
            listener?.onError(it)
        }

        override fun onIceConnectionChange(iceConnectionState: IceConnectionState) {
            listener?.onIceConnectionChange(iceConnectionState)
        }
    }

    private val webRtcListener = object : WebRtcClient.WebRtcListener {

        // dispose sets this flag to false just before the client is disposed, and this callback
        // sets it to true when the client reports disposal.
        override fun onDisposed() {
            shared.webRtcDisposed.set(true)
            crashlytics.log("ParentRTC disposed")
        }

        override fun onError(error: Throwable) {
            crashlytics.log("ParentRTC error:$error")
            listener?.onError(error)
        }
    }

    /**
     * The factory and local audio track are read only when the lazy property below is first
     * touched.
     */
    private fun createPeerController(): PeerController =
        PeerController(
            webRtcClient.peerConnectionFactory,
            webRtcClient.audioTrack,
            null,
            signalClientFactory,
            executor,
            peerListener
        )

    /**
     * stop, detachRenderer and setAudioEnabled also touch this property, so any of them creates
     * the controller if it does not exist yet.
     */
    private val peerController by lazy {
        createPeerController()
    }

    /**
     * Read from preferences once, at construction.
     */
    private var audioEnabled: Boolean = shared.soundEnabled.get()

    /**
     * safetyStop must run before remoteId is overwritten, because disposeConnectionResources reads
     * the old id to delete that child's record. A second call with the same id returns even if
     * sessionVersion differs.
     */
    fun connect(remoteId: String, sessionVersion: Int) {
        crashlytics.log("ParentRTC connecting")
        AppLog.info("connecting to childDevice:$remoteId")
        if (disposed || remoteId == this.remoteId) {
            return
        }
        safetyStop()
        connectToPeer(remoteId, sessionVersion)
        observeParent(remoteId)
        this.remoteId = remoteId
    }

    /**
     * Unlike stop, this leaves the peer controller open.
     */
    private fun safetyStop() {
        if (this.remoteId != null) {
            disposable.dispose()
            connectionDisposable.dispose()
            disposeConnectionResources()
        }
    }

    /**
     * The delete is fire-and-forget, and onErrorComplete keeps a failed delete from reaching the
     * listener.
     */
    private fun disposeConnectionResources() {
        val remoteId = remoteId ?: return
        firebaseParent.deleteChild(remoteId)
            .compose(RxTransformers.completableTransformer())
            .onErrorComplete()
            .subscribe()
    }

    /**
     * combineLatest emits only after all three sources have emitted once. Empty optionals,
     * produced while Firebase is disconnected, are filtered out, so nothing is saved until it
     * reconnects. switchMapCompletable drops an unfinished save when a newer Parent arrives.
     */
    private fun observeParent(remoteId: String) {
        val observable = Flowables.combineLatest(
            firebaseState.observeFirebaseConnected(),
            shared.observeConfigState(),
            restartRelay.toFlowable(BackpressureStrategy.BUFFER)
        )
            .map { optionalParent(remoteId, it) }
            .distinctUntilChanged()

        disposable =
            observable.filterPresent()
                .switchMapCompletable { firebaseParent.saveParent(it) }
                .compose(RxTransformers.completableTransformer())
                .subscribeBy(onError = { onParentError(it) })
    }

    private fun optionalParent(
        remoteId: String,
        it: Triple<Boolean, Optional<Resolution>, Boolean>
    ): Optional<Parent> {
        // Example: (true, resolution, false) gives a Parent with isMic null. (true, resolution,
        // true) gives isMic true. (false, any, any) gives an empty Optional.
        val (isConnect, resolution, restEnabled) = it
        val child = if (isConnect) {
            val parentId: String = shared.installId.get()
            // The value is true or null, never false.
            val micEnabled = if (restEnabled) true else null
            Parent(
                childDeviceId = remoteId,
                name = parentId,
                resolution = resolution.wrapped,
                isMic = micEnabled,
                api = 2
            )
        } else null
        return child.asOptional()
    }

    private fun onParentError(it: Throwable) {
        listener?.onError(it)
    }

    // Creates the connection each time the peer reports a disconnected state,
    // once WebRTC is initialized and Firebase is connected.
    private fun connectToPeer(remoteId: String, sessionVersion: Int) {
        // Disposing first keeps a repeated call from leaving two chains running.
        connectionDisposable.dispose()
        this.connectionDisposable = connected
            .filter { it }
            .firstOrError()
            .flatMapObservable { peerController.iceConnectionChangeFlowable() }
            .doOnNext { AppLog.debug("connection state:$it") }
            .map { isDisconnected(it) }
            .distinctUntilChanged()
            .filter { it }
            .doOnNext { AppLog.debug("Restart on disconnected state") }
            .switchMapSingle {
                // Waits for Firebase to report CONNECTED before asking for ICE servers. If another
                // disconnect arrives meanwhile, switchMapSingle abandons the wait.
                firebaseState.connectionObservable
                    .filter { it == ConnectionMonitor.ConnectionState.CONNECTED }
                    .firstOrError()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.from(executor))
            .switchMapSingle { firebaseIceServers.subject.firstOrError() }
            .map { webRtcClient.createRtcConfiguration(it) }
            .doOnNext { checkRestartDiff() }
            .observeOn(Schedulers.from(executor))
            .subscribeBy(
                onError = { onConnectError(it) },
                onNext = { configuration ->
                    val params = RtcSession(
                        remoteId,
                        readOffer(sessionVersion),
                        null,
                        sessionVersion
                    )
                    crashlytics.log("ParentRTC create connection")
                    peerController.recreate(params, configuration) { onConnectionCreated() }
                }
            )
    }

    /**
     * A ControllerDisposedError is kept quiet. Any other error goes to the listener.
     */
    private fun onConnectError(error: Throwable) {
        AppLog.debug("Get en error in restart: $error")
        if (error !is PeerController.ControllerDisposedError) {
            listener?.onError(error)
        }
    }

    /**
     * When HP is 1, the signed-in user id is used. Any other value takes a new push key from the
     * database root. A null in either case throws.
     */
    private fun readOffer(HP: Int): String? = if (HP == 1) {
        auth.currentUserId
    } else {
        firebaseDatabase.reference.push().key
    } ?: throw Exception(if (HP == 1) "User id is null" else "Cant get new sessionId")

    /**
     * Example with rtcWrongRestartTimeMs 5000: a restart 3000 ms after the last one gives diff
     * 3000, which throws and leaves lastRestartMillis unchanged. One 6000 ms later passes and
     * records the current time.
     */
    private fun checkRestartDiff() {
        val diff = System.currentTimeMillis() - lastRestartMillis
        AppLog.debug("Check wrong resart diff: $diff ")
        if (diff < remoteConfig.rtcWrongRestartTimeMs) {
            throw WrongParentRTCRestarting()
        }
        lastRestartMillis = System.currentTimeMillis()
    }

    /**
     * Runs as the recreate callback. If the video or audio track is missing, FAILED is pushed, so
     * the connection chain tries again, subject to the restart interval. An already attached
     * renderer is connected to the video track, and the audio track takes the current audioEnabled
     * value.
     */
    private fun onConnectionCreated() {
        crashlytics.log("ParentRTC connection created")
        val videoTrack = peerController.remoteVideoTrack()
        if (videoTrack == null) {
            FirebaseCrashlytics.getInstance()
                .recordException(Exception("remote video track is null"))
            peerController.iceConnectionChangeFlowable().accept(IceConnectionState.FAILED)
            return
        }
        remoteRenderer?.let {
            videoTrack.addSink(it)
        }
        val audioTrack = peerController.remoteAudioTrack()
        if (audioTrack == null) {
            FirebaseCrashlytics.getInstance()
                .recordException(Exception("remote audio track is null"))
            peerController.iceConnectionChangeFlowable().accept(IceConnectionState.FAILED)
            return
        }
        audioTrack.setEnabled(audioEnabled)
    }

    /**
     * The subscriptions are disposed on the calling thread. Closing the peer and clearing remoteId
     * run later on the executor.
     */
    fun stop() {
        crashlytics.log("ParentRTC stop")
        disposable.dispose()
        connectionDisposable.dispose()
        executor.execute {
            stopConnection()
        }
    }

    private fun stopConnection() {
        AppLog.debug("Close connection coltroller stop")
        peerController.close()
        disposeConnectionResources()
        remoteId = null
    }

    /**
     * Only one renderer is kept. The field is set at once, while the sink is added on the
     * executor. If no track exists yet, onConnectionCreated adds the sink later.
     */
    fun attachRenderer(renderer: SurfaceViewRenderer) {
        if (remoteRenderer != null) {
            AppLog.info("Try to attach second remote renderer")
            return
        }
        executor.execute {
            peerController.remoteVideoTrack()?.addSink(renderer)
        }
        remoteRenderer = renderer
    }

    /**
     * Unlike attach, this runs on the calling thread.
     */
    fun detachRenderer() {
        remoteRenderer?.let { r ->
            peerController.remoteVideoTrack()?.removeSink(r)
        }
        remoteRenderer = null
    }

    /**
     * disposed is set first so that connect is blocked. The peer controller, the client, the
     * renderer and the listener are released in order on the executor.
     */
    fun dispose() {
        crashlytics.log("ParentRTC disposing")
        disposed = true
        disposable.dispose()
        disposeConnectionResources()
        connectionDisposable.dispose()
        shared.webRtcDisposed.set(false)
        executor.execute {
            peerController.dispose()
            webRtcClient.disposeAsync()

            remoteRenderer = null
            listener = null
        }
    }

    /**
     * The value also feeds restartRelay, so observeParent saves a new Parent with isMic true, or
     * null for false.
     */
    fun setMicEnabled(enabled: Boolean) {
        webRtcClient.setAudioEnabled(enabled)
        restartRelay.accept(enabled)
    }

    fun getWebRtcClient(): WebRtcClient {
        return webRtcClient
    }

    /**
     * The listener is set before WebRTC initialization starts. The completion callback releases
     * any waiting connectToPeer chain.
     */
    fun initialize(controllerListener: ParentRtcListener) {
        this.listener = controllerListener
        firebaseIceServers.subscribe()
        crashlytics.log("ParentRTC initializing")
        webRtcClient.initialize(webRtcListener, false, false) {
            crashlytics.log("ParentRTC initialized")
            AppLog.debug("WebRTC init")
            connected.accept(true)
        }
    }

    fun isAudioEnabled() = audioEnabled

    /**
     * Pushing FAILED sends the session through the same restart path that a real disconnect would.
     */
    fun restartConnection() {
        webRtcClient.setAudioEnabled(true)
        peerController.iceConnectionChangeFlowable().accept(IceConnectionState.FAILED)
    }

    /**
     * Nothing happens if the value is unchanged or there is no remote audio track yet. In that
     * case audioEnabled keeps its old value and the listener is not told. The field changes on the
     * calling thread, and the track is updated on the executor.
     */
    fun setAudioEnabled(enabled: Boolean) {
        if (audioEnabled == enabled) return
        val remoteAudioTrack = peerController.remoteAudioTrack() ?: return
        audioEnabled = enabled
        executor.execute { remoteAudioTrack.setEnabled(enabled) }
        listener?.onAudioEnabledChanged(enabled)
    }
}

/**
 * Drops empty Optionals and unwraps only the values that passed notNull.
 */
private fun <T : Any> Flowable<Optional<T>>.filterPresent(): Flowable<T> =
    filter { it.notNull }.map { it.wrapped!! }
