/*
 * Foreground service on the child device that runs monitoring and WebRTC streaming. onCreate
 * injects the controllers from a WebRtcModule subcomponent and starts ChildMonitor with the stored
 * device id. It then initializes ChildRtcController with the monitor's sleep listener and goes
 * foreground with a ChildNotifier notification. Parent commands flow from the monitor to the RTC
 * controller. Connection states update the notification and, with errors, reach an optional
 * ServiceListener that a bound UI sets through LocalBinder.
 */
package com.evlaria.babymonitor3g.service

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.ServiceCompat
import androidx.lifecycle.LifecycleService
import app.di.WebRtcModule
import app.notify.ChildNotifier
import app.settings.SharedPrefs
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.exceptions.NoSelectedChildException
import com.evlaria.babymonitor3g.data.model.child_parent.ChildConnectionsState
import com.evlaria.babymonitor3g.data.model.child_parent.ParentCommand
import org.webrtc.SurfaceViewRenderer
import javax.inject.Inject

class ChildService : LifecycleService() {

    // Controllers (injected)
    @Inject
    lateinit var rtcController: ChildRtcController

    @Inject
    lateinit var stateController: ChildMonitor

    // Settings & crashlytics (injected)
    @Inject
    lateinit var shared: SharedPrefs

    @Inject
    lateinit var crashlytics: FirebaseCrashlytics

    // UI listener
    private var serviceListener: ServiceListener? = null

    // Lazy notifier builder
    private val lazyController = lazy { ChildNotifier(applicationContext) }

    /**
     * Returned from onBind so a client in the same process can reach the service object and call
     * its public methods directly.
     */
    inner class LocalBinder : Binder() {
        fun getService(): ChildService = this@ChildService
    }

    /**
     * Set by a bound UI; while no listener is set, every callback through it is dropped.
     */
    interface ServiceListener {
        fun onConnectionStateChanged(state: ChildConnectionsState)
        fun onStateReset()
        fun onError(error: Throwable)
    }

    // public API
    fun setLocalView(localView: SurfaceViewRenderer) = rtcController.attachRenderer(localView)
    fun setServiceListener(serviceListener: ServiceListener) {
        this.serviceListener = serviceListener
    }
    /**
     * Delegates only to detachRenderer and does not stop the service.
     */
    fun disconnect() = rtcController.detachRenderer()
    fun clearServiceListener() {
        serviceListener = null
    }
    fun setAudioEnabled(enabled: Boolean) = rtcController.setAudioEnabled(enabled)

    // service lifecycle
    override fun onBind(intent: Intent): IBinder {
        // LifecycleService.onBind is still called so that it dispatches its lifecycle event; its
        // result is replaced by a new LocalBinder.
        super.onBind(intent)
        return LocalBinder()
    }

    override fun onCreate() {
        super.onCreate()
        // Injection must come first: the lateinit fields read below throw
        // UninitializedPropertyAccessException until it has run.
        App.getApp(applicationContext).component.createSubcomponent(WebRtcModule()).inject(this)

        crashlytics.log("ChildService create")
        val deviceId = shared.deviceId.get()
        // With no device id the controllers are not started; the error is recorded and the
        // service stops itself.
        if (deviceId.isEmpty()) {
            NoSelectedChildException().let {
                // Goes to the UI listener if one is set, otherwise it is recorded in Crashlytics.
                serviceListener?.onError(it) ?: crashlytics.recordException(it)
            }
            val noChildType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK else 0
            // startForeground still runs before stopSelf, because a service launched with
            // startForegroundService must enter the foreground or the system raises an error.
            ServiceCompat.startForeground(this, 1112, lazyController.value.buildNotification(), noChildType)
            stopSelf()
            return
        }

        // The monitor starts first with commandListener, and its sleep listener is then handed to
        // the RTC controller.
        stateController.start(deviceId, commandListener)
        rtcController.initialize(rtcCallback, stateController.getSleepListener())
        // Type bits accumulate: media playback on Android 10 and later, plus microphone and camera
        // on Android 11 and later only when those permissions are granted. On recent Android,
        // declaring a type without its permission makes startForeground throw.
        var type = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            type = ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
        }

        val hasAudio = applicationContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && hasAudio) {
            type = type or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
        }

        val hasCamera = applicationContext.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && hasCamera) {
            type = type or ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA
        }

        ServiceCompat.startForeground(this, 1112, lazyController.value.buildNotification(), type)
    }

    override fun onDestroy() {
        // stop controllers
        stateController.stop()
        rtcController.dispose()

        lazyController.value.dismiss()
        clearServiceListener()
        crashlytics.log("ChildService destroy")

        super.onDestroy()
    }

    // control
    fun pause() {
        // Video pause and the monitor's active flag change together; resume reverses both.
        rtcController.setVideoPaused(true)
        stateController.setActive(false)
    }

    fun resume() {
        rtcController.setVideoPaused(false)
        stateController.setActive(true)
    }

    fun stop() {
        // Removes the notification, detaches the renderer and then requests a stop; onDestroy does
        // the controller teardown once no client remains bound.
        stopForeground(true)
        disconnect()
        stopSelf()
    }

    // callbacks
    private val rtcCallback = object : ChildRtcController.ControllerListener {
        // Each state change refreshes the foreground notification first, then reaches the UI
        // listener if one is set.
        override fun onConnectionStateChanged(state: ChildConnectionsState) {
            lazyController.value.onStateChanged(state)
            serviceListener?.onConnectionStateChanged(state)
        }

        override fun onError(error: Throwable) {
            serviceListener?.onError(error)
        }
    }

    private val commandListener = object : ChildMonitor.CommandListener {
        override fun onCommand(command: ParentCommand) {
            rtcController.handleParentCommand(command)
        }
        override fun onReady() {
            serviceListener?.onStateReset()
        }

        override fun onError(error: Throwable) {
            serviceListener?.onError(error)
        }
    }

    companion object {
        /**
         * BIND_AUTO_CREATE creates the service, running onCreate, if it is not already running.
         */
        fun bindService(context: Context, connection: ServiceConnection) {
            context.bindService(
                Intent(context, ChildService::class.java),
                connection,
                Context.BIND_AUTO_CREATE
            )
        }

        /**
         * Requires API 26; the service must call startForeground soon after, which onCreate does
         * on both of its paths.
         */
        fun startService(packageContext: Context) {
            packageContext.startForegroundService(Intent(packageContext, ChildService::class.java))
        }
    }
}
