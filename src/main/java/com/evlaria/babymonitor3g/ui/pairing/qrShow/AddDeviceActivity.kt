/*
 * Hosts the add-device flow. It opens with `AddDeviceFragmentNew`, which can push `ShowQrFragment`
 * or `ScannerFragment` or launch `CodePairActivity`. A linked message or a QR scan each end it
 * with RESULT_OK and the other device's name under `DEV_NAME_KEY`. Code pairing finishes it with
 * no data. `DeviceNameContract` lets callers open this activity and read that name back.
 */
package com.evlaria.babymonitor3g.ui.pairing.qrShow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import app.base.BaseActivity
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.common.LinkedMessageReceiver
import com.evlaria.babymonitor3g.data.model.messaging.LinkedMessage
import com.evlaria.babymonitor3g.heplers.ShareResultHelper
import com.evlaria.babymonitor3g.ui.pairing.code.CodePairActivity
import com.evlaria.babymonitor3g.ui.pairing.qrScan.ScannerFragment
import app.binding.AppBarBinding

class AddDeviceActivity : BaseActivity(), LinkedMessageReceiver.NotificationDismisser, ScannerFragment.ScanListener {

    private lateinit var binding : AppBarBinding

    companion object {
        /**
         * The key shared by both `setResult` calls and `DeviceNameContract.parseResult`.
         */
        const val DEV_NAME_KEY = "device_name_extra"
    }

    private val layoutResId = R.id.fragment_container

    /**
     * Both objects are created on first use, in `onCreate`, where each registers with this
     * activity.
     */
    private val messageReceiverLazy = lazy { createMessageReceiver() }
    private val shareResultHelperLazy = lazy { createShareResultHelper() }
    private val messageReceiver by messageReceiverLazy
    private val shareResultHelper by shareResultHelperLazy

    /**
     * Registered at construction, as the activity result API needs registration before the
     * activity starts. Only RESULT_OK finishes; any other result keeps the user on the menu.
     */
    private val pairLauncher = registerForActivityResult(CodePairActivity.PairActivityContract()) {
        finishIfOk(it)
    }

    private fun createShareResultHelper(): ShareResultHelper {
        return ShareResultHelper()
    }

    private fun createMessageReceiver(): LinkedMessageReceiver {
        return LinkedMessageReceiver()
    }

    private fun finishIfOk(it: Int?) {
        if (it == Activity.RESULT_OK) {
            finish()
        }
    }

    fun startCodePairing() {
        pairLauncher.launch(Unit)
    }

    fun showQrCode() {
        addFragment(ShowQrFragment(), containerId, true)
    }

    fun showScanner() {
        addFragment(ScannerFragment(), containerId, true)
    }

    override fun shouldDismiss(linkedMessage: LinkedMessage): Boolean {
        // The other device's name from the linked message is returned exactly as a scanned name
        // would be.
        setResult(Activity.RESULT_OK, Intent().putExtra(DEV_NAME_KEY, linkedMessage.otherName))
        finish()
        return false
    }

    override fun onQrScanned(deviceName: String) {
        setResult(Activity.RESULT_OK, Intent().putExtra(DEV_NAME_KEY, deviceName))
        finish()
    }

    override fun onCameraStartFailed() {
        // A camera failure acts as a back press, popping the scanner or finishing if nothing is
        // under it.
        onBackPressed()
    }

    override val containerId: Int
        get() {
            return layoutResId
        }

    override fun onBackPressed() {
        // The root fragment is added with the same back-stack flag, so one entry means only the
        // root is left. Finishing here avoids popping to an empty container.
        if (supportFragmentManager.backStackEntryCount <= 1)
            finish()
        else {
            // Popping after the state is saved throws, so the back press is ignored then.
            if (!supportFragmentManager.isStateSaved && !supportFragmentManager.isDestroyed)
                supportFragmentManager.popBackStackImmediate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AppBarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        messageReceiver.register(this, false)
        // After recreation the fragment manager restores the back stack, so the root fragment is
        // only added on a fresh start.
        if (supportFragmentManager.backStackEntryCount == 0) {
            addFragment(AddDeviceFragmentNew(), containerId, true)
        }

        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener { onBackPressed() }
        shareResultHelper.register(this)
    }

    class DeviceNameContract : ActivityResultContract<Unit, String?>() {
        override fun createIntent(context: Context, input: Unit): Intent {
            return Intent(context, AddDeviceActivity::class.java)
        }

        /**
         * The result code is ignored; any result carrying the extra yields the name, otherwise
         * null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): String? {
            return intent?.getStringExtra(DEV_NAME_KEY)
        }
    }
}
