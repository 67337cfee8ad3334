/*
 * Shows a live camera preview, hands its frames to a BarcodeProcessor bound to ScannerViewModel,
 * and reacts to the view model's scan state, decoded device names and errors. The camera runs
 * between onResume and onPause. While it runs, the view model's state drives the overlay flags,
 * the hint text and vibration, and can stop or restart the camera. startCamera is the only place
 * that checks permissions: the first time a permission is missing it launches the system request,
 * and a denial schedules a snackbar that lets the user ask again. Decoded names and camera
 * failures go to the host activity, which must implement ScanListener; the header, controls and
 * status bar adapt to which activity hosts the fragment.
 */
package com.evlaria.babymonitor3g.ui.pairing.qrScan

import app.alerts.UserProgressTracker
import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.CameraScanBinding
import camera.CameraSource
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jakewharton.rxrelay3.BehaviorRelay
import com.evlaria.babymonitor3g.data.exceptions.LocError
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import com.evlaria.babymonitor3g.ui.main.MainActivity
import com.evlaria.babymonitor3g.ui.pairing.PairingActivity
import com.evlaria.babymonitor3g.ui.pairing.qrScan.ScannerViewModel.ScanState
import com.evlaria.babymonitor3g.ui.pairing.qrShow.AddDeviceActivity
import app.ui.extensions.createDialogWithMessage
import app.ui.extensions.dpToPx
import app.ui.extensions.setTextViewColorRes
import app.ui.extensions.setTextViewResource
import app.ui.extensions.setViewBackgroundColorRes
import app.data.firebase.ViewUtils
import app.data.firebase.hasPermissions
import app.data.firebase.isPortrait
import app.data.firebase.observeValue
import app.data.firebase.recordException
import app.data.firebase.setStatusBarStyle
import app.data.firebase.toVisibility
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import recognition.BarcodeProcessor
import app.res.ColorRes2
import app.res.ResourceIds
import app.util.RxTransformers
import app.util.VibrationHelper
import java.util.concurrent.TimeUnit

/**
 * A fragment for showing camera stream and processing QR-codes.
 */
class ScannerFragment : BaseFragment<ScannerViewModel, CameraScanBinding>(false) {

    /**
     * Set once the first permission result arrives. From then on startCamera no longer launches
     * the system request by itself, and only the snackbar action asks again.
     */
    private var permissionRequested: Boolean = false

    /** Controls placed below the QR box. */
    private val controlPanel get() = binding.controlsLayout

    /** Camera source drawing into the preview overlay. */
    private val cameraSourceLazy = lazy { createCameraSource() }
    /**
     * Delegates to cameraSourceLazy. The first access reads binding, so it must not happen before
     * the view exists.
     */
    private val cameraSource by cameraSourceLazy

    /** Vibration feedback used on state changes. */
    private val feedback by lazy { createFeedback() }

    /** Stores and notifies about visibility of the fragment. */
    private val visibilitySubject = BehaviorRelay.createDefault(false)

    /** Blinking animation of controls below QR box. */
    private val pulseAnimation by lazy { createPulseAnimation() }

    /**
     * Guards startCamera and stopCamera, so repeated calls from onResume and state changes neither
     * start the preview twice nor stop it while it is idle. It stays false after a failed start.
     */
    private var cameraStarted: Boolean = false

    /** Listener for the scanner. */
    private val listener
        get() = activity as? ScanListener

    /** Low level permission launcher. */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                // Registered while the fragment is constructed, because AndroidX allows result
                // registration only before the fragment is created. Each result map goes to
                // onPermissionsResult.
                onPermissionsResult(it)
            }

    /** Pending delayed display of the permission snackbar. */
    private var permissionSnackbarTimer: Disposable = Disposable.disposed()

    /** Displays message about required permission. */
    private var permissionSnackbar: Snackbar? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): CameraScanBinding {
        return CameraScanBinding.inflate(inflater, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        FirebaseCrashlytics.getInstance().log("ScannerFragment destroy")
        permissionSnackbar?.dismiss()
        // Built from the view's overlay, so it is only released when it was built.
        if (cameraSourceLazy.isInitialized()) cameraSource.release()
        // Pairs with addObserver in onViewCreated; both use the fragment lifecycle, not the
        // view's.
        lifecycle.removeObserver(viewModel)
    }

    /** Stops the camera and the pulse animation. */
    override fun onPause() {
        super.onPause()
        FirebaseCrashlytics.getInstance().log("ScannerFragment pause")
        stopCamera()
        // Marks the fragment hidden, so a pending permission snackbar check waits until the next
        // onResume.
        visibilitySubject.accept(false)
        pulseAnimation.cancel()
    }

    /** Restarts the camera. */
    override fun onResume() {
        super.onResume()
        FirebaseCrashlytics.getInstance().log("ScannerFragment resume")
        visibilitySubject.accept(true)
        // A new BarcodeProcessor is set on each resume, before the preview starts, so decoded
        // frames reach the current view model.
        cameraSource.setProcessor(BarcodeProcessor(viewModel))
        startCamera()
        binding.overlay.invalidate()
        // The pulse runs only while the fragment is resumed; onPause cancels it.
        controlPanel.startAnimation(pulseAnimation)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseCrashlytics.getInstance().log("ScannerFragment ViewCreated")

        // Fails fast when the host lacks ScanListener, because decoded codes and camera failures
        // are reported only through it.
        if (listener == null) {
            throw Exception("Activity not implemented Listener interface")
        }

        lifecycle.addObserver(viewModel)
        observeViewModel()

        binding.headerPanel.button.setOnClickListener { onBackClicked(it) }
        // Fires after every layout pass that changes the preview bounds. It places the hint and
        // the controls again relative to the QR box the overlay reports.
        binding.cameraPreview.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            onPreviewLayoutChanged()
        }

        val currentContext = context
        // The formatted instructions are set only in portrait; in landscape the text from the
        // layout stays.
        if (currentContext != null && currentContext.isPortrait()) {
            binding.statusText.text = ViewUtils.formatText(getString(ResourceIds.scanInstructions))
        }

        updateUiForActivity()
    }

    /** Creates new [CameraSource]. */
    private fun createCameraSource(): CameraSource {
        val graphicOverlay = this.binding.overlay
        return CameraSource(graphicOverlay)
    }

    /** Blinks the hint and switches its text and colors to the given state. */
    private fun updateHintForState(state: ScanState) {
        if (state == ScanState.STOPPED) return

        // Fades out over 200 ms, then back in over another 200 ms. Text and colors are swapped at
        // the repeat, while the hint is fully transparent, so the change happens out of sight.
        val hideAnimation = AlphaAnimation(1f, 0f)
        hideAnimation.duration = 200
        hideAnimation.repeatCount = 1
        hideAnimation.repeatMode = Animation.REVERSE
        hideAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) = Unit
            override fun onAnimationEnd(animation: Animation?) = Unit
            override fun onAnimationRepeat(animation: Animation?) {
                binding.detailText.apply {
                    // Example: PAIRING gets the primary background with hint text, WRONG_QR gets
                    // the hint background with error text, and LOOKING_QR gets the hint background
                    // with hint text.
                    val bgColor = if (state == ScanState.PAIRING) ColorRes2.primary else ColorRes2.hintBackground
                    this.setViewBackgroundColorRes(bgColor)
                    this.setTextViewResource(state.labelRes)
                    val txtColor = if (state == ScanState.WRONG_QR) ColorRes2.errorText else ColorRes2.hintText
                    this.setTextViewColorRes(txtColor)
                }
                binding.overlay.invalidate()
            }
        })
        binding.detailText.startAnimation(hideAnimation)
    }

    private fun hasPermissions(): Boolean {
        return requireContext().hasPermissions(*requiredPermissions)
    }

    /** Implemented by the host activity to receive scanner events. */
    interface ScanListener {
        /** Delivers decoded QR-code. */
        fun onQrScanned(qr: String)

        /** Camera start failed. */
        fun onCameraStartFailed()
    }

    // Camera Permissions
    private val requiredPermissions: Array<String>
        get() = if (activity is PairingActivity || activity is MainActivity) {
            // These hosts also need microphone access, so a single request covers both
            // permissions; any other host asks for the camera only.
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        } else {
            arrayOf(Manifest.permission.CAMERA)
        }

    private fun createPulseAnimation(): AlphaAnimation {
        // Fades the controls between full and 60% opacity, one second each way, repeating until
        // onPause cancels it.
        val anim = AlphaAnimation(1f, 0.6f)
        anim.duration = 1000
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        anim.interpolator = AccelerateInterpolator()
        return anim
    }

    private fun notifyChildScanner() {
        val childActivity = activity ?: return
        // Only a ChildScannerActivity host is notified. It restarts its scan timer after a wrong
        // code or when pairing begins.
        if (childActivity is ChildScannerActivity) {
            childActivity.restartScanTimer()
        }
    }

    /** Observes [ScannerViewModel]. */
    private fun observeViewModel() {
        // All three are bound to viewLifecycleOwner, so they are removed with the view and added
        // again for a new view.
        viewModel.state.observeValue(viewLifecycleOwner) { handleState(it) }
        viewModel.deviceNameLiveData.observeValue(viewLifecycleOwner) { onQrScanned(it) }
        viewModel.errorLiveData.observeValue(viewLifecycleOwner) { handleError(it) }
    }

    /** Gets called on scan state changes. */
    private fun handleState(state: ScanState) {
        updateHintForState(state)
        when (state) {
            // Starting does nothing when the camera already runs, so this matters only after
            // PAIRING or STOPPED has stopped it.
            ScanState.LOOKING_QR -> {
                startCamera()
                binding.overlay.isProcess = false
                binding.overlay.isWrong = false
            }
            ScanState.WRONG_QR -> {
                UserProgressTracker.trackState(UserProgressState.ScannerWrongQr)
                feedback.vibrateSuccess()
                with(binding.overlay) {
                    isProcess = false
                    isWrong = true
                }
                notifyChildScanner()
            }
            ScanState.PAIRING -> {
                feedback.vibrateNotice()
                with(binding.overlay) {
                    isWrong = false
                    isProcess = true
                }
                // The camera stops while pairing, so no further codes are decoded; a later
                // LOOKING_QR starts it again.
                stopCamera()
                notifyChildScanner()
            }
            ScanState.STOPPED -> {
                stopCamera()
            }
        }
    }

    private fun onQrScanned(qr: String) {
        listener?.onQrScanned(qr)
    }

    // **** View Actions
    private fun onBackClicked(it: View?) {
        activity?.onBackPressed()
    }

    private fun onPreviewLayoutChanged() {
        centerHintOnBox()
        positionBelowBox()
    }

    private fun centerHintOnBox() {
        // Example: a box centered at y=500 and a hint 40 px high give topMargin 480, so the hint
        // sits centered on the box.
        val centerY = binding.overlay.getBoxRect().centerY().toInt()
        (binding.detailText.layoutParams as ConstraintLayout.LayoutParams).apply {
            topMargin = centerY - binding.detailText.height / 2
            binding.detailText.layoutParams = this
        }
        binding.detailText.visibility = View.VISIBLE
    }

    private fun positionBelowBox() {
        val coordinates = binding.overlay.getBoxRect()
        val top = coordinates.bottom.toInt()
        (controlPanel.layoutParams as ConstraintLayout.LayoutParams).apply {
            // Example: a box bottom at 800 px with 4 dp converting to 11 px gives topMargin 811,
            // just below the box.
            topMargin = top + requireActivity().dpToPx(4)
            controlPanel.layoutParams = this
        }
        controlPanel.visibility = View.VISIBLE
    }

    private fun requestPermissions() {
        permissionLauncher.launch(requiredPermissions)
    }

    // *** Based on Activities
    private fun updateUiForActivity() {
        val currentActivity = this.activity ?: return
        // Default: the header is shown only for PairingActivity. The when below sets it again for
        // each listed host, so only other hosts keep this value.
        binding.headerPanel.root.visibility = (currentActivity is PairingActivity).toVisibility()

        when (currentActivity) {
            is PairingActivity, is MainActivity -> {
                binding.headerPanel.root.visibility = View.VISIBLE
                currentActivity.setStatusBarStyle(ColorRes2.primary, false)
            }
            is AddDeviceActivity -> {
                currentActivity.setStatusBarStyle(ColorRes2.addDeviceStatusBar, false)
                currentActivity.supportActionBar?.setTitle(ResourceIds.scannerTitle)
                binding.headerPanel.root.visibility = View.GONE
                // AddDeviceActivity gets its title through the action bar, so both the header and
                // the controls are hidden.
                binding.controlsLayout.visibility = View.GONE
            }
            is ChildScannerActivity -> {
                binding.headerPanel.root.visibility = View.GONE
            }
        }
    }

    private fun showErrorDialog(errorMessage: String) {
        val dialog = requireActivity().createDialogWithMessage(errorMessage, null) {
            positiveButton(android.R.string.ok) {
                // Clears the stored error once the user confirms, so the LiveData no longer holds
                // it.
                viewModel.errorLiveData.value = null
            }
        }.build() as android.app.AlertDialog
        // A tap outside does not close the dialog, which leaves the OK button as the way to close
        // it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun scheduleVisibilityCheck() {
        // Only when no check is pending and no snackbar is shown; waits until the fragment is visible
        if (permissionSnackbarTimer.isDisposed && permissionSnackbar == null) {
            // Example: after a denial at t=0, the snackbar shows at 600 ms if the fragment is
            // resumed. If it is paused, the relay replays false, the filter holds it back, and the
            // snackbar appears on the next onResume. take(1) ends the subscription after one
            // snackbar.
            permissionSnackbarTimer = Single.timer(600, TimeUnit.MILLISECONDS)
                    .flatMapObservable { visibilitySubject }
                    .filter { it }
                    .take(1)
                    .compose(RxTransformers.observableTransformer())
                    .subscribeBy(onNext = { showPermissionSnackbar() })
        }
    }

    private fun showPermissionSnackbar() {
        // The indefinite snackbar stays until startCamera or onDestroy dismisses it. Keeping the
        // reference stops scheduleVisibilityCheck from queuing another one.
        permissionSnackbar = Snackbar
                .make(requireView(), ResourceIds.permissionRequired, Snackbar.LENGTH_INDEFINITE)
                .setAction(ResourceIds.permissionAction) { onSnackbarAction(it) }
                .apply { show() }
    }

    /** Action to perform on snackbar click. */
    private fun onSnackbarAction(it: View?) {
        // Requests again even though permissionRequested is set, since that flag only stops
        // automatic requests.
        requestPermissions()
    }

    /**
     * Starts a camera source.
     * Calls [ScanListener.onCameraStartFailed] if error occurs.
     * Checks permissions. If they are not granted and
     * haven't been requested yet, then requests them.
     */
    private fun startCamera() {
        if (cameraStarted) return
        if (!hasPermissions()) {
            if (!permissionRequested) {
                requestPermissions()
            }
            return
        }

        // With permissions granted, any pending snackbar check and any shown snackbar are cleared.
        // Resetting to null lets a later denial schedule a new snackbar.
        permissionSnackbarTimer.dispose()
        permissionSnackbar?.dismiss()
        permissionSnackbar = null

        val localCameraSource = cameraSource
        if (localCameraSource == null) {
            activity?.onBackPressed()
            FirebaseCrashlytics.getInstance().recordException(Exception("Camera source is null"))
            return
        }
        FirebaseCrashlytics.getInstance().log("ScannerFragment startCamera")
        try {
            binding.cameraPreview.start(localCameraSource)
            cameraStarted = true
        } catch (e: Exception) {
            // On failure the source is released, cameraStarted stays false, and the host decides
            // what follows through onCameraStartFailed.
            localCameraSource.release()
            e.recordException()
            listener?.onCameraStartFailed()
        }
    }

    /**
     * Stops the camera source and resources.
     */
    private fun stopCamera() {
        if (!cameraStarted) return
        FirebaseCrashlytics.getInstance().log("ScannerFragment stopCamera")
        binding.cameraPreview.stop()
        cameraStarted = false
    }

    /**
     * Creates the feedback.
     */
    private fun createFeedback(): VibrationHelper {
        return VibrationHelper(requireContext())
    }

    /** Handles permissions request result back at [ScannerFragment]. */
    private fun onPermissionsResult(it: Map<String, Boolean>) {
        // Set before the startCamera calls below, so a still-missing permission does not launch
        // the request again in a loop.
        permissionRequested = true
        if (it.isNotEmpty()) {
            // Example: {CAMERA=true, RECORD_AUDIO=false} reaches the false entry, schedules the
            // snackbar and returns without starting the camera.
            it.forEach { if (!it.value) {
                // Not all access given, offer to request again via snackbar.
                scheduleVisibilityCheck()
                return
            }}
            startCamera()
        } else {
            // An empty result still goes through startCamera, which checks the permissions itself
            // and, with permissionRequested now set, does not ask again.
            startCamera()
        }
    }

    private fun handleError(error: LocError) {
        // The error is turned into text for the current context and shown in a dialog that can
        // only be closed with OK.
        val value = error.toLocalizedString(requireContext())
        showErrorDialog(value)
    }

}
