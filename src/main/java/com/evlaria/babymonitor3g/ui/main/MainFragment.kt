/*
 * Role selection screen: it wires two role buttons to the view model and starts the child or
 * parent activity when the view model emits a start event. When an activity returns, its result
 * becomes either a view model call or a completed-session flag. Link, error and billing snackbars
 * share the single currentSnackbar slot, so a newer one can dismiss the older, and onDestroy
 * dismisses whatever is left. Injection runs in onViewCreated, so crashlytics and rxShared can
 * only be used by code that runs after the view exists. The notifications permission is requested
 * each time the view is created, and the answer is ignored.
 */
package com.evlaria.babymonitor3g.ui.main

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.exceptions.LocError
import com.evlaria.babymonitor3g.data.model.ActivityResult
import com.evlaria.babymonitor3g.data.model.EventObserver
import com.evlaria.babymonitor3g.data.model.SilentMode
import com.evlaria.babymonitor3g.data.model.child_parent.PresetRole
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import com.evlaria.babymonitor3g.ui.child.main.ChildActivity
import com.evlaria.babymonitor3g.ui.parent.ParentActivity
import app.binding.RoleSelectBinding
import app.ui.extensions.audioManager
import app.ui.extensions.createDialogWithMessage
import app.ui.extensions.notificationManager
import app.ui.extensions.setTextViewLines
import javax.inject.Inject
import material.MaterialIds
import res.ColorRes
import app.res.ResourceIds
import app.settings.SharedPrefs
import app.data.firebase.LiveDataUtils
import app.data.firebase.ViewUtils
import app.data.firebase.isPortrait
import app.data.firebase.observeValue
import app.data.firebase.openPlayStore
import app.data.firebase.openSubscriptions
import app.data.firebase.setStatusBarStyle

class MainFragment : BaseFragment<MainVM, RoleSelectBinding>(true) {

    @Inject lateinit var crashlytics: FirebaseCrashlytics
    /**
     * Read only by restoreRingerMode, for the last room name and the saved ringer state; the
     * result handlers use viewModel.sharedPrefs instead.
     */
    @Inject lateinit var rxShared: SharedPrefs

    /**
     * showMessage and showRetrySnackbar dismiss it before replacing it, showSnackbar just
     * overwrites it, and onMessageChanged dismisses it when the text is empty.
     */
    private var currentSnackbar: Snackbar? = null

    /* Registers a callback for starting Parent activity */
    private val parentLauncher =
        registerForActivityResult(ParentActivity.ParentContract(), ::handleParentResult)
    /* Registers a callback for starting Child activity */
    private val childLauncher =
        registerForActivityResult(ChildActivity.ChildResultContract(), ::handleChildResult)
    /* Registers a callback for requesting Notifications permission */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), ::onPermissionResult)

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        RoleSelectBinding.inflate(inflater, container, false)

    /**
     * Dismisses a still-showing indefinite snackbar and releases the view model's role
     * subscription; QuickLaunchFragment releases the state subscription instead.
     */
    override fun onDestroy() {
        super.onDestroy()
        currentSnackbar?.dismiss()
        viewModel.disposeRoleSubscription()
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume rather than once, so it also runs when returning from the
        // activities launched here.
        activity?.setStatusBarStyle(ColorRes.statusBar, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After this injection, crashlytics and rxShared become usable; the result handlers and
        // restoreRingerMode depend on it.
        App.getApp(requireContext().applicationContext)
            .component.inject(this)
        observeViewModel()

        binding.buttonOne.setOnClickListener(::onChildRoleClicked)
        binding.buttonTwo.setOnClickListener(::onParentRoleClicked)
        // The labels are reformatted and capped at two lines only in portrait; landscape keeps the
        // layout's own text.
        if (requireContext().isPortrait()) {
            binding.label2.setText(
                ViewUtils.formatText(getString(ResourceIds.description))
            )
            binding.label2.setTextViewLines(2)
            binding.label1.setText(ViewUtils.formatText(getString(ResourceIds.title)))
            binding.label1.setTextViewLines(2)
        }
        // Launched on each view creation; onPermissionResult ignores the answer, so a denial
        // changes nothing on this screen.
        permissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
    }

    /* The permission result is not used */
    private fun onPermissionResult(isGranted: Boolean?) {
    }

    private fun onChildRoleClicked(view: View) {
        // No activity is launched here; launching waits for the view model's childStart event,
        // which observeViewModel forwards to childLauncher.
        viewModel.observeRoleForState(PresetRole.CHILD)
    }
    private fun onParentRoleClicked(view: View) {
        viewModel.observeRoleForState(PresetRole.PARENT)
    }

    /**
     * A cancelled result passes its error on to the view model,
     * any other result marks the session as completed.
     */
    private fun handleParentResult(result: ActivityResult) {
        when (result.resultCode) {
            Activity.RESULT_CANCELED -> viewModel.handleParentError(result.error)
            else -> viewModel.sharedPrefs.sessionCompleted().set(true)
        }
    }

    /**
     * Same as the parent result, except that result code 120 restarts the child activity.
     */
    private fun handleChildResult(result: ActivityResult) {
        // Runs before the result code is checked, so the ringer is restored after every child
        // result, including cancel and restart.
        restoreRingerMode()
        when (result.resultCode) {
            Activity.RESULT_CANCELED -> viewModel.handleParentError(result.error)
            // Result code 120 re-emits childStart, which the observer in observeViewModel turns
            // into a new childLauncher.launch.
            120 -> {
                crashlytics.log("Restart child activity")
                LiveDataUtils.emit(viewModel.childStart)
            }
            else -> viewModel.sharedPrefs.sessionCompleted().set(true)
        }
    }

    /**
     * Restores the saved ringer mode if the saved silent mode had muted the sounds.
     */
    private fun restoreRingerMode() {
        val context = requireContext()
        // Without do-not-disturb access, changing the ringer mode can throw a SecurityException,
        // so the whole restore is skipped.
        if (!context.notificationManager.isNotificationPolicyAccessGranted) return
        if (rxShared.lastRoomName.isSet()) {
            // The silent mode is looked up by the last room name; only NO_SOUNDS and ALL restore
            // the ringer, and any other mode leaves the current ringer mode as it is.
            val lastMode = SilentMode.get(rxShared.lastRoomName.get())
            if (lastMode == SilentMode.NO_SOUNDS || lastMode == SilentMode.ALL)
                // The stored ringer state is converted with toInt() and applied as an AudioManager
                // ringer mode.
                context.audioManager.ringerMode = rxShared.ringerState.get().toInt()
        }
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so it ends with the view and is registered
     * again on the next onViewCreated.
     */
    private fun observeViewModel() {
        /* Launch callbacks for child and parent start */
        viewModel.childStart.observe(viewLifecycleOwner, EventObserver { childLauncher.launch(Unit) })
        viewModel.parentStart.observe(viewLifecycleOwner, EventObserver { parentLauncher.launch(Unit) })
        /* A non-empty text shows a snackbar, an empty one hides it */
        viewModel.roomName.observeValue(viewLifecycleOwner) { onMessageChanged(it) }
        /* Role buttons highlight the preset role */
        viewModel.selectedRole.observe(viewLifecycleOwner, ::updateRoleButtons)
        /* Show localized error messages */
        viewModel.errorEvent.observe(viewLifecycleOwner, EventObserver(::showLocError))
        /* Show a snackbar with an action opening the store */
        viewModel.billingError.observe(viewLifecycleOwner, EventObserver(::showRetrySnackbar))
        /* Show a dialog or message for the received list */
        viewModel.parentsOverflow.observe(viewLifecycleOwner, EventObserver(::onListReceived))
    }

    /**
     * The Unit payload only signals the event; the indefinite snackbar stays until its action is
     * tapped, another snackbar replaces it, or onDestroy dismisses it.
     */
    private fun showRetrySnackbar(error: Unit) {
        currentSnackbar?.dismiss()
        currentSnackbar = Snackbar.make(requireView(), ResourceIds.billingErrorMessage, Snackbar.LENGTH_INDEFINITE)
            .setAction(ResourceIds.actionOpen, ::openSettingsAction)
        currentSnackbar?.show()
    }

    /**
     * Action of the billing snackbar: it opens the store through the activity and does nothing
     * once the fragment is detached.
     */
    private fun openSettingsAction(view: View) {
        activity?.openPlayStore()
    }

    private fun onListReceived(list: List<String>) {
        showAlertForList(list)
    }

    private fun onMessageChanged(text: String) {
        if (text.isNotEmpty()) showSnackbar(text)
        else currentSnackbar?.dismiss()
    }

    /*
         Show localized error message in Snackbar.
     */
    private fun showLocError(error: LocError) {
        showMessage(error.toLocalizedString(requireContext()))
    }

    /**
     * Each button is compared with its own role, so at most one title is underlined at a time.
     */
    private fun updateRoleButtons(role: PresetRole) {
        binding.buttonOne.setQuickLaunch(role == PresetRole.CHILD)
        binding.buttonTwo.setQuickLaunch(role == PresetRole.PARENT)
    }

    private fun showSnackbar(text: String) {
        // The snackbar shows a fixed resource message; text is never displayed but is captured as
        // the link for the action.
        val snackbar = Snackbar.make(requireView(), ResourceIds.snackbarLinkMessage, Snackbar.LENGTH_INDEFINITE)
        // Raises the line limit to three; the ?. skips this when no view with that id is found.
        snackbar.view.findViewById<TextView>(MaterialIds.snackbarText)?.maxLines = 3
        snackbar.setAction(ResourceIds.actionOpen) { view -> openLink(text, view) }
        snackbar.show()
        // The previous snackbar is not dismissed first, unlike in showMessage and
        // showRetrySnackbar.
        currentSnackbar = snackbar
    }

    private fun showMessage(text: String) {
        currentSnackbar?.dismiss()
        // LENGTH_LONG, so unlike the link and billing snackbars this one hides on its own.
        currentSnackbar = Snackbar.make(requireView(), text, Snackbar.LENGTH_LONG)
        currentSnackbar?.show()
    }

    private fun showAlertForList(allIds: List<Any>) {
        // Items are joined with ", ", for example ["A1", "B2"] becomes "A1, B2" inside the dialog
        // message.
        val serialNumbers = allIds.joinToString(", ")
        // While audio is playing, a plain timed snackbar is shown instead of the dialog, and the
        // list is left out of it.
        if (!viewModel.sharedPrefs.audioPlaying.get()) {
            val message = getString(ResourceIds.overflowDialogMessage, serialNumbers)
            (requireActivity().createDialogWithMessage(message, null) {
                // Cancel maps to a no-op handler; the positive button switches MainActivity to the
                // subscription fragment.
                negativeButton(ResourceIds.cancel, ::onDialogIgnored)
                positiveButton(ResourceIds.subscription, ::onSubscriptionClicked)
            }
                .build() as AlertDialog)
                .show()
        }
        else {
            val message = getString(ResourceIds.overflowMessage)
            showMessage(message)
        }
    }

    private fun onDialogIgnored(it: DialogInterface) {}

    private fun onSubscriptionClicked(it: DialogInterface) {
        (activity as? MainActivity)
            ?.showFragment(MainActivity.FragmentType.SUBSCRIPTION, true)
    }

    private fun openLink(link: String, view: View) {
        // The link is the roomName text captured by showSnackbar's lambda; nothing happens once
        // the fragment is detached.
        activity?.openSubscriptions(link)
    }
}
