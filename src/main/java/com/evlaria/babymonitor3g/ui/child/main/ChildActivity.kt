package com.evlaria.babymonitor3g.ui.child.main

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import app.binding.VideoCallBinding2
import app.data.firebase.hasPermission
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.exceptions.DeletedFromRoom
import com.evlaria.babymonitor3g.data.model.ActivityResult
import com.evlaria.babymonitor3g.data.model.EventObserver
import com.evlaria.babymonitor3g.data.model.child_parent.ChildConnectionsState
import com.evlaria.babymonitor3g.service.ChildService
import com.evlaria.babymonitor3g.ui.pairing.LinkedSuccessDialog
import com.evlaria.babymonitor3g.ui.pairing.qrScan.ChildScannerActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject
import org.webrtc.EglBase
import org.webrtc.GlRectDrawer

/**
 * The child's station: camera preview, status header and controls. It runs ChildService while
 * open; the screen dims when the countdown of ChildViewModel ends and lights up on any touch.
 */
class ChildActivity : BaseActivity(), ChildService.ServiceListener {

    @Inject
    lateinit var eglBase: EglBase

    @Inject
    lateinit var crashlytics: FirebaseCrashlytics

    private lateinit var binding: VideoCallBinding2
    private val viewModel by lazy { ViewModelProvider(this)[ChildViewModel::class.java] }
    private var childService: ChildService? = null
    private var serviceBound = false

    override val containerId: Int get() = binding.bottomLeftFrame.id

    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (result.values.all { it }) startStation() else viewModel.showWarning.value = true
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            val service = (binder as ChildService.LocalBinder).getService()
            childService = service
            service.setServiceListener(this@ChildActivity)
            if (viewModel.refreshing.value != false) service.setLocalView(binding.localRenderer)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            childService = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoCallBinding2.inflate(layoutInflater)
        setContentView(binding.root)
        App.getApp(applicationContext).component.inject(this)
        crashlytics.log("ChildActivity onCreate")
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        binding.localRenderer.init(eglBase.eglBaseContext, null, EglBase.CONFIG_PLAIN, GlRectDrawer())

        addFragment(ChildHeaderFragment(), binding.topLeftFrame.id)
        addFragment(ChildControlsFragment(), binding.bottomLeftFrame.id)

        viewModel.error.observe(this, EventObserver { finishWithError(DeletedFromRoom()) })
        viewModel.refreshing.observe(this) { setScreenLit(it) }
        viewModel.showWarning.observe(this) {
            if (it) Toast.makeText(this, R.string.child_permissions_warning, Toast.LENGTH_LONG).show()
        }

        intent.getStringExtra(DEVICE_NAME_EXTRA)?.let { LinkedSuccessDialog.show(it, supportFragmentManager) }

        if (permissions.all { hasPermission(it) }) {
            startStation()
        } else {
            viewModel.state.value = ChildViewModel.ChildState.WAITING_PERMISSIONS
            permissionLauncher.launch(permissions)
        }
    }

    private fun startStation() {
        viewModel.state.value = ChildViewModel.ChildState.STARTING
        ChildService.startService(applicationContext)
        ChildService.bindService(applicationContext, serviceConnection)
        serviceBound = true
    }

    override fun onStart() {
        super.onStart()
        viewModel.setActive(true)
        childService?.resume()
    }

    override fun onStop() {
        super.onStop()
        viewModel.setActive(false)
        if (!isChangingConfigurations && !isFinishing) childService?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        crashlytics.log("ChildActivity onDestroy")
        childService?.run {
            clearServiceListener()
            disconnect()
        }
        if (serviceBound) applicationContext.unbindService(serviceConnection)
        if (isFinishing) stopService(Intent(applicationContext, ChildService::class.java))
        binding.localRenderer.release()
    }

    override fun onBackPressed() {
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        if (viewModel.refreshing.value != true) viewModel.refresh()
    }

    /**
     * A dimmed screen drops its brightness and the camera preview; a lit one brings both back.
     */
    private fun setScreenLit(lit: Boolean) {
        window.attributes = window.attributes.apply {
            screenBrightness = if (lit) WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE else DIM_BRIGHTNESS
        }
        childService?.run { if (lit) setLocalView(binding.localRenderer) else disconnect() }
    }

    override fun onConnectionStateChanged(state: ChildConnectionsState) {
        viewModel.state.value = when (state) {
            ChildConnectionsState.DISCONNECTED -> ChildViewModel.ChildState.ONLINE
            ChildConnectionsState.ONE_CONNECTED -> ChildViewModel.ChildState.ONE_PARENT
            ChildConnectionsState.TWO_CONNECTED -> ChildViewModel.ChildState.TWO_PARENTS
        }
    }

    override fun onStateReset() {
        if (viewModel.state.value?.isConnected() != true) {
            viewModel.state.value = ChildViewModel.ChildState.ONLINE
            viewModel.refresh()
        }
    }

    override fun onError(error: Throwable) {
        if (error is SocketTimeoutException || error is UnknownHostException) {
            childService?.stop()
            setResult(RESULT_RESTART)
            finish()
        } else finishWithError(error)
    }

    /**
     * Leaves for the scanner; the station is stopped first because the scanner needs the camera.
     * The scanner starts this screen again when it closes.
     */
    fun openScanner() {
        childService?.stop()
        startActivity(Intent(this, ChildScannerActivity::class.java))
        setResult(RESULT_OK)
        finish()
    }

    fun stopStreaming() {
        childService?.stop()
        setResult(RESULT_OK)
        finish()
    }

    private fun finishWithError(error: Throwable) {
        childService?.stop()
        setResult(RESULT_CANCELED, Intent().putExtra(EXCEPTION_EXTRA, error))
        finish()
    }

    class ChildResultContract : ActivityResultContract<Unit, ActivityResult>() {

        override fun createIntent(context: Context, input: Unit): Intent =
            Intent(context, ChildActivity::class.java)

        override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult =
            ActivityResult(resultCode, intent?.getSerializableExtra(EXCEPTION_EXTRA) as? Throwable)
    }

    companion object {
        private const val DEVICE_NAME_EXTRA = "device_name_extra"
        private const val EXCEPTION_EXTRA = "exception_extra"
        private const val RESULT_RESTART = 120
        private const val DIM_BRIGHTNESS = 0.01f
    }
}
