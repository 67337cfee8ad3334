/*
 * Shows an animated guideline screen, then after a short delay swaps in a scanner fragment inside
 * a framed panel, and passes any scanned device name on to ChildActivity. A one-second interval
 * counts idle seconds, and touches on the frame restart it. After scanTimeout idle seconds the
 * screen backs out, and a progress bar fills during the final progressSpan seconds.
 * isCameraRunning is saved across recreation, so a restored instance goes straight to the scanner.
 * The back button, the panel button, camera failure, the timeout and a scan all leave this screen
 * and start ChildActivity.
 */
package com.evlaria.babymonitor3g.ui.pairing.qrScan

import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import app.binding.FramePanelBinding
import app.binding.LottieGuidelinesBinding
import app.data.firebase.setStatusBarStyle
import app.intents.ActivityIntents
import app.res.BoolRes
import app.res.ColorRes2
import app.res.ViewIds
import app.util.RxTransformers
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.ui.child.main.ChildActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Locale
import java.util.concurrent.TimeUnit

class ChildScannerActivity : AppCompatActivity(), ScannerFragment.ScanListener {


    private lateinit var binding: FramePanelBinding

    private var isCameraRunning = false

    /**
     * Seconds before the timeout at which the progress bar appears.
     */
    private val progressSpan = 5L
    /**
     * Used as seconds by the idle counter, but as a millisecond tick period by startProgressTimer.
     */
    private val scanTimeout = 30L

    private val disposables = CompositeDisposable()
    /**
     * Starts already disposed, so onDestroy can dispose it even when a restored instance never ran
     * the delay.
     */
    private var cameraStartDisposable: Disposable = Disposable.disposed()


    override fun attachBaseContext(newBase: Context?) {
        // With no context, or a null or empty stored language, the base context is passed on
        // unchanged.
        val language = newBase?.let { App.getApp(it).rxShared.languageCode.get() }
        super.attachBaseContext(if (!language.isNullOrEmpty()) withLocale(newBase, language) else newBase)
    }


    override fun onQrScanned(deviceName: String) {
        // Calls the superclass directly because this class's onBackPressed would also launch
        // ChildActivity, without the device name.
        super.onBackPressed()
        ActivityIntents.startActivity(this, ChildActivity::class.java,
            arrayOf(DEVICE_NAME_EXTRA to deviceName))
    }


    override fun onCameraStartFailed() {
        onBackPressed()
    }


    override fun onBackPressed() {
        super.onBackPressed()
        ActivityIntents.startActivity(this, ChildActivity::class.java, arrayOf())
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FramePanelBinding.inflate(layoutInflater)

        requestedOrientation =
            if (resources.getBoolean(BoolRes.portrait)) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        setStatusBarStyle(ColorRes2.statusBar, false)

        // A restored scanner skips the guideline animation and the start delay.
        isCameraRunning = savedInstanceState?.getBoolean(CAMERA_RUNNING_EXTRA) ?: false

        if (isCameraRunning)
            showScanner()
        else {
            setContentView(LottieGuidelinesBinding.inflate(layoutInflater).root)
            startCameraDelay()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        cameraStartDisposable.dispose()
    }


    override fun onPause() {
        super.onPause()
        // clear, unlike dispose, keeps the composite usable so onResume can add a new timer; the
        // start delay is held separately and keeps running while paused.
        disposables.clear()
    }


    override fun onResume() {
        super.onResume()
        // Before the scanner is shown, the timer is instead started by showScanner when the delay
        // fires.
        if (isCameraRunning) restartScanTimer()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(CAMERA_RUNNING_EXTRA, isCameraRunning)
        super.onSaveInstanceState(outState)
    }


    private fun showScanner() {
        setContentView(binding.root)
        binding.panel.actionButton.setOnClickListener {
            onBackPressed()
        }
        // Returning false leaves the touch unconsumed for the views underneath.
        binding.frame.setOnTouchListener { _, _ ->
            restartScanTimer()
            false
        }
        replaceFragment(ScannerFragment())
        restartScanTimer()
    }


    private fun startCameraDelay() {
        cameraStartDisposable = Single.timer(1100, TimeUnit.MILLISECONDS)
            .compose(RxTransformers.singleTransformer<Long>())
            .subscribeBy {
                // Set before showing the scanner so a later onSaveInstanceState records it.
                isCameraRunning = true
                showScanner()
            }
    }

    private fun replaceFragment(fragment: Fragment) {
        val tag = fragment::class.java.name
        // A recreated activity may already hold a restored ScannerFragment under this tag; adding
        // another would duplicate it.
        if (supportFragmentManager.findFragmentByTag(tag) != null) return

        val transaction = supportFragmentManager.beginTransaction()
            .replace(ViewIds.fragmentContainer, fragment, tag)

        // When not resumed, for example if the delay fires after state was saved,
        // commitAllowingStateLoss avoids the exception a normal commit would throw.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
            transaction.commitNow()
        else transaction
            .commitAllowingStateLoss()
    }


    // Counts seconds of inactivity: closes the scanner after scanTimeout,
    // and shows the progress bar for the last progressSpan seconds.
    fun restartScanTimer() {
        // Clearing drops both the idle counter and any progress timer already running.
        disposables.clear()
        binding.panel.progressBar.visibility = View.GONE
        binding.panel.progressBar.progress = 0

        disposables.plusAssign(Observable.interval(1000, TimeUnit.MILLISECONDS)
            .compose(RxTransformers.observableTransformer<Long>())
            .subscribeBy {
                when {
                    // interval emits 0 after the first second, so value n arrives at n+1 seconds:
                    // 25 at about 26 s starts the progress bar, 30 at about 31 s leaves.
                    it >= scanTimeout -> onBackPressed()
                    it == scanTimeout - progressSpan -> startProgressTimer() } } )
    }


    private fun startProgressTimer() {
        binding.panel.progressBar.visibility = View.VISIBLE

        // Ticks every 30 ms, and each value becomes n*30/5 = 6n, so after the 5-second span about
        // 166 ticks give a progress of about 996.
        disposables.plusAssign(Observable.interval(scanTimeout, TimeUnit.MILLISECONDS)
            .map { it * scanTimeout / progressSpan }
            .compose(RxTransformers.observableTransformer<Long>())
            .subscribeBy { binding.panel.progressBar.progress = it.toInt() } )
    }


    private fun withLocale(context: Context?, language: String): Context? {
        if (context == null) return null
        val locale = Locale(language)
        // This also changes the default locale for the whole process, not just this context.
        Locale.setDefault(locale)
        // Works on a copy so the base context's own configuration is left untouched.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }


    companion object {
        private const val DEVICE_NAME_EXTRA = "device_name_extra"
        private const val CAMERA_RUNNING_EXTRA = "camera_running_extra"
    }
}
