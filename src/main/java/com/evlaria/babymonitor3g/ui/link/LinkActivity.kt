/*
 * Handles an incoming pairing link. It reads a device id from the launch intent and starts pairing
 * through DevicePairingViewModel, and the view model's values then drive the snackbar, the
 * progress views, the error dialog and the success dialog. onCreate must inject dependencies
 * before listenForDynamicLinks, because that call uses dynamicLinks. Most exits go through
 * openNextActivity, which picks PairingActivity or MainActivity from stored settings and finishes
 * this screen. Dismissing the success dialog goes straight to MainActivity instead.
 * attachBaseContext applies a stored language code before any resources are loaded.
 */
package com.evlaria.babymonitor3g.ui.link

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity

import app.alerts.UserProgressTracker as AnalyticsTracker
import app.binding.ProgressMessageBinding
import app.sharing.DynamicLinkRepository
import logging.logd
import app.pairing.DevicePairingViewModel
import app.settings.SharedPrefs
import app.res.BoolRes
import app.res.ResourceIds
import app.util.RxTransformers
import app.data.firebase.observeValue
import app.data.firebase.recordException

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.exceptions.LocError
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import com.evlaria.babymonitor3g.ui.main.MainActivity
import com.evlaria.babymonitor3g.ui.pairing.LinkedSuccessDialog
import com.evlaria.babymonitor3g.ui.pairing.PairingActivity

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy

import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

import javax.inject.Inject

import org.jetbrains.anko.AlertBuilder
import app.ui.extensions.createDialogWithMessage
import app.intents.ActivityIntents

class LinkActivity : AppCompatActivity(), LinkedSuccessDialog.Listener {

    @Inject
    lateinit var dynamicLinks: DynamicLinkRepository

    @Inject
    lateinit var crashlytics: FirebaseCrashlytics

    @Inject
    lateinit var rxShared: SharedPrefs

    /**
     * Keeps the last received id so applyLink can be retried after the Play services error dialog
     * returns in onActivityResult.
     */
    private var sharedId: String? = null
    private lateinit var binding: ProgressMessageBinding
    private val viewModel: DevicePairingViewModel by viewModels()
    private val googleApi by lazy { createGoogleApi() }
    /**
     * Created on first use, which happens from an observer after setContentView. It is null when
     * the content view has no child, so every use goes through ?.
     */
    private val snackbar: Snackbar? by lazy { createSnackbar(this) }
    /**
     * Starts as an already-disposed placeholder, so onDestroy has something to dispose even if no
     * subscription was made.
     */
    private var disposable: Disposable = Disposable.disposed()

    /**
     * A link that produces nothing within 3 seconds fails with TimeoutException. Errors,
     * completion and each emitted id go to the three handlers in that order, after
     * RxTransformers.applySchedulers sets the threads.
     */
    private fun listenForDynamicLinks() {
        disposable = dynamicLinks.getPairingDeviceFromIntent(this)
                .timeout(3, TimeUnit.SECONDS)
                .compose(RxTransformers.applySchedulers<String>())
                .subscribeBy({ handleLinkError(this, it) },
                        { onLinkComplete(this) },
                        { onSharedIdReceived(this, it) }
                )
    }

    /**
     * A timeout is only recorded to crashlytics. Any other error is also tracked as WrongLink. In
     * both cases the user moves on to the next screen.
     */
    private fun handleLinkError(activity: LinkActivity, e: Throwable) {
        if (e is TimeoutException) {
            activity.crashlytics.recordException(e)
        } else {
            AnalyticsTracker.trackProgress(UserProgressState.WrongLink)
            e.recordException()
        }
        activity.openNextActivity()
    }

    private fun onLinkComplete(activity: LinkActivity) {
        activity.openNextActivity()
    }

    private fun onSharedIdReceived(activity: LinkActivity, id: String) {
        activity.sharedId = id
        activity.applyLink(id)
    }

    /**
     * Queried again on each call, so applyLink reads the current status up to three times.
     */
    private fun getPlayServicesStatus() = googleApi.isGooglePlayServicesAvailable(applicationContext)

    private fun createSnackbar(activity: LinkActivity): Snackbar? {
        val view = activity.findViewById<View>(android.R.id.content)
        val contentView = (view as? ViewGroup)?.getChildAt(0)
        return if (contentView != null) Snackbar.make(contentView, ResourceIds.pairingInProgress, Snackbar.LENGTH_INDEFINITE) else null
    }

    private fun createGoogleApi(): GoogleApiAvailability = GoogleApiAvailability.getInstance()

    /**
     * Pairing starts only when Play services report SUCCESS. Otherwise the platform error dialog
     * is shown with REQUEST_GOOGLE_PLAY, which onActivityResult uses to retry with sharedId.
     */
    private fun applyLink(s: String) {
        if (getPlayServicesStatus() == ConnectionResult.SUCCESS) {
            viewModel.startPairing(s)
        } else {
            googleApi.showErrorDialogFragment(this, getPlayServicesStatus(), REQUEST_GOOGLE_PLAY)
            crashlytics.recordException(Exception("Google service error code: " + getPlayServicesStatus()))
        }
    }

    /**
     * An empty stored room id together with a disabled microphone leads to PairingActivity. Any
     * other combination, such as a stored room with the microphone off, opens MainActivity. Both
     * paths finish this activity.
     */
    private fun openNextActivity() {
        logd("openNextActivity")
        val isRoomEmpty = rxShared.roomId.get().isEmpty()
        val isMicEnabled = rxShared.micEnabled.get()

        if (isRoomEmpty && !isMicEnabled) {
            ActivityIntents.startActivity(this@LinkActivity, PairingActivity::class.java, arrayOf())
        } else {
            ActivityIntents.startActivity(this@LinkActivity, MainActivity::class.java, arrayOf())
        }
        this@LinkActivity.finish()
    }

    private fun tintProgress() {
        binding.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.WHITE)

    }

    /**
     * Touching outside the dialog does not close it, so the OK button is the only way out, and it
     * continues to the next screen.
     */
    private fun showErrorDialog(errorText: String) {
        val dialog = createDialogWithMessage(errorText, getString(ResourceIds.errorTitle)) {
            configureErrorDialog(this@LinkActivity, this)
        }.build() as AlertDialog

        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun configureErrorDialog(activity: LinkActivity, builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton(android.R.string.ok) { onErrorDialogOk(activity, it) }
    }

    private fun onErrorDialogOk(activity: LinkActivity, dialog: DialogInterface) {
        activity.openNextActivity()
    }

    private fun onLocError(activity: LinkActivity, message: LocError) {
        AnalyticsTracker.trackProgress(UserProgressState.WrongLink)
        activity.showErrorDialog(message.toLocalizedString(activity))
    }

    private fun setSnackbarVisible(activity: LinkActivity, visible: Boolean) {
        if (visible) activity.snackbar?.show()
        else activity.snackbar?.dismiss()
    }

    private fun onLinkApplied(activity: LinkActivity, deviceName: String) {
        AnalyticsTracker.trackProgress(UserProgressState.LinkApplySuccess)
        LinkedSuccessDialog.show(deviceName, activity.supportFragmentManager)
    }

    /**
     * INVISIBLE rather than GONE keeps the layout space of both views when they are hidden.
     */
    private fun setProgressVisible(activity: LinkActivity, visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.INVISIBLE
        activity.binding.progressBar.visibility = visibility
        activity.binding.messageText.visibility = visibility
    }

    /**
     * Changes the process-wide default Locale as well as the configuration of the returned
     * context. A null context passes through as null.
     */
    private fun wrapWithLocale(context: Context?, language: String): Context? {
        if (context == null) {
            return null
        }
        val locale = Locale(language)
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    /**
     * The language code is read through App because injected fields are not set until onCreate. A
     * null or empty code leaves the base context unchanged.
     */
    override fun attachBaseContext(newBase: Context?) {
        val deviceLang = if (newBase != null) App.getApp(newBase).rxShared.languageCode.get() else null

        if (deviceLang.isNullOrEmpty()) {
            super.attachBaseContext(newBase)
        } else {
            super.attachBaseContext(wrapWithLocale(newBase, deviceLang))
        }
    }

    /**
     * The success dialog always leads to MainActivity, without the room and microphone check in
     * openNextActivity.
     */
    override fun onDismissed() {
        ActivityIntents.startActivity(this, MainActivity::class.java, arrayOf())
        this.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProgressMessageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        try {
            requestedOrientation = if (resources.getBoolean(BoolRes.portraitOnly))
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } catch (e: IllegalStateException) {
            // ignored: the current orientation is kept
        }

        App.getApp(applicationContext).component.inject(this)

        listenForDynamicLinks()
        observeViewModel()
        tintProgress()
    }

    /**
     * Each observer forwards one view model value: pairing errors open the dialog, the in-progress
     * flag toggles the snackbar, a device name means success, and the busy flag toggles the
     * progress views.
     */
    private fun observeViewModel() {
        viewModel.pairingError.observeValue(this) {
            onLocError(this, it)
        }
        viewModel.pairingInProgress.observeValue(this) {
            setSnackbarVisible(this, it)
        }
        viewModel.deviceName.observeValue(this) {
            onLinkApplied(this, it)
        }
        viewModel.pairingBusy.observeValue(this) {
            setProgressVisible(this, it)
        }
    }

    /**
     * Only the Play services request is handled. If no id was stored, the missing id is recorded
     * as an exception instead of retrying.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_GOOGLE_PLAY) {
            sharedId?.let { applyLink(it) } ?: Exception("SharedId cant be null here").recordException()
        }
    }


    /**
     * Disposing stops the link handlers from running after the activity is destroyed.
     */
    override fun onDestroy() {
        disposable.dispose()
        super.onDestroy()
    }

    companion object {
        // play service validation request code
        private const val REQUEST_GOOGLE_PLAY = 101
    }
}
