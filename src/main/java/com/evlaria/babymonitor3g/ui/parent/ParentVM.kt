/*
 * Drives the parent's monitor screen from several Rx sources and publishes the results as LiveData
 * and relays. onParentOpen subscribes once to the child, the network state, the current sleep, the
 * battery and the server time offset. Each child goes into childStream, and that is combined with
 * the network and the ICE state in connectionStates into a waiting state. The waiting state moves
 * parentState between WAITING and NORMAL and decides whether video shows. Without a subscription,
 * a timer gives a limited free watch and then sets parentState to SUBSCRIPTION, and closing the
 * paywall restarts it. rxDisposables holds the streams until disposeAll or onCleared.
 */
package com.evlaria.babymonitor3g.ui.parent

import android.app.Application
import android.content.Context
import android.media.AudioManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.connection.ConnectionMonitor
import app.connection.ServerTimeOffsetSource
import app.data.firebase.recordException
import app.parent.ParentCommandRepository
import app.service.SubscriptionViewModel
import app.settings.SharedPrefs
import app.sleep.ChildBatteryRepository
import app.sleep.SleepRepository
import app.util.RxTransformers
import app.webrtc.isConnected
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.exceptions.LocError
import com.evlaria.babymonitor3g.data.model.LiveEvent
import com.evlaria.babymonitor3g.data.model.Optional
import com.evlaria.babymonitor3g.data.model.child_parent.Child
import com.evlaria.babymonitor3g.data.model.child_parent.ChildBattery
import com.evlaria.babymonitor3g.data.model.child_parent.CommandType
import com.evlaria.babymonitor3g.data.model.child_parent.EventType
import com.evlaria.babymonitor3g.data.model.child_parent.ParentCommand
import com.evlaria.babymonitor3g.data.model.child_parent.SleepEvent
import com.evlaria.babymonitor3g.heplers.ConsentHelper
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Flowables
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import org.webrtc.PeerConnection.IceConnectionState
import remoteconfig.RemoteConfigManager
import state.AudioOutput
import state.ParentState

/**
 * State of the parent's monitor screen: the watched child, the connection, what is shown over the
 * video, the sound and the free viewing time.
 */
class ParentVM(app: Application) : BaseViewModel(app) {

    @Inject lateinit var shared: SharedPrefs
    @Inject lateinit var remoteConfig: RemoteConfigManager
    @Inject lateinit var firebaseChild: SleepRepository
    @Inject lateinit var firebaseBattery: ChildBatteryRepository
    @Inject lateinit var firebaseCommand: ParentCommandRepository
    @Inject lateinit var firebaseState: ConnectionMonitor
    @Inject lateinit var timeOffset: ServerTimeOffsetSource
    @Inject lateinit var subscriptions: SubscriptionViewModel
    @Inject lateinit var consentHelper: ConsentHelper

    init {
        App.getApp(app).component.inject(this)
    }

    /** The stored settings the parent screen reads and writes. */
    val prefs by lazy { Prefs(shared) }

    /**
     * Groups the preference handles from SharedPrefs that the parent screen uses, read once when
     * the lazy prefs is first accessed.
     */
    class Prefs(shared: SharedPrefs) {
        val pipActive = shared.isInPipMode
        val pipEnabled = shared.pipEnabled
        val webRtcDisposed = shared.webRtcDisposed
        val parentVisible = shared.parentActivityVisible
        val settingsLink = shared.graceSku
    }

    /**
     * Holds the onParentOpen streams, the rating timer and the camera commands. disposeAll clears
     * it and leaves it reusable, while onCleared disposes it for good.
     */
    private val rxDisposables = CompositeDisposable()

    /**
     * Starts at NEW, so the combined waiting state can be computed before any ICE update arrives.
     */
    val connectionStates: BehaviorRelay<IceConnectionState> = BehaviorRelay.createDefault(IceConnectionState.NEW)
    /**
     * Has no initial value, so the waiting state and the sleep streams emit nothing until the
     * first child arrives.
     */
    val childStream: BehaviorRelay<Child> = BehaviorRelay.create()

    val parentState = MutableLiveData(ParentState.WAITING)
    val connectionState = MutableLiveData<ParentWaitingFragment.WaitingState?>(ParentWaitingFragment.WaitingState.Connecting)
    val pipMode = MutableLiveData(false)
    val videoVisible = MutableLiveData<Boolean>()

    /** True while the awake alarm is on. */
    val sleeping = MutableLiveData(false)
    val micOn = MutableLiveData(false)
    val micState = MutableLiveData<LiveEvent<Boolean>>()
    val outputState = MutableLiveData(AudioOutput.SPEAKER)

    val sleepEvents = MutableLiveData<Map<String, SleepEvent>>()
    val sleepEventLive = MutableLiveData<LiveEvent<SleepEvent>>()
    /**
     * Elapsed milliseconds of the current sleep, and whether that sleep is still running.
     */
    val sleepDuration = MutableLiveData<Pair<Long, Boolean>>()
    val timeOffsetLive = MutableLiveData<Long>()
    val childBatteryLive = MutableLiveData<ChildBattery?>()

    val errorEvent = MutableLiveData<LiveEvent<Throwable>>()
    val rateDialogEvent = MutableLiveData<LiveEvent<Unit>>()
    val reviewEvent = MutableLiveData<LiveEvent<Unit>>()
    val resumeAlertEvent = MutableLiveData<LiveEvent<Unit>>()
    val consentEvent = MutableLiveData<LiveEvent<Unit>>()
    val adEvent = MutableLiveData<LiveEvent<Unit>>()
    val subscriptionClosedEvent = MutableLiveData<LiveEvent<Unit>>()
    val selectedAudio = MutableLiveData<LiveEvent<Unit>>()
    val sharingRequested = MutableLiveData<LiveEvent<Unit>>()
    val noRoomError = MutableLiveData<LiveEvent<Unit>>()
    val showSnackbarEvent = MutableLiveData<LiveEvent<Boolean>>()

    /** Free viewing time: set while it runs, with its start time and length. */
    val progress = MutableLiveData<Long?>()
    val sleepStartTime = MutableLiveData<Long?>()
    /**
     * A remote config value in seconds, used as the free-watch length in startProgress.
     */
    val progressSeconds: Long get() = remoteConfig.progressBarTime.toLong()
    /**
     * Starts already disposed, so stopProgress and disposeAll can call dispose before any timer
     * has been made.
     */
    var disposable: Disposable = Disposable.disposed()

    val audioSession by lazy { AudioSession() }

    /**
     * The sound stream the volume keys control, and a one-time notice when the connection to the
     * child is lost, which the parent can accept.
     */
    inner class AudioSession {
        /**
         * Switches to STREAM_VOICE_CALL while the mic is on and back to STREAM_MUSIC when it is
         * off, through setMicEnabled.
         */
        val volumeStream = MutableLiveData(AudioManager.STREAM_MUSIC)
        val snackbarEvent = MutableLiveData<LiveEvent<Unit>>()
        /**
         * Once the notice is accepted, later losses of connection raise no further notice.
         */
        private var accepted = false

        fun setAccepted(accepted: Boolean) {
            this.accepted = accepted
        }

        fun onConnectionLost() {
            if (!accepted) snackbarEvent.value = LiveEvent(Unit)
        }
    }

    /**
     * Set on the first call and not reset in this class, so onParentOpen subscribes only once for
     * each view model.
     */
    private var opened = false
    private var backgroundMode = false
    private var pendingSnackbarShown = false
    /**
     * Becomes true at the first full connection and stays true. It separates the first connection
     * from a later loss.
     */
    private var wasConnected = false
    /**
     * Sleep events stamped before this moment count as history: they fill the list but raise no
     * alert.
     */
    private val openedAt = System.currentTimeMillis()

    /**
     * Read from preferences on each access, so it follows the stored value.
     */
    private val childId: String get() = shared.deviceId.get()

    /** Starts following the child; a screen recreated on rotation finds it already running. */
    fun onParentOpen() {
        if (opened) return
        opened = true
        // Each child is pushed into childStream, which feeds both the waiting state and the sleep
        // stream. An error ends this subscription and goes to onChildError.
        rxDisposables += firebaseChild.observeChild(childId)
            .compose(RxTransformers.flowableTransformer())
            .subscribeBy(onError = ::onChildError, onNext = { childStream.accept(it) })

        // Emits only after all three sources have emitted once. Optional carries the null that
        // means fully connected, because RxJava streams cannot emit null.
        rxDisposables += Flowables.combineLatest(
            firebaseState.connectionObservable,
            childStream.toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.LATEST),
            connectionStates.toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.LATEST)
        )
            .map { (network, child, ice) -> Optional(waitingStateOf(network, child, ice)) }
            .compose(RxTransformers.flowableTransformer())
            .subscribeBy(onError = { it.recordException() }, onNext = { onWaitingState(it.wrapped) })

        // The sleep id is "" when there is none. distinctUntilChanged ignores child updates with
        // the same id, and switchMap drops the old sleep's streams when the id changes. For
        // example, ids a, a, b lead to observeSleep(a) once, which is then replaced by
        // observeSleep(b).
        rxDisposables += childStream.map { it.currentSleepId ?: "" }
            .distinctUntilChanged()
            .toFlowable(io.reactivex.rxjava3.core.BackpressureStrategy.LATEST)
            .switchMap { sleepId -> if (sleepId.isEmpty()) Flowable.empty<Unit>() else observeSleep(sleepId) }
            .compose(RxTransformers.flowableTransformer<Unit>())
            .subscribeBy(onError = { it.recordException() })

        // Null readings are dropped, so childBatteryLive keeps the last real value.
        rxDisposables += firebaseBattery.observeBattery(childId)
            .filter { it != null }
            .map { it!! }
            .compose(RxTransformers.flowableTransformer())
            .subscribeBy(onError = { it.recordException() }, onNext = { childBatteryLive.value = it })

        rxDisposables += timeOffset.observeOffset()
            .compose(RxTransformers.flowableTransformer())
            .subscribeBy(onError = { it.recordException() }, onNext = { timeOffsetLive.value = it })

        // The free-watch timer starts with the screen. The consent prompt is raised only when ads
        // are on and consent is still unknown.
        startProgress()
        if (remoteConfig.isAdmobEnabled && consentHelper.isConsentUnknown) consentEvent.value = LiveEvent(Unit)
    }

    private fun observeSleep(sleepId: String): Flowable<Unit> {
        // A new map for each sleep, keyed by event id. It keeps arrival order, and an id delivered
        // again replaces its entry in place.
        val events = LinkedHashMap<String, SleepEvent>()
        // Clears the shown list for the new sleep. postValue works from any thread.
        sleepEvents.postValue(emptyMap())
        val eventStream = firebaseChild.observeSleepEvents(childId, sleepId)
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .map { event ->
                event.id?.let { events[it] = event }
                // Publishes a copy, so observers do not hold the map that later events change.
                sleepEvents.value = LinkedHashMap(events)
                // For example, with the screen opened at 1000, an event at 900 is only listed,
                // while one at 1200 also raises an alert.
                if (event.timeStampLong >= openedAt) onLiveEvent(event)
            }
        val sleepStream = firebaseChild.observeSleep(childId, sleepId)
            .map { sleep ->
                val start = sleep.startTime ?: return@map
                // Running sleeps measure up to now. A start at 10000 with no end, read at 70000,
                // gives (60000, true). Sleeps without a start time are skipped.
                sleepDuration.postValue(Pair((sleep.endTime ?: System.currentTimeMillis()) - start, sleep.endTime == null))
            }
        // Both streams run together. They emit Unit, because the work happens in their map steps.
        return Flowable.merge(eventStream, sleepStream)
    }

    private fun onLiveEvent(event: SleepEvent) {
        sleepEventLive.value = LiveEvent(event)
        // AWAKE turns the alarm on and, with blinkOnAwake set, fires selectedAudio. SLEEPING turns
        // the alarm off. Any other type fires resumeAlertEvent.
        when (event.eventType) {
            EventType.AWAKE -> {
                sleeping.value = true
                if (shared.blinkOnAwake.get()) selectedAudio.value = LiveEvent(Unit)
            }
            EventType.SLEEPING -> sleeping.value = false
            else -> resumeAlertEvent.value = LiveEvent(Unit)
        }
    }

    private fun onChildError(error: Throwable) {
        // Only a missing child reaches the screen. Other errors are only recorded.
        if (error is LocError.ChildNotExist) errorEvent.value = LiveEvent(error) else error.recordException()
    }

    /**
     * Checked in order: the parent's own network first, then the child lost, then the child
     * offline, then ICE. Null means fully connected. For example, with the network connected and
     * the child online but ICE not connected, the result is ConnectingToBaby carrying the child's
     * name.
     */
    private fun waitingStateOf(
        network: ConnectionMonitor.ConnectionState,
        child: Child,
        ice: IceConnectionState
    ): ParentWaitingFragment.WaitingState? = when {
        network == ConnectionMonitor.ConnectionState.DISCONNECTED -> ParentWaitingFragment.WaitingState.NoNetwork
        network == ConnectionMonitor.ConnectionState.CONNECTING -> ParentWaitingFragment.WaitingState.Connecting
        child.lost != null -> ParentWaitingFragment.WaitingState.BabyLostNetwork
        !child.isOnline() -> ParentWaitingFragment.WaitingState.BabyOffline
        !isConnected(ice) -> ParentWaitingFragment.WaitingState.ConnectingToBaby.apply { setMessage(child.childName) }
        else -> null
    }

    private fun onWaitingState(waiting: ParentWaitingFragment.WaitingState?) {
        connectionState.value = waiting
        val state = parentState.value
        // A waiting state replaces only NORMAL or CLEAR, and a connection only leaves WAITING. Any
        // other state, such as SUBSCRIPTION, is left as it is.
        if (waiting != null && (state == ParentState.NORMAL || state == ParentState.CLEAR)) {
            parentState.value = ParentState.WAITING
        } else if (waiting == null && state == ParentState.WAITING) {
            parentState.value = ParentState.NORMAL
        }
        // Reads wasConnected before the update below, so the first connection runs
        // onFirstConnection exactly once. A later non-null state tells audioSession that the
        // connection was lost.
        if (waiting == null && !wasConnected) onFirstConnection()
        if (waiting != null && wasConnected) audioSession.onConnectionLost()
        wasConnected = wasConnected || waiting == null
        updateVideoVisible()
    }

    /**
     * Some minutes into the first watch the parent is asked for a rating, once per install.
     */
    private fun onFirstConnection() {
        if (shared.feedbackSent.get()) return
        // Kept in rxDisposables, so disposeAll or onCleared inside the delay cancels the prompt.
        rxDisposables += Single.timer(RATING_DELAY_MINUTES, TimeUnit.MINUTES)
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeBy(onError = { it.recordException() }) {
                // Remote config chooses between the app's own rating dialog and the review flow.
                if (remoteConfig.isShowPreReview) rateDialogEvent.value = LiveEvent(Unit)
                else reviewEvent.value = LiveEvent(Unit)
            }
    }

    private fun updateVideoVisible() {
        // When connected, video shows if autoLaunch is on; otherwise the snackbar event is true.
        // When not connected, video is hidden and the event is false. Each call emits a new event.
        val videoOn = shared.autoLaunch.get()
        videoVisible.value = connectionState.value == null && videoOn
        showSnackbarEvent.value = LiveEvent(connectionState.value == null && !videoOn)
    }

    /**
     * Without a subscription the parent watches for progressSeconds, then the paywall opens.
     */
    private fun startProgress() {
        // There is no timer with an active subscription or when remote config turns the screen
        // off.
        if (subscriptions.hasActiveSubscription() || !remoteConfig.isShowProgressBarScreen) return
        // Drops any earlier timer, so a restart from closeSubscription leaves only one timer
        // running.
        disposable.dispose()
        val start = System.currentTimeMillis()
        sleepStartTime.value = start
        progress.value = start
        // With progressSeconds at 300, the paywall state is set five minutes after start, whatever
        // the connection state is then.
        disposable = Single.timer(progressSeconds, TimeUnit.SECONDS)
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeBy(onError = { it.recordException() }) { parentState.value = ParentState.SUBSCRIPTION }
    }

    /**
     * Nulling both values tells observers that no free watch is running.
     */
    private fun stopProgress() {
        disposable.dispose()
        progress.value = null
        sleepStartTime.value = null
    }

    /**
     * Exposes the relay as a plain Observable, so callers can read it but cannot push into it.
     */
    fun childUpdates(): Observable<Child> = childStream

    fun setMicEnabled(enabled: Boolean) {
        micOn.value = enabled
        // The voice-call stream while the mic is on, so the volume keys control the call volume.
        audioSession.volumeStream.value = if (enabled) AudioManager.STREAM_VOICE_CALL else AudioManager.STREAM_MUSIC
        micState.value = LiveEvent(enabled)
    }

    fun isMicEnabled() = micOn.value == true

    /** Follows the service: the child's sound is either played or muted. */
    fun updateOutputForMic(audioOn: Boolean) {
        // Changes only between muted and not muted. Any output other than MUTED stays as chosen
        // while audio is on.
        val output = outputState.value
        if (audioOn && output == AudioOutput.MUTED) outputState.value = AudioOutput.SPEAKER
        if (!audioOn && output != AudioOutput.MUTED) outputState.value = AudioOutput.MUTED
    }

    fun onOutputButtonClick() {
        if (outputState.value == AudioOutput.MUTED) setAudioOutput(AudioOutput.SPEAKER)
        else noRoomError.value = LiveEvent(Unit)
    }

    fun setAudioOutput(output: AudioOutput) {
        val audioManager = getApplication<Application>().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The speakerphone is on only for SPEAKER. Every other output turns it off.
        audioManager.isSpeakerphoneOn = output == AudioOutput.SPEAKER
        outputState.value = output
    }

    fun switchCamera() {
        // Sent without waiting for a result. Failures are only recorded.
        rxDisposables += firebaseCommand.sendCommand(childId, ParentCommand(CommandType.CAMERA_SWITCH))
            .compose(RxTransformers.completableTransformer())
            .subscribeBy(onError = { it.recordException() })
    }

    fun updateVideo(visible: Boolean = true) {
        prefs.parentVisible.set(visible)
    }

    /** After the paywall: a new subscription ends the free viewing time. */
    fun refresh() {
        // Only a subscription found now stops the free watch. Otherwise the timer keeps running.
        if (subscriptions.hasActiveSubscription()) stopProgress()
        updateVideoVisible()
    }

    fun closeSubscription() {
        // Closing the paywall returns to NORMAL when connected and to WAITING otherwise.
        parentState.value = if (connectionState.value == null) ParentState.NORMAL else ParentState.WAITING
        subscriptionClosedEvent.value = LiveEvent(Unit)
        // Without a subscription, an ad may follow and the free watch restarts. The paywall
        // therefore returns after another progressSeconds.
        if (!subscriptions.hasActiveSubscription()) {
            if (remoteConfig.isAdmobEnabled) adEvent.value = LiveEvent(Unit)
            startProgress()
        }
    }

    fun resetDialogState() {
        // The same rule as in closeSubscription, without the event or the timer.
        parentState.value = if (connectionState.value == null) ParentState.NORMAL else ParentState.WAITING
    }

    fun isInBackgroundMode() = backgroundMode

    fun setBackgroundMode(enabled: Boolean) {
        backgroundMode = enabled
    }

    fun setPendingSnackbarShown(shown: Boolean) {
        pendingSnackbarShown = shown
    }

    fun disposeAll() {
        // clear keeps both holders usable. opened stays true, so onParentOpen does not subscribe
        // again.
        rxDisposables.clear()
        disposable.dispose()
    }

    override fun onCleared() {
        rxDisposables.dispose()
        disposable.dispose()
        super.onCleared()
    }

    companion object {
        /**
         * Counted in minutes from the first full connection.
         */
        private const val RATING_DELAY_MINUTES = 3L
    }
}
