/*
 * Owns the WebRTC peer connection factory along with the local camera video track and microphone
 * audio track. initialize records the listener and flags, then queues factory creation on the
 * executor. That task builds the codecs, capturer, sources and tracks, and then calls onComplete.
 * Camera, audio and resolution requests update fields on the caller's thread and queue the actual
 * capture or track changes on the same executor. disposeAsync queues a teardown that releases
 * everything in a fixed order and then calls the listener's onDisposed.
 */
package co.evlaria.babymonitor3g

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import app.callbacks.OnConfirmCallback
import logging.logd
import logging.logi
import app.rtc.AudioDeviceFactory
import app.rtc.SamplesReceiver
import app.rtc.VideoResolution
import app.webrtc.AudioConstraints
import app.webrtc.CameraCapturerFactory
import app.webrtc.CameraCapturerFactory.CapturerListener
import app.webrtc.CameraCapturerFactory.WeakCameraEventsHandler
import app.webrtc.ignoreError
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.ExecutorService
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.CameraVideoCapturer
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.Logging
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SoftwareVideoDecoderFactory
import org.webrtc.SoftwareVideoEncoderFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoDecoderFactory
import org.webrtc.VideoEncoderFactory
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.audio.AudioDeviceModule

class WebRtcClient(
    private val appContext: Context,
    private val hardwareCodecs: Boolean,
    private val enableH264HighProfile: Boolean,
    private val startWithBackCamera: Boolean,
    private val eglBase: EglBase,
    private val gatherOnce: Boolean,
    private val executor: ExecutorService,
    private val manualCameraSwitch: Boolean,
    private val crashlytics: FirebaseCrashlytics
) {

    /**
     * Capture is always requested at 720 wide by 1280 tall and 30 fps; setResolution only adapts
     * the video source's output format and never changes these values.
     */
    private val captureWidth = 720
    private val captureHeight = 1280
    private val captureFps = 30

    /**
     * Assigned only inside createFactory on the executor. It is null before creation finishes and
     * after disposal.
     */
    var peerConnectionFactory: PeerConnectionFactory? = null
        private set
    private var listener: WebRtcListener? = null

    private var audioSource: AudioSource? = null
    private var videoSource: VideoSource? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    var audioTrack: AudioTrack? = null
        private set
    var videoTrack: VideoTrack? = null
        private set
    var audioRecorder: SamplesReceiver? = null
        private set
    /**
     * Set before the factory task is queued, so createFactory sees the value passed to initialize.
     */
    private var recordAudioToFile = false
    private var cameraCapturer: CameraVideoCapturer? = null
    /**
     * The desired capture state. It changes only while a capturer exists, and it is reset to false
     * when the camera permission is denied.
     */
    private var cameraEnabled = false
    /**
     * Kept even before the audio track exists; createAudioTrack applies it when it builds the
     * track.
     */
    private var _isAudioEnabled = false
    val isAudioEnabled: Boolean get() = _isAudioEnabled
    /**
     * Flipped on each manual switch so that the next capturer opens the other camera.
     */
    private var isBackCamera = startWithBackCamera
    private var resolution = VideoResolution.HIGH

    /**
     * setAudioEnabled runs before the factory exists, so here it only records the flag. The
     * factory is built on the executor, and onComplete is called from that thread, not from the
     * caller's.
     */
    fun initialize(
        webRtcListener: WebRtcListener,
        audioEnabled: Boolean,
        recordAudioToFile: Boolean,
        onComplete: OnConfirmCallback
    ) {
        this.listener = webRtcListener
        setAudioEnabled(audioEnabled)
        this.recordAudioToFile = recordAudioToFile

        logi("WebRTC initialize")
        crashlytics.setCustomKey("Device model", Build.MODEL)
        executor.execute { createFactoryAsync(this, onComplete) }
    }

    /**
     * Used for each new peer connection: unified-plan SDP and CPU overuse detection, with ICE
     * candidates gathered once when gatherOnce is true and continually otherwise.
     */
    fun createRtcConfiguration(iceServers: List<PeerConnection.IceServer>) =
        PeerConnection.RTCConfiguration(iceServers).apply {
            enableCpuOveruseDetection = true
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            continualGatheringPolicy = if (gatherOnce) {
                PeerConnection.ContinualGatheringPolicy.GATHER_ONCE
            } else {
                PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
            }
        }

    /**
     * If no capturer exists yet, or it was disposed, the flag stays unchanged, so a later call
     * with the same value still takes effect.
     */
    fun setCameraEnabled(enabled: Boolean) {
        if (cameraEnabled == enabled) {
            return
        }
        cameraCapturer?.let {
            cameraEnabled = enabled
            setCameraCapturing(enabled, it)
            // cameraEnabled is set before this call because updateVideoFormat returns early unless
            // it is true. If the permission check reset it to false, no format change is queued.
            if (enabled) {
                updateVideoFormat()
            }
        }
    }

    /**
     * The flag is stored at once; the track is toggled on the executor only if it already exists.
     */
    fun setAudioEnabled(enabled: Boolean) {
        if (_isAudioEnabled == enabled) {
            return
        }
        _isAudioEnabled = enabled
        audioTrack?.let {
            setAudioTrackEnabledAsync(enabled, it)
        }
    }

    /**
     * With manualCameraSwitch, the capturer is rebuilt for the other camera and the handler is
     * never called. Otherwise the capturer's own switch is used, and a thrown exception goes to
     * the listener.
     */
    fun switchCamera(handler: CameraVideoCapturer.CameraSwitchHandler) {
        if (manualCameraSwitch) {
            switchCameraManually()
            return
        }
        try {
            cameraCapturer?.switchCamera(handler)
        } catch (e: Exception) {
            listener?.onError(e)
        }
    }

    /**
     * If the camera is off, only the value is stored. It is applied by the next
     * setCameraEnabled(true).
     */
    fun setResolution(resolution: VideoResolution) {
        this.resolution = resolution
        updateVideoFormat()
    }

    fun disposeAsync() {
        executor.execute { disposeOnExecutor(this) }
    }

    /**
     * Runs on the caller's thread. The new capturer is attached to the existing video source and
     * surface helper, so the current video track keeps receiving frames. Its errors go to
     * reportCameraError rather than the factory reporter.
     */
    private fun switchCameraManually() {
        logi("Switch cam manually, isBack: $isBackCamera")
        cameraCapturer?.let { oldCapturer ->
            oldCapturer.stopCapture()
            // Without a video source the switch ends after stopping the old capturer, and
            // isBackCamera stays unchanged.
            val videoSource = videoSource ?: return
            isBackCamera = !isBackCamera
            cameraCapturer = CameraCapturerFactory.createCapturer(
                appContext,
                isBackCamera,
                hardwareCodecs,
                cameraEventsHandler
            ) { reportCameraError(this, it) }
            cameraCapturer?.initialize(
                surfaceTextureHelper,
                appContext,
                videoSource.capturerObserver
            )
            // Capture restarts only if the camera was on; otherwise setCameraEnabled(true) starts
            // it later.
            if (cameraEnabled) {
                cameraCapturer?.startCapture(captureWidth, captureHeight, captureFps)
            }
        }
    }

    private fun updateVideoFormat() {
        if (!cameraEnabled) {
            return
        }
        val videoSource = videoSource ?: return
        executor.execute { adaptOutputFormat(videoSource, this) }
    }

    /**
     * Creates a SamplesReceiver, keeps it in audioRecorder, and builds an audio device module that
     * feeds it. Module errors go to reportAudioModuleError.
     */
    private fun createAudioDeviceModule(): AudioDeviceModule? {
        if (!recordAudioToFile) {
            return null
        }
        val audioRecorder = SamplesReceiver().also { audioRecorder = it }
        return AudioDeviceFactory.instance.createAudioDeviceModule2(
            appContext, audioRecorder
        ) { reportAudioModuleError(this, it) }
    }

    /**
     * The track is named audio0, and the pending _isAudioEnabled value is applied through the
     * executor.
     */
    private fun createAudioTrack(factory: PeerConnectionFactory): AudioTrack {
        audioSource = factory.createAudioSource(AudioConstraints.create())
        return factory.createAudioTrack("audio0", audioSource).apply {
            setAudioTrackEnabledAsync(_isAudioEnabled, this)
        }
    }

    /**
     * Runs on the executor. The global PeerConnectionFactory.initialize must come before the
     * builder. The capturer must exist before createVideoTrack, which returns null without one.
     */
    private fun createFactory(onComplete: OnConfirmCallback) {
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions
                .builder(appContext)
                .setEnableInternalTracer(false)
                .createInitializationOptions()
        )

        // Hardware factories use the shared EGL context; the true argument enables Intel VP8
        // encoding, and enableH264HighProfile controls the H.264 High Profile.
        val encoderFactory: VideoEncoderFactory
        val decoderFactory: VideoDecoderFactory
        if (hardwareCodecs) {
            encoderFactory =
                DefaultVideoEncoderFactory(eglBase.eglBaseContext, true, enableH264HighProfile)
            decoderFactory = DefaultVideoDecoderFactory(eglBase.eglBaseContext)
        } else {
            encoderFactory = SoftwareVideoEncoderFactory()
            decoderFactory = SoftwareVideoDecoderFactory()
        }
        // Errors raised by this initial capturer go to reportFactoryError, so they are also
        // recorded in Crashlytics.
        cameraCapturer = CameraCapturerFactory.createCapturer(
            appContext,
            startWithBackCamera,
            hardwareCodecs,
            cameraEventsHandler
        ) { reportFactoryError(this, it) }

        // When this is null, the builder is not given a module and the factory uses its default
        // audio device.
        val audioDeviceModule = if (recordAudioToFile) createAudioDeviceModule() else null
        peerConnectionFactory = PeerConnectionFactory.builder()
            .setOptions(PeerConnectionFactory.Options())
            .setVideoDecoderFactory(decoderFactory)
            .setVideoEncoderFactory(encoderFactory)
            .apply {
                if (audioDeviceModule != null) setAudioDeviceModule(audioDeviceModule)
            }
            .createPeerConnectionFactory()
        videoTrack =
            createVideoTrack(peerConnectionFactory!!, eglBase, cameraCapturer)
        audioTrack = createAudioTrack(peerConnectionFactory!!)
        // The factory holds its own reference to the module, so releasing it here drops only the
        // client's reference; the recorder then starts accepting samples.
        if (recordAudioToFile) {
            audioRecorder?.enable()
            audioDeviceModule?.release()
        }
        // LS_NONE turns off WebRTC's native log output.
        Logging.enableLogToDebugOutput(Logging.Severity.LS_NONE)
        logd("Factory created")
        onComplete.invoke()
    }

    // must be called on executor
    private fun createVideoTrack(
        factory: PeerConnectionFactory,
        base: EglBase,
        capturer: CameraVideoCapturer?
    ): VideoTrack? {
        // With no capturer, no video source or surface helper is created and videoTrack stays
        // null.
        if (capturer == null) {
            return null
        }
        // false marks the source as a camera rather than a screencast.
        videoSource = factory.createVideoSource(false)
        // The helper thread receives camera frames in the shared EGL context, and the capturer
        // pushes them into the video source through its capturerObserver.
        surfaceTextureHelper =
            SurfaceTextureHelper.create("CaptureThread", base.eglBaseContext)
                .also {
                    capturer.initialize(it, appContext, videoSource!!.capturerObserver)
                }
        return factory.createVideoTrack("video0", videoSource)
            .apply { setEnabled(true) }
    }

    /**
     * Runs on the executor. The capturer is stopped before its video source and surface helper are
     * disposed, and the factory is disposed last because the sources came from it. Each field is
     * nulled, so later calls find nothing to act on.
     */
    private fun disposeResources() {
        audioSource?.dispose()
        audioSource = null
        logd("Audio source disposed")
        cameraCapturer?.also {
            // An interrupted stopCapture is ignored so that disposal still reaches the remaining
            // resources.
            try {
                it.stopCapture()
            } catch (ignore: InterruptedException) {
                ignore.ignoreError()
            }
            it.dispose()
        }
        cameraCapturer = null
        logd("Camera capturer disposed")
        videoSource?.dispose()
        videoSource = null
        logd("Video source disposed")
        surfaceTextureHelper?.dispose()
        surfaceTextureHelper = null
        logd("SurfaceTextureHelper disposed")
        audioRecorder?.disable()
        audioRecorder = null
        logd("SaveRecordedAudioToFile disposed")
        peerConnectionFactory?.dispose()
        peerConnectionFactory = null
        logd("Factory disposed")

        // onDisposed is called on the executor thread once everything above has been released.
        listener?.onDisposed()
        logi("Disposing WebRtcClientDone")
        PeerConnectionFactory.stopInternalTracingCapture()
        PeerConnectionFactory.shutdownInternalTracer()
    }

    private fun setAudioTrackEnabledAsync(enabled: Boolean, audioTrack: AudioTrack) {
        executor.execute { setTrackEnabled(audioTrack, enabled) }
    }

    /**
     * The permission is checked only when enabling. On denial, cameraEnabled is reset so that a
     * later enable tries again. Stopping goes straight to the executor.
     */
    private fun setCameraCapturing(enabled: Boolean, cameraCapturer: CameraVideoCapturer) {
        if (enabled && appContext.checkPermission(
                Manifest.permission.CAMERA,
                Process.myPid(),
                Process.myUid()
            ) == PackageManager.PERMISSION_DENIED
        ) {
            crashlytics.log("no_camera_permission_in_webrtc")
            listener?.onError(NoCameraPermissionException())
            cameraEnabled = false
            return
        }
        executor.execute { startOrStopCapture(enabled, cameraCapturer, this) }
    }

    interface WebRtcListener {

        fun onError(error: Throwable)

        fun onDisposed()
    }

    /**
     * Camera error messages reach the listener wrapped in CameraError; a close event is only
     * logged.
     */
    private val cameraEventsHandler =
        WeakCameraEventsHandler(object : CapturerListener {
            override fun onError(errorMsg: String) {
                listener?.onError(CameraError(errorMsg))
            }

            override fun onClosed() {
                logi("Camera is closed")
            }
        })

    class NoCameraPermissionException : Exception()

    class CameraError(msg: String) : Exception(msg)

    /**
     * Executor tasks and error callbacks route through these functions, which receive the client
     * as a parameter.
     */
    companion object {

        private fun createFactoryAsync(client: WebRtcClient, onComplete: OnConfirmCallback) {
            client.createFactory(onComplete)
        }

        private fun reportCameraError(client: WebRtcClient, error: Exception) {
            client.listener?.onError(error)
        }

        private fun reportFactoryError(client: WebRtcClient, error: Exception) {
            client.crashlytics.recordException(error)
            client.listener?.onError(error)
        }

        private fun reportAudioModuleError(client: WebRtcClient, error: Exception) {
            client.crashlytics.recordException(error)
            client.listener?.onError(error)
        }

        private fun disposeOnExecutor(client: WebRtcClient) {
            client.disposeResources()
        }

        // The resolution is read when the task runs, not when it was queued. For example,
        // setResolution(LOW) followed quickly by setResolution(HIGH) can make both queued tasks
        // apply HIGH.
        private fun adaptOutputFormat(videoSource: VideoSource, client: WebRtcClient) {
            videoSource.adaptOutputFormat(
                client.resolution.width(),
                client.resolution.height(),
                client.resolution.fps()
            )
        }

        private fun setTrackEnabled(audioTrack: AudioTrack, enabled: Boolean) {
            audioTrack.setEnabled(enabled)
        }

        // Capture starts at the fixed 720x1280 and 30 fps. An interrupted stop is passed to the
        // listener instead of being thrown.
        private fun startOrStopCapture(enabled: Boolean, cameraCapturer: CameraVideoCapturer, client: WebRtcClient) {
            if (enabled) {
                cameraCapturer.startCapture(client.captureWidth, client.captureHeight, client.captureFps)
            } else {
                try {
                    cameraCapturer.stopCapture()
                } catch (e: InterruptedException) {
                    e.ignoreError()
                    client.listener?.onError(e)
                }
            }
        }
    }
}
