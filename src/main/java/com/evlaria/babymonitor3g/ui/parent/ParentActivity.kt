/*
 * Runs the parent side of a monitoring session by binding to ParentVideoService, which holds the
 * WebRTC connection, and attaching the remote renderer to it while the activity is started. The
 * service start is reached from onStart and from the permission callback, and it waits until the
 * webRtcDisposed preference reads true. When the connection arrives, the service is stored and
 * true is pushed into serviceRelay, which starts the child-online subscription that either
 * connects to the child or restarts streaming. LiveData in ParentVM drives overlays, dialogs,
 * snackbars and alert sound, while picture-in-picture, back presses and touches write state back
 * into it. Errors finish the activity with a result that ParentContract turns into an
 * ActivityResult.
 */
package com.evlaria.babymonitor3g.ui.parent

import android.Manifest
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.BaseActivity
import app.binding.VideoCallBinding2
import app.res.ResourceIds
import app.res.ViewIds
import com.google.android.material.R as MaterialR
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.logEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jakewharton.rxrelay3.BehaviorRelay
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.common.ParentMessageReceiver
import com.evlaria.babymonitor3g.data.model.ActivityResult
import com.evlaria.babymonitor3g.data.model.BroadcastNames
import com.evlaria.babymonitor3g.data.model.EventObserver
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import com.evlaria.babymonitor3g.data.model.child_parent.Child
import com.evlaria.babymonitor3g.heplers.AdHelper
import com.evlaria.babymonitor3g.heplers.ConsentHelper
import com.evlaria.babymonitor3g.notification.NotificationHelper
import com.evlaria.babymonitor3g.service.ParentVideoService
import com.evlaria.babymonitor3g.ui.lite.ConsentDialog
import com.evlaria.babymonitor3g.ui.settings.rateUs.RateDialog
import com.evlaria.babymonitor3g.ui.settings.subscription.SecondSubscriptionDialog
import com.evlaria.babymonitor3g.ui.settings.subscription.SubscriptionButton
import com.evlaria.babymonitor3g.ui.settings.subscription.SubscriptionFragmentNew
import com.evlaria.babymonitor3g.ui.settings.subscription.SubscriptionFragmentOct2022
import com.evlaria.babymonitor3g.ui.settings.subscription.TryTrialDialog
import app.alerts.PipController
import app.alerts.SoundController
import app.alerts.UserProgressTracker
import app.data.firebase.getNavigationBarHeight
import app.data.firebase.hasPermission
import app.data.firebase.observeChanges
import app.data.firebase.observeData
import app.data.firebase.openSubscriptions
import app.data.firebase.recordException
import app.data.firebase.toVisibility
import render.YuvOesDrawer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import logging.Logger
import org.webrtc.EglBase
import org.webrtc.PeerConnection
import org.webrtc.RendererCommon
import rating.RateHelper
import remoteconfig.RemoteConfigManager
import app.util.RxTransformers
import app.util.toFlowableBuffered
import state.ParentState

/**
 * The activity passes itself to PipController as the listener for picture-in-picture media
 * controls, and onMuteChanged below is the override that those controls reach.
 */
class ParentActivity : BaseActivity(), PipController.MediaControlListener {

    /**
     * Its EGL context initializes the remote renderer in onCreate, and onDestroy releases the
     * renderer only when this field has been injected.
     */
    @Inject
    lateinit var eglBase: EglBase

    @Inject
    lateinit var remoteConfig: RemoteConfigManager

    @Inject
    lateinit var consentHelper: ConsentHelper

    @Inject
    lateinit var adHelper: AdHelper

    @Inject
    lateinit var crashlytics: FirebaseCrashlytics

    private lateinit var binding : VideoCallBinding2
    var subscriptionButton: SubscriptionButton? = null
        private set
    /**
     * Holds a service only between onVideoServiceConnected and unbindVideoService, so every use
     * goes through a safe call and does nothing while unbound.
     */
    private var videoService: ParentVideoService? = null
    /**
     * Lets only the first startServiceWhenAllowed call go ahead until the service connects, so
     * onStart and the permission callback cannot both start and bind it.
     */
    private var serviceBindRequested = false
    val soundController by lazy { SoundController(this) }
    /**
     * Scoped to the activity through ViewModelProvider, so its state survives a configuration
     * change, and getVM exposes it to other classes.
     */
    private val parentVM by lazy { ViewModelProvider(this)[ParentVM::class.java] }
    override val containerId: Int = ViewIds.overlayFrame
    /**
     * Built on first use from the connection state and speaker flag current at that moment, and
     * later changes reach it only through updateIceState and setInPictureInPicture.
     */
    private val pipController by lazy {
        PipController(parentVM.connectionStates.value, parentVM.outputState.value?.speakerOn ?: false, applicationContext, this)
    }
    private val messageReceiver by lazy { ParentMessageReceiver() }
    /**
     * Starts out disposed so that releaseResources can dispose it even if the webRtcDisposed wait
     * was never subscribed.
     */
    private var disposable: Disposable = Disposable.disposed()

    /**
     * Both permissions are asked for in a single request when the activity is freshly created.
     */
    private val permissions = arrayOf(
        Manifest.permission.FOREGROUND_SERVICE_MICROPHONE,
        Manifest.permission.RECORD_AUDIO
    )
    /**
     * Registered as a field initializer because registerForActivityResult has to be called before
     * the activity starts. A grant turns the mic on in the ViewModel and starts recording on a
     * bound service, and a denial shows the service-disabled snackbar.
     */
    private val audioPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) {
            parentVM.setMicEnabled(true)
            videoService?.startRecording()
        } else {
            showServiceDisabledSnackbar()
        }
    }
    /**
     * An empty map, which is what the contract returns when the request is interrupted, still
     * starts the service. Otherwise the first denied entry shows a toast and returns without
     * starting it.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
        // permission is granted or denied
        if (permissions.isEmpty()) {
            startServiceWhenAllowed()
        } else {
            for (entry in permissions) {
                if (!entry.value) {
                    Toast.makeText(
                        this,
                        "Permissions not granted. The service cannot be started.",
                        Toast.LENGTH_LONG
                    ).show()
                    return@registerForActivityResult
                }
            }
            startServiceWhenAllowed()
        }
    }

    /**
     * Re-reads remote config on every access, and it is only read when the renderer is set up in
     * onCreate.
     */
    private val scalingType: RendererCommon.ScalingType get() = if (remoteConfig.isLiteVersionOn) {
        RendererCommon.ScalingType.SCALE_ASPECT_BALANCED
    } else {
        RendererCommon.ScalingType.SCALE_ASPECT_FIT
    }
    private var snackbar: Snackbar? = null
    /**
     * Caches the last stable top inset so that the divider is resized only when the inset actually
     * changes.
     */
    private var statusBarHeight = 0

    private var childDisposable: Disposable = Disposable.disposed()

    /**
     * A BehaviorRelay replays its latest value to each new subscriber, so the subscription made in
     * onStart still sees true if the service connected earlier.
     */
    private var serviceRelay = BehaviorRelay.create<Boolean>()

    /**
     * Bind and unbindService have to be given the same ServiceConnection instance, which this lazy
     * single instance provides.
     */
    private val serviceConnection by lazy { ParentServiceConnection(this) }

    /**
     * Set on the service when it connects and cleared in unbindVideoService, so no callbacks
     * arrive after unbinding.
     */
    private val videoListener  = object : ParentVideoService.ServiceListener {
        override fun onIceStateChanged(iceState: PeerConnection.IceConnectionState) {
            parentVM.connectionStates.accept(iceState)
            // In picture-in-picture the ICE state is also pushed into the controller and the
            // window parameters are rebuilt, so the overlay controls follow the connection.
            if (isInPipMode) {
                pipController.updateIceState(iceState)
                setPictureInPictureParams(pipController.buildParams())

                if (isInPipMode) {
                    binding.remoteRenderer.clearImage()
                }
            }
        }

        override fun onConnectionChanged(connected: Boolean) {
            // The connected flag decides the mic output routing in the ViewModel, and in
            // picture-in-picture it also updates the controller's parameters.
            parentVM.updateOutputForMic(connected)
            if (isInPipMode) {
                pipController.setInPictureInPicture(connected)
                setPictureInPictureParams(pipController.buildParams())
            }
        }

        override fun onError(error: Throwable) {
            finishWithErrorResult(error)
        }
    }
    private fun configureInsets() {
        // Uses the stable top inset as the divider height and returns the insets unconsumed, so
        // child views still receive them.
        window.decorView.setOnApplyWindowInsetsListener { _, insets ->
            setStatusBarHeight(insets.stableInsetTop)

            insets
        }
    }

    private fun setStatusBarHeight(w: Int) {
        // When the height is unchanged the method returns early, so repeated inset passes leave
        // the layout params alone.
        if (w == statusBarHeight) return

        statusBarHeight = w
        binding.divider.layoutParams.height = w
    }

    private val recordAudioPermission get() = Manifest.permission.RECORD_AUDIO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view is inflated first because the renderer, the ad view and the insets code below
        // all reach into binding.
        binding = VideoCallBinding2.inflate(layoutInflater)
        setContentView(binding.root)

        // Injection has to come before any use of crashlytics, adHelper, remoteConfig or eglBase
        // further down.
        App.getApp(applicationContext).component.inject(this)

        crashlytics.log("ParentActivity onCreate")

        UserProgressTracker.recordNow(UserProgressState.ParentOpen)


        messageReceiver.register(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Each time the activity is created, the stored picture-in-picture flag is reset until
        // onPictureInPictureModeChanged reports otherwise.
        parentVM.prefs.pipActive.set(false)

        parentVM.onParentOpen()

        adHelper.attach(this, binding.adView)

        // The status bar is made translucent only outside multi-window mode and when no ads are
        // shown.
        setSecureFlag(shouldSetSecureFlag)

        addFragment(ParentControlsFragment(), ViewIds.container)
        addFragment(ParentAwakeFragment(), ViewIds.topLeftFrame)
        addFragment(ParentLiveEventFragment(), ViewIds.topRightFrame)
        addFragment(ParentInBackgroundFragment(), ViewIds.bottomRightFrame)

        // If the saved state carries the flag written in onSaveInstanceState, the service is
        // already running and only needs rebinding. On a fresh start, notifications are cleared
        // and permissions are requested.
        if (savedInstanceState?.getBoolean("STATE_SERVICE_RUNNING") == true) {
            bindVideoService()
        } else {
            NotificationHelper.cancelAllNotifications(applicationContext)
            requestPermissions()
        }

        val drawer = YuvOesDrawer()
        // Initializes the renderer on the shared EGL context with a YuvOesDrawer before any
        // service can attach it in onStart or onVideoServiceConnected.
        binding.remoteRenderer.init(eglBase.eglBaseContext, null, EglBase.CONFIG_PLAIN, drawer)
        binding.remoteRenderer.setScalingType(scalingType)

        parentVM.errorEvent.observe(this, EventObserver<Throwable>{
            this.finishWithErrorResult(it)
        })

        (binding.infoFrame.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // The info frame's bottom margin is set to the navigation bar height so its content
            // sits above that bar.
            val bottomMargin = getNavigationBarHeight()
            it.setMargins(it.leftMargin, it.topMargin, it.rightMargin, bottomMargin)

        }

        parentVM.rateDialogEvent.observe(this, EventObserver {
            RateDialog().show(supportFragmentManager, RateDialog.tag)
        })
        // Asks the Play review API for a review flow. A failed request only records the exception
        // and is not retried, and the completion of the flow is ignored.
        parentVM.reviewEvent.observe(this, EventObserver {
            val manager = ReviewManagerFactory.create(this)
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // We got the ReviewInfo object
                    val reviewInfo = task.result
                    val flow = manager.launchReviewFlow(this, reviewInfo)
                    flow.addOnCompleteListener {
                        // The flow has finished. The API does not indicate whether the user
                        // reviewed or not, or even whether the review dialog was shown. Thus, no
                        // matter the result, we continue our app flow.
                    }
                } else {
                    // There was some problem, continue regardless of the result.
                    task.exception?.let { it.recordException() }
                }
            }
        })

        // The sleeping state switches the alert sound on or off, and any touch clears sleeping in
        // dispatchTouchEvent.
        parentVM.sleeping.observeChanges(this) { soundController.setActive(it) }

        parentVM.resumeAlertEvent.observe(this, EventObserver {
            soundController.resumeAlert()
        })

        // Points the hardware volume keys at whichever stream the audio session reports.
        parentVM.audioSession.volumeStream.observeChanges(this) {
            volumeControlStream = it
        }

        parentVM.audioSession.snackbarEvent.observe(this, EventObserver {
            showConnectionSnackbar()
        })

        // Any non-null progress value shows the thumbnail frame and adds a progress fragment on
        // every emission, while null hides the frame.
        parentVM.progress.observe(this) {
            binding.thumbnailFrame.visibility = (it != null).toVisibility()
            if (it != null) addFragment(ParentProgressBarFragment(), ViewIds.thumbnailFrame)
        }

        // Streaming is paused before the consent dialog opens, and onConsentAccepted resumes it.
        parentVM.consentEvent.observe(this, EventObserver {
            pauseStreamingIfActive()
            ConsentDialog().show(
                supportFragmentManager,
                ConsentDialog.TAG
            )
        })
        parentVM.adEvent.observe(this, EventObserver {
            adHelper.scheduleAdRefresh()
        })
        parentVM.subscriptionClosedEvent.observe(this, EventObserver {
            resumeBackground()
            binding.infoFrame.visibility = View.GONE
        })

        parentVM.videoVisible.observeData(this) {
            binding.remoteRenderer.visibility = it.toVisibility()
        }

        // A speaker that is off is treated as muted and passed to onMuteChanged.
        parentVM.outputState.observeData(this) {
            onMuteChanged(!it.speakerOn)
        }

        // Every state that shows a fragment in the overlay frame makes that frame visible, and
        // NORMAL and CLEAR hide it. The two dialog states leave the overlay frame as it is.
        parentVM.parentState.observeChanges(this) { state ->
            when (state) {
                ParentState.NORMAL -> {
                    binding.overlayFrame.visibility = View.GONE
                    // Going back to NORMAL may show the pending snackbar and dismisses the second
                    // subscription dialog if it is open.
                    showPendingSnackbar()
                    dismissDialog(SecondSubscriptionDialog.getClassNameValue())
                }
                ParentState.CLEAR ->{
                    binding.overlayFrame.visibility = View.GONE
                }
                ParentState.EVENTS -> {
                    addFragment(ParentEventsFragment())
                    binding.overlayFrame.visibility = View.VISIBLE
                }
                ParentState.WAITING -> {
                    addFragment(ParentWaitingFragment())
                    binding.overlayFrame.visibility = View.VISIBLE
                }
                ParentState.SUBSCRIPTION -> {
                    // The remote config flag chooses between the two subscription layouts, and
                    // streaming is paused while either one is visible.
                    val fragment = if (remoteConfig.isOct2022SubscriptionDesign)
                        SubscriptionFragmentOct2022()
                    else
                        SubscriptionFragmentNew()

                    addFragment(fragment, ViewIds.infoFrame)
                    binding.infoFrame.visibility = View.VISIBLE
                    pauseStreamingIfActive()
                }
                ParentState.TRY_DIALOG -> {
                    TryTrialDialog().show(supportFragmentManager, TryTrialDialog.tag)
                }
                ParentState.SECOND_SUBSCRIPTION_DIALOG -> {
                    SecondSubscriptionDialog().show(supportFragmentManager, SecondSubscriptionDialog.getClassNameValue())
                }
                ParentState.SETTINGS -> {
                    addFragment(ParentSettingsFragment())
                    binding.overlayFrame.visibility =  View.VISIBLE
                }
            }
        }

        parentVM.connectionState.observe(this){
            // The status text is shown only while there is no connection state.
            binding.statusText.visibility = (it == null).toVisibility()
        }

        configureInsets()
        // Registered last in onCreate. Back presses and releaseResources both unregister it, and
        // unregisterMoveToFront swallows any exception from the second call.
        localBroadcastManager.registerReceiver(moveToFrontReceiver, BroadcastNames.MoveParentToFront.intentFilter)
    }

    private fun showConnectionSnackbar() {
        // Kept in the snackbar field so that onDestroy or a later service-disabled snackbar can
        // dismiss it. Its action accepts the audio session.
        snackbar = Snackbar.make(binding.root, ResourceIds.connectionSnackbarText, Snackbar.LENGTH_INDEFINITE).apply {
            setAction(ResourceIds.connectionSnackbarAction) {
                dismiss()
                parentVM.audioSession.setAccepted(true)
            }
            show()
        }
    }

    /**
     * Handles the broadcast sent by sendMoveToFront. It moves this task back and then starts the
     * activity with FLAG_ACTIVITY_REORDER_TO_FRONT, so the existing instance is brought forward
     * rather than a new one created.
     */
    private val moveToFrontReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (isFinishing) return

            Logger.d("Move to front braod")
            moveTaskToBack(false)
            startActivity(Intent(this@ParentActivity, ParentActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            })
        }
    }

    override fun onStart() {
        super.onStart()

        crashlytics.log("ParentActivity onStart")

        parentVM.prefs.parentVisible.set(true)

        // When the service is already bound, the renderer is reattached and video refreshed.
        // Otherwise the start goes through startServiceWhenAllowed, where the serviceBindRequested
        // guard applies.
        videoService?.let {
            parentVM.updateVideo()
            it.attachRemoteView(binding.remoteRenderer)
        } ?: startServiceWhenAllowed()
        
        // Waits for the first true from serviceRelay, then follows the child stream.
        // distinctUntilChanged keyed on isOnline lets only online/offline flips through, and
        // switchMap delays an offline child by 5 s and drops that pending value if a newer child
        // arrives. For example, if the child goes offline at 0 s and comes back at 3 s,
        // startStreaming never runs and connectToChild does. An online child without a deviceId is
        // skipped.
        childDisposable = serviceRelay.filter { it }.take(1).flatMap { getChildStreamFor(it)
            }.distinctUntilChanged { child: Child -> child.isOnline() }.switchMap { childOnlineAsObservable(it) }
            .observeOn(AndroidSchedulers.mainThread()).subscribeBy(onNext = { child ->
                if (child.isOnline()) {
                    val streamName = child.deviceId ?: return@subscribeBy
                    videoService?.connectToChild(streamName, child.apiVersion)
                } else {
                    videoService?.startStreaming()
                }
            })
    }

    private fun getChildStreamFor(connected: Boolean) = parentVM.childUpdates()

    /**
     * An online child is emitted with a 0 s delay and an offline one after 5 seconds.
     */
    private fun childOnlineAsObservable(child: Child) = Observable.just(child)
        .delay(if (child.isOnline()) 0L else 5L, TimeUnit.SECONDS)

    override fun onResume() {
        super.onResume()

        crashlytics.log("ParentActivity onResume")

        Logger.d("ParentActivity onResume")

        binding.adView.resume()
    }

    override fun onPause() {
        super.onPause()

        crashlytics.log("ParentActivity onPause")
        Logger.d("Activity on Pause")
        binding.adView.pause()
    }

    override fun onStop() {
        super.onStop()
        // Stops the child subscription, and the next onStart builds a new one.
        childDisposable.dispose()

        crashlytics.log("ParentActivity onStop")
        // In picture-in-picture the whole binding is released. Otherwise only the renderer is
        // detached and the binding is kept for the return to the foreground.
        if (isInPictureInPictureMode) {
            if (videoService != null) {
                unbindVideoService()
            }
        } else {
            Logger.d("Service detach remote view")
            videoService?.detachRemoteView()
        }

        // Only a stop that is neither a configuration change nor finishing marks the parent as not
        // visible and turns the video off.
        if (!isChangingConfigurations && !isFinishing) {
            parentVM.prefs.parentVisible.set(false)
            parentVM.updateVideo(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        crashlytics.log("ParentActivity onDestroy")

        snackbar?.dismiss()

        // Resources are released before the renderer itself, so the service has already detached
        // the view when it is released.
        releaseResources()

        if (this::eglBase.isInitialized) {
            crashlytics.log("ParentActivity release RemoteView")
            binding.remoteRenderer.release()
        }
    }

    private val localBroadcastManager: LocalBroadcastManager
        get() = LocalBroadcastManager.getInstance(applicationContext)

    override fun onSaveInstanceState(outState: Bundle) {
        // onCreate reads this flag back to decide between rebinding and starting fresh.
        if (videoService != null) {
            outState.putBoolean("STATE_SERVICE_RUNNING", true)
        }

        super.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        // CLEAR and EVENTS go back to NORMAL, and SUBSCRIPTION closes the subscription screen.
        // Every other state, including null, finishes with RESULT_OK after unregistering the
        // move-to-front receiver.
        when (parentVM.parentState.value) {
            ParentState.CLEAR, ParentState.EVENTS -> parentVM.parentState.value = ParentState.NORMAL
            ParentState.SUBSCRIPTION ->{
                parentVM.closeSubscription()
            }
            else -> {
                setResult(RESULT_OK)
                unregisterMoveToFront()
                super.onBackPressed()
            }
        }
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)

        // The mode is mirrored into the ViewModel and the preferences, and the PiP action receiver
        // is registered only while in picture-in-picture.
        parentVM.pipMode.value = isInPictureInPictureMode
        parentVM.prefs.pipActive.set(isInPictureInPictureMode)

        onPipChanged(isInPictureInPictureMode)

        Logger.d("ParentActivity isPip:$isInPictureInPictureMode")

        crashlytics.setCustomKey("isPip", isInPictureInPictureMode)

        if (isInPictureInPictureMode) {
            pipController.registerReceiver(this)
            Firebase.analytics.logEvent("pip_mode_entered") {}
            crashlytics.log("pip_mode_entered")
        } else {
            pipController.unregisterReceiver(this)

            crashlytics.log("pip_mode_exit")
        }
    }

    private fun onPipChanged(isInPicture: Boolean) {
        // Leaving picture-in-picture while in CLEAR returns to NORMAL so the overlays come back.
        if (!isInPicture && parentVM.parentState.value == ParentState.CLEAR)
            parentVM.parentState.value = ParentState.NORMAL

        lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    private val shouldSetSecureFlag: Boolean get() {
        return !isInMultiWindowMode && !adHelper.shouldShowAds()
    }

    private fun setSecureFlag(shouldSetSecureFlag: Boolean) {
        if (shouldSetSecureFlag) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Any touch wakes a sleeping session, and the event is still dispatched normally.
        if(parentVM.sleeping.value == true) {
            parentVM.sleeping.value = false
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun onMuteChanged(isMuted: Boolean) {
        // setMuted runs only when the requested mute equals isSessionActive. For example, a true
        // mute with an active session calls setMuted(true), and a false mute with an active
        // session returns without doing anything. An unbound service does nothing.
        videoService?.run {
            if (isMuted != isSessionActive) return

            setMuted(isMuted)
        }
    }

    override fun onUserLeaveHint() {
        // Enters picture-in-picture only when the device supports it, the current state allows it
        // and the preference is on. If entering throws, the exception is recorded and the default
        // handling runs.
        if (packageManager.hasSystemFeature(
                PackageManager.FEATURE_PICTURE_IN_PICTURE
            )) {
            if (parentVM.parentState.value?.isAvailablePip() == true
                && parentVM.prefs.pipEnabled.get() == true) {
                try {
                    enterPictureInPictureMode(pipController.buildParams())
                } catch (e: Exception) {
                    e.recordException()
                    super.onUserLeaveHint()
                }
            } else {
                super.onUserLeaveHint()
            }
        } else {
            super.onUserLeaveHint()
        }
    }

    private fun requestPermissions() {
        permissionLauncher.launch(permissions)
    }

    private fun startServiceWhenAllowed() {
        // The first call sets the guard, and it stays set until onVideoServiceConnected clears it.
        if(serviceBindRequested) return

        serviceBindRequested = true

        // The service is started only after the webRtcDisposed preference reads true. If it is not
        // true yet, the first true value from the preference stream is awaited.
        if (parentVM.prefs.webRtcDisposed.get() == true)
            startAndBindService()
        else {
            // The buffered preference stream is filtered to true and reduced to its first value.
            // The subscription is kept in disposable so releaseResources can cancel a wait that is
            // still pending.
            disposable = parentVM.prefs.webRtcDisposed.toFlowableBuffered().filter { it == true }
                .firstOrError().compose(RxTransformers.singleToPublisherTransformer()).subscribeBy(onSuccess = {
                    Logger.d("Finish isWebRtcDisposed with waiting")
                    startAndBindService()
                })
        }
    }

    private val isInPipMode get() = isInPictureInPictureMode

    private fun setServiceMicEnabled(isEnabled: Boolean) {
        videoService?.setMicEnabled(isEnabled)
    }

    private fun bindVideoService() {
        applicationContext?.let {
            // Only binds, because the service was already started before the activity was
            // recreated.
            ParentVideoService.bind(it, serviceConnection)
        }
    }

    private fun startAndBindService() {
        applicationContext?.let {
            // The service is started as a foreground service before binding, so it keeps running
            // after this activity unbinds.
            ParentVideoService.startForegroundService(it)
            ParentVideoService.bind(it, serviceConnection)
        }
    }

    fun onVideoServiceConnected(service: ParentVideoService) {
        crashlytics.log("ParentActivity RTCService connected")

        // The service is stored before ParentServiceConnection pushes true into serviceRelay, so
        // the child subscription finds a bound service.
        videoService = service
        serviceBindRequested = false
        Logger.d("onWebRtcServiceConnected")
        service.setServiceListener(videoListener)
        // The renderer is attached and state synced only while the activity is started. Otherwise
        // onStart attaches it later, and replaying the current ICE state brings the UI up to date.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            service.attachRemoteView(binding.remoteRenderer)
            syncServiceState(service)
            observeMicState()

            videoListener.onIceStateChanged(service.getIceConnectionState())
        }
    }

    fun refreshAfterSubscription() {
        resumeBackground()
        // Resumes a paused stream, runs the rating check with an empty callback and asks the
        // ViewModel to refresh.
        RateHelper.check(this) { }
        parentVM.refresh()
    }

    fun setMicEnabledWithPermission(isEnabled: Boolean) {
        // Only turning the mic on needs RECORD_AUDIO, and the grant callback then enables the mic
        // itself. Turning it off always goes straight to the ViewModel.
        if (isEnabled && !hasPermission(recordAudioPermission)) {
            audioPermissionLauncher.launch(recordAudioPermission)
        } else {
            parentVM.setMicEnabled(isEnabled)
        }
    }

    private fun showPendingSnackbar() {
        val text = parentVM.prefs.settingsLink.get()
        // No snackbar is shown if there is no stored settings link or if the mic is already
        // enabled.
        if (text.isEmpty() || parentVM.isMicEnabled()) return

        Snackbar.make(binding.root, ResourceIds.pendingSnackbarText, Snackbar.LENGTH_LONG).apply {
            // The snackbar text is raised to three lines so that a longer message is not cut off.
            view.findViewById<TextView>(MaterialR.id.snackbar_text)?.maxLines = 3
            setAction(ResourceIds.pendingSnackbarAction) {
                openSubscriptions(text)
            }
            show()
        }
        // The ViewModel records that the snackbar was shown.
        parentVM.setPendingSnackbarShown(true)
    }

    private fun showServiceDisabledSnackbar() {
        // Any earlier snackbar is dismissed first, so at most one stored snackbar is visible.
        snackbar?.dismiss()
        snackbar = Snackbar.make(window.decorView, ResourceIds.serviceDisabledText, Snackbar.LENGTH_LONG).also {
            it.show()
        }
    }

    companion object {
        /**
         * Returns the LocalBroadcastManager result, which is true only if at least one registered
         * receiver matched the intent.
         */
        fun sendMoveToFront(context: Context): Boolean =
            LocalBroadcastManager.getInstance(context).sendBroadcast(BroadcastNames.MoveParentToFront.intent)
    }

    private fun releaseResources() {
        disposable.dispose()
        // On a configuration change the ViewModel and the service are kept for the new instance.
        // Any other destroy disposes the ViewModel and stops the service. In both cases the
        // binding is released, because it belongs to this instance.
        if(!isChangingConfigurations) {
            parentVM.disposeAll()
            videoService?.stop()
        }
        if (videoService != null) {
            unbindVideoService()
        }

        binding.adView.destroy()
        unregisterMoveToFront()
        soundController.setActive(false)
        // The PiP action receiver is still registered only if the activity is destroyed while in
        // picture-in-picture.
        if (isInPipMode) pipController.unregisterReceiver(this)
    }

    private fun unregisterMoveToFront() {
        try {
            localBroadcastManager.unregisterReceiver(moveToFrontReceiver)
        }
        catch (_: Exception) {}
    }

    private fun unbindVideoService() {
        videoService?.run {
            Logger.d("Service unbind")
            // Video is turned off and the listener and renderer are detached before unbinding, so
            // the service holds no reference to this activity.
            parentVM.updateVideo(false)

            clearServiceListener()
            detachRemoteView()
            // Unbinds with the same serviceConnection that was used to bind, then clears the field
            // so later safe calls do nothing.
            this@ParentActivity.applicationContext?.unbindService(serviceConnection)
            videoService = null
        }
    }

    /** The consent dialog paused the stream; accepting resumes it. */
    fun onConsentAccepted() = resumeBackground()

    private fun resumeBackground() {
        // Clears background mode and unmutes, and only acts when the ViewModel is in background
        // mode.
        if (parentVM.isInBackgroundMode()) {
            parentVM.setBackgroundMode(false)
            onMuteChanged(false)
        }
    }

    private fun pauseStreamingIfActive() {
        // Only an active session is put into background mode and muted, and with the session
        // active onMuteChanged(true) reaches setMuted.
        if (videoService?.isSessionActive != true) return

        parentVM.setBackgroundMode(true)
        onMuteChanged(true)
    }

    private fun observeMicState() {
        // Forwards each mic event from the ViewModel to the bound service. It is registered from
        // onVideoServiceConnected only while the activity is started.
        parentVM.micState.observe(this, EventObserver {
            setServiceMicEnabled(it)
        })
    }

    private fun syncServiceState(service: ParentVideoService) {
        // Copies the service's audio and session state into the ViewModel after binding, so the
        // controls reflect a session that was already running.
        parentVM.micOn.value = service.isAudioActive
        parentVM.updateOutputForMic(service.isSessionActive)
    }

    /**
     * The Throwable travels as a Serializable extra and is read back by ParentContract.
     */
    fun finishWithErrorResult(error: Throwable) {
        Logger.d("Set result and finish with: $error")
        // The extra key has to match the one read in ParentContract.parseResult.
        setResult(RESULT_CANCELED, Intent().putExtra("exception_extra", error))
        finish()
    }

    fun getVM() = parentVM

    internal class ParentServiceConnection(private val activity: ParentActivity) : ServiceConnection {

        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            // The binder is cast to the service's LocalBinder, and the activity callback runs
            // before the relay emits true.
            val service = (iBinder as ParentVideoService.LocalBinder).service
            activity.onVideoServiceConnected(service)
            activity.serviceRelay.accept(true)
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // A false value is filtered out by the onStart chain, and because of take(1) a later
            // true only takes effect after the next onStart.
            activity.serviceRelay.accept(false)
            
            Logger.d("ParentActivity onServiceDisconnected")
        }

    }

    /**
     * Takes no input and launches this activity. parseResult returns the result code together with
     * the Throwable extra, or null when no extra is present.
     */
    class ParentContract : ActivityResultContract<Unit, ActivityResult>() {

        override fun createIntent(context: Context, input: Unit): Intent {
            return Intent(context, ParentActivity::class.java)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult =
             ActivityResult(resultCode, intent?.getSerializableExtra("exception_extra") as? Throwable)
    }
}
