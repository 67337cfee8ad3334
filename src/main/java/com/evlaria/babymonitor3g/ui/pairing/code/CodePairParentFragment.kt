/*
 * Drives the parent side of code pairing: the user types a four-digit code into a pin view, and
 * the code is debounced, normalized and handed to the view model's startPairing together with the
 * host activity's reserved codes. The view model answers through LiveData and one-shot events
 * observed in onViewCreated. Each answer maps to a message dialog, the progress bar, the waiting
 * dialog or the activity finishing with a result. Input observation starts on resume, and pausing
 * starts a 120-second timer. If that timer fires, it rolls back the pairing and stops input, so
 * the next resume must subscribe again.
 */
package com.evlaria.babymonitor3g.ui.pairing.code

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import app.alerts.UserProgressTracker
import app.binding.PinCodeBinding
import app.data.firebase.observeValue
import app.data.firebase.recordException
import app.data.firebase.LiveDataUtils
import logging.Logger
import app.res.ResourceIds
import io.reactivex.rxjava3.kotlin.subscribeBy
import org.jetbrains.anko.AlertBuilder
import app.ui.extensions.createDialogWithMessage
import app.util.KeyboardUtils
import app.util.RxTransformers
import com.jakewharton.rxbinding4.widget.textChanges
import com.evlaria.babymonitor3g.data.model.EventObserver
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import com.evlaria.babymonitor3g.data.model.pairing.PairingDevice
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import pairing.PairingViewModel2

class CodePairParentFragment : BaseFragment<PairingViewModel2, PinCodeBinding>
    (useActivityViewModel = false) {

    companion object

    /**
     * Starts disposed so onDestroy has something to dispose even when input was never observed;
     * observePinInput replaces it.
     */
    private var codeSubscription: Disposable = Disposable.disposed()
    private val inputMethodManager: InputMethodManager by lazy { createInputMethodManager() }
    /**
     * Built on first use by setAlertDialogVisible; the same instance is then shown and dismissed
     * each time codeAccepted toggles.
     */
    private val alertDialog: AlertDialog by lazy { createAlertDialog() }
    /**
     * Starting disposed makes the first onResume begin observing input; onResume reads isDisposed
     * to tell an expired or absent timer from one still counting.
     */
    private var timerSubscription: Disposable = Disposable.disposed()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): PinCodeBinding {
        return PinCodeBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel?.resetSignal?.observe(viewLifecycleOwner, EventObserver(::handleNavigateBack))

        viewModel?.pairingLoading?.observeValue(viewLifecycleOwner) { setProgressVisible(it) }
        viewModel?.otherParentConnecting?.observe(
            viewLifecycleOwner,
            EventObserver(::showPairingError)
        )
        viewModel?.bothDevicesInRoom?.observeValue(viewLifecycleOwner) { showCodeConfirmation(it) }

        viewModel?.wrongCode?.observeValue(viewLifecycleOwner) { showWrongCodeDialog(it) }

        viewModel?.pairingInProgress?.observe(
            viewLifecycleOwner,
            EventObserver(::setPairingContentVisible)
        )

        viewModel?.deviceLeft?.observeValue(viewLifecycleOwner) { showDismissDialog(it) }
        viewModel?.childDismissed?.observeValue(viewLifecycleOwner) { showDisconnectDialog(it) }

        viewModel?.oldAppVersion?.observeValue(viewLifecycleOwner) { showDeviceConfirmDialog(it) }
        viewModel?.pairingSuccess?.observe(viewLifecycleOwner, EventObserver(::onPairingSucceeded))
        viewModel?.codeAccepted?.observe(viewLifecycleOwner, EventObserver(::setAlertDialogVisible))
    }

    /**
     * Records the success step and asks the host to finish with its result; if the host is not a
     * CodePairActivity, only the tracking happens. The pin argument is not read.
     */
    private fun onPairingSucceeded(pin: String) {
        UserProgressTracker.track(UserProgressState.CodePairParentSuccess)
        (activity as? CodePairActivity)?.finishWithResult()
    }

    private fun setAlertDialogVisible(visible: Boolean) = when {
        visible -> alertDialog.show()
        else -> alertDialog.dismiss()
    }

    private fun handleNavigateBack(isEventOne: Boolean) = dismissDialog()

    private fun setProgressVisible(isVisible: Boolean) {
        binding.loadingBar.also { bar ->
            when (isVisible) {
                true -> bar.show()
                false -> bar.hide()
            }
        }
    }

    /**
     * true shows the generic pairing error message; false dismisses the current dialog.
     */
    private fun showPairingError(visible: Boolean) = when {
        visible -> showMessageDialog(
            getString(ResourceIds.pairingErrorMessage)
        )
        else -> dismissDialog()
    }

    /**
     * Formats the confirmation text with the device id; clearCodeConfirmation is passed as the
     * dialog's callback and sets bothDevicesInRoom back to null.
     */
    private fun showCodeConfirmation(deviceId: String) =
        showMessageDialog(
            getString(ResourceIds.childCodeConfirmation, deviceId),
            ::clearCodeConfirmation
        )

    private fun clearCodeConfirmation() = viewModel?.bothDevicesInRoom?.setValue(null)

    private fun createAlertDialog() = requireActivity().createDialogWithMessage(
        getString(ResourceIds.alertTitle),
        null,
        ::configureAlertOkButton
    ).build() as AlertDialog

    private fun configureAlertOkButton(alertBuilder: AlertBuilder<DialogInterface>) {
        // The OK button only dismisses the dialog; it sends nothing to the view model.
        alertBuilder.positiveButton(android.R.string.ok, ::dismissDialog)
    }

    private fun dismissDialog(dialog: DialogInterface) = dialog.dismiss()

    /**
     * Registered under ChildConfirmWaitingDialog.getTag() so dismissChildConfirmWaitingDialog can
     * find it by the same tag; nothing is shown while the fragment has no activity.
     */
    private fun showChildConfirmWaitingDialog() {
        activity?.also { host ->
            val dialog = ChildConfirmWaitingDialog()
            dialog.setOnConfirm(::cancelChildWaiting)
            dialog.show(
                host.supportFragmentManager,
                ChildConfirmWaitingDialog.getTag()
            )
        }
    }

    /**
     * Confirming in the waiting dialog undoes an uncommitted pairing and brings back the message
     * and image hidden by setPairingContentVisible.
     */
    private fun cancelChildWaiting() {
        viewModel?.rollbackIfUncommitted()
        showPairingViews()
    }

    private fun dismissChildConfirmWaitingDialog() {
        activity?.also { host ->
            (host.supportFragmentManager
                .findFragmentByTag(ChildConfirmWaitingDialog.getTag()) as? ChildConfirmWaitingDialog)
                ?.dismiss()
            // The views are restored even when no dialog with the tag was found.
            showPairingViews()
        }
    }

    /**
     * Resolved lazily on the first dismissKeyboard call.
     */
    private fun createInputMethodManager() =
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)

    // Submits the code once four digits are entered; shorter input cancels a pending pairing.
    private fun observePinInput() {
        // Debounce collapses fast typing: entering 1, 2, 3 and 4 within 300 ms emits only "1234".
        // distinctUntilChanged drops a repeat of the same text, and onPinChanged sees every
        // length, not only complete codes.
        val source = binding.pinView
            .textChanges()
            .debounce(300, TimeUnit.MILLISECONDS)
            .map { it.toString() }
            .distinctUntilChanged()
            .doOnNext { onPinChanged(it) }

        // Only four-character texts are submitted. An error ends this subscription, so no later
        // code is submitted until observePinInput runs again.
        codeSubscription = source
            .filter { it.length == 4 }
            .map { normalizePinCode(it) }
            .compose(RxTransformers.observableTransformer())
            .subscribeBy(onError = ::handlePairingError, onNext = ::submitPairingCode)
    }

    private fun onPinChanged(text: String) {
        // Fires when digits are deleted while a device is pending. Emitting pairingInProgress
        // false closes the waiting dialog through setPairingContentVisible, and then the
        // uncommitted pairing is rolled back.
        if (viewModel?.getPendingDevice() != null && text.length < 4) {
            viewModel?.let { LiveDataUtils.emit(it.pairingInProgress, false) }
            viewModel?.rollbackIfUncommitted()
        }
    }

    /**
     * Strips leading zeros: "0042" becomes 42 and then "42". Text that is not a whole number
     * throws NumberFormatException, which reaches handlePairingError.
     */
    private fun normalizePinCode(pinCode: String) = pinCode.toInt().toString()

    private fun handlePairingError(error: Throwable) {
        when (error) {
            is NumberFormatException -> throw NotImplementedError()
            else -> recordException(error)
        }
    }

    private fun submitPairingCode(pinCode: String) {
        (activity as? CodePairActivity)?.viewModel?.also { model ->
            UserProgressTracker.track(UserProgressState.CodePairingCodeEntered)
            // Reserved codes arrive as Ints and are passed as strings, the same form
            // normalizePinCode produces. Nothing is submitted unless the host is a
            // CodePairActivity, yet the keyboard is hidden either way.
            viewModel?.startPairing(pinCode, model.reservedCodes.map(Int::toString))
        }
        dismissKeyboard()
    }

    private fun dismissKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(binding.pinView.windowToken, 0)
    }

    private fun showPairingViews() {
        binding.messageText.visibility = View.VISIBLE
        binding.imageView.visibility = View.VISIBLE
    }


    /**
     * Runs only if the fragment stays paused for 120 seconds. It leaves codeSubscription disposed,
     * so the next onResume subscribes again. The timer value is unused.
     */
    private fun onPairingTimeout(timer: Long?) {
        viewModel?.rollbackIfUncommitted()
        codeSubscription.dispose()
        Logger.log("On pause disposed")
    }

    /**
     * Shows the wrong-code message whatever the value; clearWrongCode resets wrongCode to null
     * through the dialog callback.
     */
    private fun showWrongCodeDialog(visible: Boolean) {
        UserProgressTracker.track(UserProgressState.CodePairingWrongCode)
        showMessageDialog(
            getString(ResourceIds.wrongCodeMessage),
            ::clearWrongCode
        )
    }

    private fun clearWrongCode() = viewModel?.wrongCode?.setValue(null)

    /**
     * Disposes both streams so neither callback runs after the fragment is gone.
     */
    override fun onDestroy() {
        codeSubscription.dispose()
        timerSubscription.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        dismissKeyboard()
        // Rolls back the pairing if the screen stays paused for 120 seconds.
        timerSubscription = Single.timer(120, TimeUnit.SECONDS)
            .compose(RxTransformers.singleTransformer())
            .subscribeBy(onSuccess = ::onPairingTimeout)
    }

    override fun onResume() {
        super.onResume()
        setActionBarTitle(ResourceIds.parentTitle, true)
        KeyboardUtils.showKeyboard(binding.pinView)
        // Disposed means either no timer ran or it already fired and stopped input, so input is
        // observed anew. Otherwise the user came back in time: for example, after a 30-second
        // pause the timer is cancelled and the existing code subscription keeps running.
        if (timerSubscription.isDisposed) {
            observePinInput()
        } else {
            timerSubscription.dispose()
        }
    }

    /**
     * true hides the message and image and opens the waiting dialog; false closes it and restores
     * both views.
     */
    private fun setPairingContentVisible(visible: Boolean) = when {
        visible -> {
            binding.messageText.visibility = View.GONE
            binding.imageView.visibility = View.GONE
            showChildConfirmWaitingDialog()
        }
        else -> dismissChildConfirmWaitingDialog()
    }

    private fun showDismissDialog(visible: Boolean) {
        UserProgressTracker.track(UserProgressState.CodePairingDismiss)
        showMessageDialog(
            getString(ResourceIds.dismissMessage),
            ::clearDismissState
        )
    }

    /**
     * Clearing the pin text emits an empty string through observePinInput; after the debounce,
     * onPinChanged rolls back any pending device.
     */
    private fun clearDismissState() {
        viewModel?.deviceLeft?.setValue(null)
        binding.pinView.text?.clear()
    }

    private fun showDisconnectDialog(ignored:Boolean) {
        UserProgressTracker.track(UserProgressState.CodePairingDismiss)
        showMessageDialog(
            getString(ResourceIds.disconnectMessage),
            ::clearDisconnectState
        )
    }

    /**
     * The same reset as clearDismissState, applied to childDismissed.
     */
    private fun clearDisconnectState() {
        viewModel?.childDismissed?.setValue(null)
        binding.pinView.text?.clear()
    }

    /**
     * Formats the message with the device's name; clearPairedDevice resets oldAppVersion to null
     * through the dialog callback.
     */
    private fun showDeviceConfirmDialog(device: PairingDevice) {
        showMessageDialog(
            getString(ResourceIds.deviceConfirmMessage, device.name),
            ::clearPairedDevice
        )
    }

    private fun clearPairedDevice() = viewModel?.oldAppVersion?.setValue(null)
}
