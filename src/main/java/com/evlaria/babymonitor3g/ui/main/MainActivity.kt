/*
 * Hosts the home screen, where a bottom navigation bar switches between the main, devices,
 * subscription and settings screens, and the QR scanner, parent QR and quick-launch screens sit on
 * top in a separate overlay container. Events from MainVM decide which dialogs and overlays
 * appear. Navigation taps, back presses, scan callbacks and linked-device messages take them away
 * again. An overlay is only removed while the activity is at least STARTED; otherwise a pending
 * flag is set and onResume finishes the removal. A FragmentType read from the launch intent picks
 * the first screen, and without one the main screen opens and the view model's auto-start flow
 * begins.
 */
package com.evlaria.babymonitor3g.ui.main

import app.alerts.UserProgressTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.base.BaseActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.common.LinkedMessageReceiver
import com.evlaria.babymonitor3g.data.model.EventObserver
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import com.evlaria.babymonitor3g.data.model.child_parent.PresetRole
import com.evlaria.babymonitor3g.data.model.messaging.LinkedMessage
import com.evlaria.babymonitor3g.heplers.AdHelper
import com.evlaria.babymonitor3g.notification.NotificationHelper
import com.evlaria.babymonitor3g.ui.lite.UpdateConsentDialog
import com.evlaria.babymonitor3g.ui.pairing.LinkedSuccessDialog
import com.evlaria.babymonitor3g.ui.pairing.ParentQrFragment
import com.evlaria.babymonitor3g.ui.pairing.qrScan.ScannerFragment
import com.evlaria.babymonitor3g.ui.parent.ParentActivity
import com.evlaria.babymonitor3g.ui.settings.SettingsFragment
import com.evlaria.babymonitor3g.ui.settings.devices.DevicesFragment
import com.evlaria.babymonitor3g.ui.settings.subscription.SubscriptionFragmentNew
import com.evlaria.babymonitor3g.ui.settings.subscription.SubscriptionFragmentOct2022
import app.binding.HomeScreenBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import logging.Logger
import remoteconfig.RemoteConfigManager
import app.res.ColorIds
import app.res.ResourceIds
import app.res.ThemeIds
import res.ViewIds
import res.XmlIds
import app.settings.SharedPrefs as RxShared
import app.data.firebase.setStatusBarStyle
import app.data.firebase.toVisibility

/**
 * Acts as the linked-success dialog listener, as the dismisser that LinkedMessageReceiver asks
 * before a linked-message notification is cleared, and as the scanner's result listener.
 */
class MainActivity : BaseActivity(), LinkedSuccessDialog.Listener,
    LinkedMessageReceiver.NotificationDismisser, ScannerFragment.ScanListener {

    /**
     * The overlay screens do not use this id; they pass ViewIds.overlayContainer to addFragment
     * explicitly.
     */
    override val containerId: Int
        get() = ViewIds.fragmentContainer

    private lateinit var binding: HomeScreenBinding

    /**
     * ViewModelProvider(this) scopes MainVM to this activity, so the same instance survives
     * configuration changes. The first access happens in onCreate, after injection.
     */
    val viewModel by lazy { createViewModel() }

    @Inject
    lateinit var rxShared: RxShared

    @Inject
    lateinit var crashlytics: FirebaseCrashlytics

    @Inject
    lateinit var adHelper: AdHelper

    @Inject
    lateinit var remoteConfig: RemoteConfigManager

    /**
     * These three flags record a removal that was asked for below STARTED. onResume clears each
     * one by retrying the matching pop method.
     */
    private var quickLaunchPending = false
    /**
     * Holds the latest confirm dialog so that onDestroy can dismiss it; each new confirm dialog
     * replaces the reference.
     */
    private var dialog: AlertDialog? = null
    private var scannerPending = false
    private var parentQrPending = false

    /**
     * Registered in onCreate with this activity as the dismisser, so shouldDismiss decides what
     * happens to each incoming linked message.
     */
    private val linkedMessageReceiver = LinkedMessageReceiver()

    /**
     * Each tab is paired with its bottom-navigation item and with whether the action bar is
     * visible; only SETTINGS shows it.
     */
    enum class FragmentType(
        val menuItemId: Int,
        val actionBarShown: Boolean
    ) {

        MAIN(ViewIds.navMain, false),
        DEVICES(ViewIds.navDevices, false),
        SUBSCRIPTION(ViewIds.navSubscription, false),
        SETTINGS(ViewIds.navSettings, true);

        // Builds a new fragment on every call. For SUBSCRIPTION, the remote-config flag chooses
        // between two subscription screens.
        fun createFragment(remoteConfig: RemoteConfigManager): Fragment {
            return when (this) {
                MAIN -> MainFragment()
                DEVICES -> DevicesFragment()
                SUBSCRIPTION ->
                    if (remoteConfig.isOct2022SubscriptionDesign) SubscriptionFragmentOct2022()
                    else SubscriptionFragmentNew()
                SETTINGS -> SettingsFragment()
            }
        }

        companion object {

            /**
             * This must equal the outer companion's key, because createIntent and
             * restartInSettings write the extra under that key and fromIntent reads it here.
             */
            private const val KEY_ACTIVE_FRAGMENT = "active_fragment_extra"

            /**
             * Returns null for a null intent or a missing extra. A name that matches no constant
             * makes valueOf throw IllegalArgumentException. For example, the extra "SETTINGS"
             * yields SETTINGS.
             */
            fun fromIntent(intent: Intent?): FragmentType? {
                val typeName = intent?.getStringExtra(KEY_ACTIVE_FRAGMENT)
                return typeName?.let { valueOf(it) }
            }

            /**
             * Returns null for any menu id that belongs to no constant.
             */
            fun fromMenuId(id: Int): FragmentType? = values()
                .find { it.menuItemId == id }
        }
    }

    companion object {

        private const val KEY_ACTIVE_FRAGMENT = "active_fragment_extra"

        /**
         * Stores the enum name, which fromIntent turns back into the constant when the new
         * activity is created.
         */
        fun createIntent(context: Context, fragmentType: FragmentType): Intent {
            return Intent(context, MainActivity::class.java)
                .putExtra(KEY_ACTIVE_FRAGMENT, fragmentType.name)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = HomeScreenBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // Injection has to come before any use of the lateinit fields below, such as crashlytics
        // on the next line; reading one earlier throws UninitializedPropertyAccessException.
        App.getApp(applicationContext)
            .component
            .inject(this)

        crashlytics.log("MainActivity onCreate")

        // This first access creates the view model and lets it follow the activity lifecycle.
        lifecycle.addObserver(viewModel)

        setStatusBarStyle(ColorIds.statusBar, false)

        setSupportActionBar(binding.toolbar)

        linkedMessageReceiver.register(this)

        observeViewModel()

        adHelper.attach(this, binding.adView)

        // The start-up screen choice runs only while the fragment manager has no primary
        // navigation fragment. The progress state is advanced and Play Services are checked at the
        // same point.
        if (supportFragmentManager.primaryNavigationFragment == null) {
            UserProgressTracker.advanceState(UserProgressState.MainScreen)

            val activeType = FragmentType.fromIntent(intent)

            checkPlayServices()

            // Only the default path, with no screen named in the intent, starts the auto-start
            // flow. A screen requested explicitly opens without it.
            if (activeType == null) {
                showFragment(FragmentType.MAIN, true)
                viewModel.autoStartFlow()
            } else
                showFragment(activeType, true)
        }

        // handleNavigationItem always returns true, so a tapped item is shown as selected even if
        // it maps to no FragmentType.
        binding.bottomNav.setOnNavigationItemSelectedListener(::handleNavigationItem)

        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // The counter goes up on every onCreate, and that includes recreations after configuration
        // changes.
        rxShared.loginAttempts.set(rxShared.loginAttempts.get() + 1)

        // Set default preferences
        PreferenceManager.setDefaultValues(this, XmlIds.pref_general, false)
        // Because readAgain is false, each file's defaults are applied only on the first run.
        // setDefaultValues never overwrites values the user has already stored.
        PreferenceManager.setDefaultValues(this, XmlIds.pref_feeds, false)
        PreferenceManager.setDefaultValues(this, XmlIds.pref_motion, false)
        PreferenceManager.setDefaultValues(this, XmlIds.pref_sound, false)
        PreferenceManager.setDefaultValues(this, XmlIds.pref_parent, false)


        // Remove subscription tab when remote config asks for it
        if (remoteConfig.isHideSubscriptionAfterPurchase) {
            val menu = binding.bottomNav.menu
            menu.removeItem(ViewIds.navSubscription)
        }
    }

    /**
     * A dialog still showing when the activity is destroyed would leak its window, so it is
     * dismissed and the reference is dropped here.
     */
    override fun onDestroy() {
        crashlytics.log("MainActivity onDestroy")

        dialog?.dismiss()
        dialog = null

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        crashlytics.log("MainActivity onResume")

        // onResume runs at a point where the activity is at least STARTED, so each deferred pop
        // retried here can now go through.
        if (quickLaunchPending) {
            popQuickLaunchFragment()
        }

        if (scannerPending) {
            popScannerFragment()
        }

        if (parentQrPending) {
            popParentQrFragment()
        }

        NotificationHelper.cancelAllNotifications(applicationContext)

        ParentActivity.sendMoveToFront(applicationContext)
    }

    private fun createViewModel() : MainVM {
        return ViewModelProvider(this).get(MainVM::class.java)
    }

    /**
     * The quick-launch overlay is removed before any tab switch, so it never stays above a new
     * tab.
     */
    private fun handleNavigationItem(item: MenuItem): Boolean {
        popQuickLaunchFragment()

        FragmentType.fromMenuId(item.itemId)?.also {
            showFragment(it)
        }

        return true
    }

    /**
     * If a SettingsFragment is present, the whole back stack is popped before the new screen is
     * added, which clears settings and any overlays. That pop is skipped after the state is saved
     * or once the manager is destroyed, because popBackStackImmediate throws IllegalStateException
     * then. Passing selectNav true also moves the bottom-nav highlight. For example,
     * showFragment(SETTINGS) shows the action bar and showFragment(MAIN) hides it.
     */
    fun showFragment(fragmentType: FragmentType, selectNav: Boolean = false) {
        val activeFragment =
            supportFragmentManager.findFragmentByTag(SettingsFragment::class.java.name)

        if (activeFragment != null
                && !supportFragmentManager.isStateSaved
                && !supportFragmentManager.isDestroyed) {
            supportFragmentManager.popBackStackImmediate(
                null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }

        if (selectNav) {
            binding.bottomNav.selectedItemId = fragmentType.menuItemId
        }

        addFragment(fragmentType.createFragment(remoteConfig))

        supportActionBar?.also {
            if (fragmentType.actionBarShown) it.show()
            else it.hide()
        }
    }

    /**
     * Each LiveData is observed with this activity as its owner, so the handlers only run while
     * the activity is at least STARTED. Each event kind opens a different dialog or overlay.
     */
    private fun observeViewModel() {
        viewModel.navigateToRoomSetup.observe(this, EventObserver {
            showUpdateConsent(it)
        })

        viewModel.showRoomSearch.observe(this, EventObserver {
            showSubscriptionCancelled(it)
        })

        viewModel.childRoomSetup.observe(this, EventObserver {
            promptScanner(it)
        })

        viewModel.parentRoomSetup.observe(this, EventObserver {
            promptParentQr(it)
        })

        viewModel.loading4.observe(this, EventObserver {
            handleQuickLaunch(it)
        })
    }

    private fun showUpdateConsent(visible: Boolean) {
        // One dialog at a time: each resume asks again while the choice is unknown.
        if (supportFragmentManager.findFragmentByTag(UpdateConsentDialog.TAG) != null) return
        val dialog = UpdateConsentDialog()
        dialog.show(supportFragmentManager, UpdateConsentDialog.TAG)
    }

    private fun showSubscriptionCancelled(visible: Boolean) {
        SubscriptionCancelledDialog.show(supportFragmentManager)
    }

    private fun promptScanner(visible: Boolean) {
        showConfirmDialog {
            showScanner()
        }
    }

    private fun promptParentQr(visible: Boolean) {
        showConfirmDialog {
            showParentQr()
        }
    }

    /**
     * The positive button runs onConfirm, and the negative button only closes the dialog.
     */
    private fun showConfirmDialog(onConfirm: () -> Unit) {
        dialog = MaterialAlertDialogBuilder(this, ThemeIds.themeDialogFrame)
            .setTitle(ResourceIds.confirmDialogTitle)
            .setMessage(ResourceIds.confirmDialogMessage)
            .setPositiveButton(ResourceIds.confirmDialogPositive) { _, _ -> onConfirm() }
            .setNegativeButton(ResourceIds.confirmDialogNegative, null)
            .show()
    }

    /**
     * contentFrame is made visible before the scanner is added to the overlay container.
     * onBackPressed and the quick-launch pop hide it again.
     */
    private fun showScanner() {
        binding.contentFrame.visibility = View.VISIBLE

        addFragment(ScannerFragment(), ViewIds.overlayContainer, true)
    }

    /**
     * The scanner is popped only when it is visible and the fragment manager can still change its
     * back stack. Below STARTED, nothing is popped; the pending flag is set and onResume calls
     * this method again.
     */
    private fun popScannerFragment() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            scannerPending = false

            val tagKey = ScannerFragment::class.java.name

            supportFragmentManager
                .findFragmentByTag(tagKey)
                ?.takeIf { it.isVisible }
                ?.takeIf { supportFragmentManager.isStateSaved.not() }
                ?.takeIf { supportFragmentManager.isDestroyed.not() }
                ?.also { supportFragmentManager.popBackStackImmediate() }
        } else {
            scannerPending = true
        }
    }

    private fun showParentQr() {
        binding.contentFrame.visibility = View.VISIBLE

        addFragment(ParentQrFragment(), ViewIds.overlayContainer, true)
    }

    /**
     * Works like popScannerFragment, except that after the QR screen is popped, the whole back
     * stack is cleared as well. Any screens stacked beneath it are removed too.
     */
    private fun popParentQrFragment() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            parentQrPending = false

            val tagKey = ParentQrFragment::class.java.name

            supportFragmentManager
                .findFragmentByTag(tagKey)
                ?.takeIf { it.isVisible }
                ?.takeIf { supportFragmentManager.isStateSaved.not() }
                ?.takeIf { supportFragmentManager.isDestroyed.not() }
                ?.also { supportFragmentManager.popBackStackImmediate() }

            // Then clear the whole back stack
            if (supportFragmentManager.isStateSaved.not()
                && supportFragmentManager.isDestroyed.not()
                && supportFragmentManager.isStateSaved.not()) {
                supportFragmentManager.popBackStackImmediate(
                    null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }
        } else {
            parentQrPending = true
        }
    }

    /**
     * While settings is visible, Back returns to the main tab instead of leaving the activity. In
     * every other case the status bar style is restored if the scanner is showing, the overlay
     * frame is hidden, and the default back handling runs.
     */
    override fun onBackPressed() {
        val activeFragment =
            supportFragmentManager.findFragmentByTag(SettingsFragment::class.java.name)

        if (activeFragment != null && activeFragment.isVisible) {
            showFragment(FragmentType.MAIN, true)

            Logger.log("Skipped back")

            return
        }

        supportFragmentManager
            .findFragmentByTag(ScannerFragment::class.java.name)
            ?.takeIf { it.isVisible }
            ?.also {
                Logger.log("Set status bar color on scanner backpressed")

                setStatusBarStyle(ColorIds.statusBar, false)
            }

        binding.contentFrame.visibility = View.GONE

        super.onBackPressed()
    }

    /**
     * Unlike the other pop methods, this one uses the asynchronous popBackStack and does not check
     * the fragment manager state. It also disposes the view model's state subscription.
     */
    private fun popQuickLaunchFragment() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            quickLaunchPending = false

            supportFragmentManager
                .findFragmentByTag(QuickLaunchFragment::class.java.name)
                ?.takeIf { it.isVisible }
                ?.also {
                    binding.contentFrame.visibility = View.GONE
                    supportFragmentManager.popBackStack()
                    viewModel.disposeStateSubscription()
                }
        } else {
            quickLaunchPending = true
        }
    }

    /**
     * The current intent is reused with the SETTINGS extra added. The new instance's onCreate
     * reads that extra through fromIntent and opens settings.
     */
    fun restartInSettings() {
        finish()

        startActivity(intent.putExtra(KEY_ACTIVE_FRAGMENT, FragmentType.SETTINGS.name))
    }

    /**
     * Returns true only in the fallback case, and only when the activity is below STARTED. If the
     * parent QR or the scanner is visible, that overlay is popped, the matching preset role is
     * applied, and the method returns false. Otherwise the success dialog is shown with the other
     * device's name and the default preset role is applied.
     */
    override fun shouldDismiss(linkedMessage: LinkedMessage): Boolean {
        val isParentQr = supportFragmentManager
            .findFragmentByTag(ParentQrFragment::class.java.name)
            ?.isVisible ?: false

        val isScanner = supportFragmentManager
            .findFragmentByTag(ScannerFragment::class.java.name)
            ?.isVisible ?: false

        val shouldDismiss =
            when {
                isParentQr -> {
                    popParentQrFragment()

                    viewModel.applyPresetRole(PresetRole.PARENT)

                    false
                }
                isScanner -> {
                    popScannerFragment()

                    viewModel.applyPresetRole(PresetRole.CHILD)

                    false
                }
                else -> {
                    val otherName = linkedMessage.otherName

                    LinkedSuccessDialog.show(otherName, supportFragmentManager)

                    viewModel.applyPresetRole()

                    lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED).not()
                }
            }

        Logger.log("Main activity dismiss notif: $shouldDismiss")

        return shouldDismiss
    }

    override fun onDismissed() {
        // No action needed
    }

    /**
     * The child start state is reset before the scanner is removed.
     */
    override fun onQrScanned(deviceName: String) {
        viewModel.resetChildStart()

        popScannerFragment()
    }

    /**
     * If the camera cannot start, the scanner is removed. A pending pop is deferred when this
     * happens in the background.
     */
    override fun onCameraStartFailed() {
        popScannerFragment()
    }


    /**
     * A true value adds the quick-launch overlay above the current tab, and false removes it
     * through the same guarded pop that navigation uses.
     */
    private fun handleQuickLaunch(visible: Boolean) {
        if (visible) {
            binding.contentFrame.visibility = View.VISIBLE

            addFragment(QuickLaunchFragment(), ViewIds.overlayContainer, true)
        } else {
            popQuickLaunchFragment()
        }
    }

    /**
     * Lets hosted fragments show or hide the bottom navigation bar.
     */
    fun setBottomNavigationVisible(visible: Boolean) {
        binding.bottomNav.visibility = visible.toVisibility()
    }
}
