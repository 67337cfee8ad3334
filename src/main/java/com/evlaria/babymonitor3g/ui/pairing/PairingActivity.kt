/*
 * Hosts the pairing flow: each screenState value from PairingViewModel picks the fragment shown in
 * the container. One-shot events from the view model share a link, launch code pairing, or leave
 * for the main screen. Pairing is reported here from a linked message through
 * LinkedMessageReceiver, from a scanned QR code, or from a successful CodePairActivity result.
 * Only the code-pairing path calls emitFinishEvent here. Any finishEvent, whatever its source,
 * starts MainActivity and closes this task's activities.
 */
package com.evlaria.babymonitor3g.ui.pairing

import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.common.LinkedMessageReceiver
import com.evlaria.babymonitor3g.data.model.EventObserver
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import com.evlaria.babymonitor3g.data.model.messaging.LinkedMessage
import com.evlaria.babymonitor3g.heplers.ShareResultHelper
import com.evlaria.babymonitor3g.ui.main.MainActivity
import com.evlaria.babymonitor3g.ui.onboarding.BoardingMainFragment
import com.evlaria.babymonitor3g.ui.pairing.code.CodePairActivity
import com.evlaria.babymonitor3g.ui.pairing.qrScan.ScannerFragment
import app.binding.ContainerBinding
import app.data.firebase.observeValue
import app.data.firebase.shareDeepLink
import logging.Logger
import app.intents.ActivityIntents
import res.ViewIds
import res.Strings
import res.Styles
import app.alerts.UserProgressTracker

class PairingActivity : BaseActivity(),
    LinkedMessageReceiver.NotificationDismisser,
    ScannerFragment.ScanListener {

    /**
     * Maps each screen state to a freshly created fragment. qr is true only for ParentQrShow and
     * Scanner, and it is passed to addFragment as its third argument.
     */
    enum class FragmentType(private val qr: Boolean) {
        Boarding(false),
        WaitingNetwork(false),
        RolePicker(false),
        ParentQrShow(true),
        Scanner(true);

        fun createFragment(): Fragment {
            return when (this) {
                Boarding -> BoardingMainFragment()
                WaitingNetwork -> WaitingNetworkFragment()
                RolePicker -> RolePickerFragment()
                ParentQrShow -> ParentQrFragment()
                Scanner -> ScannerFragment()
            }
        }

        fun getQr() = qr
    }

    override val containerId: Int = ViewIds.fragmentContainer
    private lateinit var binding: ContainerBinding

    private val shareResultHelper by lazy { createShareResultHelper() }

    private val messageReceiver by lazy { createLinkedMessageReceiver() }

    /**
     * This is registered as a field initializer because activity result launchers must be
     * registered before the activity reaches STARTED.
     */
    private val launcher = registerForActivityResult(CodePairActivity.PairActivityContract(), ::onCodePairResult)

    private var dialog: AlertDialog? = null

    /**
     * ViewModelProvider(this) returns the same instance for the activity's lifetime, including
     * across configuration changes, so repeated calls share state.
     */
    fun getViewModel(): PairingViewModel = ViewModelProvider(this).get(PairingViewModel::class.java)
    private fun getLinkedMessageReceiver() = messageReceiver
    @JvmName("shareResultHelperOrNull") private fun getShareResultHelper() = shareResultHelper

    private fun createLinkedMessageReceiver() = LinkedMessageReceiver()
    private fun createShareResultHelper() = ShareResultHelper()

    /**
     * Tracks whether the link came from a shown QR or from the link notification, and forwards
     * fromQr to the view model. It returns false for every message.
     */
    override fun shouldDismiss(linkedMessage: LinkedMessage): Boolean {
        val state = if (linkedMessage.fromQr) UserProgressState.QrShowSuccess
        else UserProgressState.LinkNotificationSuccess
        UserProgressTracker.track(state)
        getViewModel().onPaired(linkedMessage.fromQr)
        return false
    }

    /**
     * deviceName is ignored here, and the view model records pairing in the child role.
     */
    override fun onQrScanned(deviceName: String) {
        UserProgressTracker.track(UserProgressState.ScannerSuccess)
        getViewModel().onPairedAsChild()
    }

    override fun onCameraStartFailed() {
        UserProgressTracker.track(UserProgressState.ScannerError)
        // Kept in a field so that onDestroy can dismiss it. The positive button asks the view
        // model to copy the pairing link, and the neutral button only closes the alert.
        dialog = MaterialAlertDialogBuilder(this, Styles.alertDialog)
            .setMessage(Strings.scannerError)
            .setNeutralButton(Strings.dismiss, ::onNeutralClick)
            .setPositiveButton(Strings.copyLink, ::onRetryClick)
            .show()
    }

    override fun onBackPressed() {
        Logger.log("back stack enter: ${supportFragmentManager.backStackEntryCount}")
        // With one entry or none, popping would leave the container empty, so the activity
        // finishes instead. popBackStackImmediate throws once state is saved, so in that case the
        // press does nothing. For example, with three entries a press pops back to two.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            finish()
        } else if (!supportFragmentManager.isStateSaved && !supportFragmentManager.isDestroyed) {
            supportFragmentManager.popBackStackImmediate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        App.getApp(applicationContext).component.inject(this)
        // Passes this activity, whose shouldDismiss handles each linked message.
        getLinkedMessageReceiver().register(this, false)
        // Each state value goes through showFragment, which creates a new fragment instance.
        getViewModel().screenState.observeValue(this) { showFragment(it) }
        getShareResultHelper().register(this)
        getViewModel().copiedLink.observe(this, EventObserver(::shareUrl))
        getViewModel().finishEvent.observe(this, EventObserver(::openMainAndFinish))
        getViewModel().pairingCodeEvent.observe(this, EventObserver(::launchCodePairing))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the alert's window from outliving the activity.
        dialog?.dismiss()
        dialog = null
    }

    private fun showFragment(fragmentType: FragmentType) {
        addFragment(fragmentType.createFragment(), containerId, fragmentType.getQr())
        if (fragmentType == FragmentType.RolePicker) {
            checkPlayServices()
        }
    }

    private fun shareUrl(url: String) {
        // The link is shared under this device's name, read synchronously with get().
        val deviceName = getViewModel().rxShared.installId.get()
        shareDeepLink(url, deviceName)
    }

    /**
     * finishAffinity also closes the activities below this one in the task, so pressing back in
     * MainActivity does not return to pairing. fromQr is not used.
     */
    private fun openMainAndFinish(fromQr: Boolean) {
        ActivityIntents.startActivity(this, MainActivity::class.java, arrayOf())
        finishAffinity()
    }

    private fun launchCodePairing(dummy: Boolean) {
        launcher.launch(Unit)
    }

    /**
     * A null result or any code other than RESULT_OK, such as a cancelled code pairing, leaves the
     * user on the current screen.
     */
    private fun onCodePairResult(activityResult: Int?) {
        if (activityResult == RESULT_OK) {
            getViewModel().emitFinishEvent()
        }
    }

    private fun onRetryClick(dialog: DialogInterface, button: Int) {
        getViewModel().copyLinkToClipboard()
    }

    private fun onNeutralClick(dialog: DialogInterface, button: Int) {
    }
}
