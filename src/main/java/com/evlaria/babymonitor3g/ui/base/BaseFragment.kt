/*
 * Base fragment that inflates a view binding, gets its view model and turns the view model's
 * LiveData events into an activity result, toasts and snackbars. The view model class is read from
 * the subclass's first type argument and is created lazily on first use. The binding is valid only
 * between onCreateView and onDestroyView. While the fragment is resumed, it listens to the app's
 * connection state and shows or hides a no-internet snackbar. It keeps at most one dialog
 * referenced in currentDialog.
 */
package com.evlaria.babymonitor3g.ui.base

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewbinding.ViewBinding
import com.google.android.material.snackbar.Snackbar
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.EventObserver
import app.connection.ConnectionMonitor.ConnectionState
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import java.lang.reflect.ParameterizedType
import logging.Logger
import app.ui.extensions.createDialogWithMessage
import org.jetbrains.anko.toast
import com.evlaria.babymonitor3g.R
import app.util.RxTransformers
import app.data.firebase.recordException
import app.base.BaseViewModel

/**
 * When useActivityViewModel is true, the activity owns the view model, so other fragments of the
 * same activity asking for the same class get the same instance.
 */
abstract class BaseFragment<T : BaseViewModel, VB : ViewBinding>(private val useActivityViewModel: Boolean = false) :
        Fragment() {

    private var bindingOrNull: VB? = null
    protected var currentDialog: AlertDialog? = null
        private set
    private var snackbar: Snackbar? = null

    /**
     * Starts out disposed so that an onPause before any subscription has nothing to dispose.
     */
    private var disposable = Disposable.disposed()

    private val defaultId = -1
    private val viewLazy: View? by lazy { fragmentView }

    private val app: App? get() = appLazy

    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, because
     * bindingOrNull is only set in between.
     */
    protected val viewBinding: VB get() = bindingOrNull!!
    protected val binding: VB get() = bindingOrNull!!

    private var connectOnResume = true
    protected val animationDuration: Long get() = animationDurationLazy

    protected val viewModel: T get() = viewModelLazy

    /**
     * Lazy because reading resources needs the fragment attached to a context; the value is cached
     * after the first read.
     */
    private val animationDurationLazy: Long by lazy {
        resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
    }
    /**
     * Built on first access, which happens at the latest in onViewCreated through the LiveData
     * observers.
     */
    private val viewModelLazy: T by lazy {
        createViewModel()
    }
    private val appLazy: App? by lazy {
        getAppOrNull()
    }

    private val actionBar: ActionBar? get() = getActionBarOrNull()

    private fun getAppOrNull(): App? {
        return activity?.applicationContext?.let {
            App.getApp(it)
        }
    }

    private fun getActionBarOrNull(): ActionBar? {
        return (activity as? AppCompatActivity)?.supportActionBar
    }

    // The view model class is taken from the first type argument of the concrete subclass.
    @Suppress("UNCHECKED_CAST")
    private val viewModelClass: Class<T> get() {
            // The runtime class's direct superclass must be BaseFragment with a concrete class as
            // its first type argument; otherwise one of the casts throws a ClassCastException, for
            // example for a subclass of a subclass that is not itself parameterized.
            val superClass = javaClass.genericSuperclass as ParameterizedType
            return superClass
                    .actualTypeArguments[0] as Class<T>
        }

    private val fragmentView: View? get() = view

    /**
     * Only read in onResume, so a change takes effect from the next resume on.
     */
    protected fun setConnectOnResume(connect: Boolean) {
        connectOnResume = connect
    }

    fun setActionBarTitle(titleRes: Int, status: Boolean) {
        actionBar?.setTitle(titleRes)
        actionBar?.setDisplayHomeAsUpEnabled(status)
    }

    abstract fun createBinding(
            inflater: LayoutInflater,
            container: ViewGroup?
    ): VB

    protected fun dismissDialog() {
        currentDialog?.dismiss()
    }

    /**
     * The indefinite snackbar is kept in a field so that a later connected state can dismiss it.
     */
    open fun showConnectionSnackbar(isConnected: Boolean) {
        if (!isConnected) {
            Snackbar.make(requireView(), R.string.tips_no_internet, Snackbar.LENGTH_INDEFINITE).apply {
                requireView().requestFocusFromTouch()
                setAction(R.string.common_ok) {
                    dismiss()
                }
                snackbar = this
                show()
            }
        } else {
            snackbar?.dismiss()
            snackbar = null
        }
    }

    fun showSnackbarMessage(message: Int, duration: Int = Snackbar.LENGTH_LONG, actionName: String = "", action: (View) -> Unit = {}) {
        val msg = getString(message)
        showSnackbarMessage(msg, duration, actionName, action)
    }

    /**
     * Does nothing when the fragment has no view. An action button is added only when actionName
     * has characters; otherwise action is ignored.
     */
    fun showSnackbarMessage(message: String, duration: Int = Snackbar.LENGTH_LONG, actionName: String = "", action: (View) -> Unit = {}) {
        view?.let {
            Snackbar.make(it, message, duration)
                    .apply {
                        if (actionName.isNotEmpty()) {
                            setAction(actionName) { view ->
                                action(view)
                            }
                        }
                    }
                    .show()
        }
    }

    /**
     * The previous dialog is dismissed first so that only one dialog is referenced. The No button
     * calls cancel, which fires onCancelled, so both No and the back key end in onCancel. Yes uses
     * dismiss, which does not fire the cancel listener, so onCancel is not also called.
     */
    open fun showConfirmationDialog(message: String, onConfirm: () -> Unit, onCancel: () -> Unit) {
        currentDialog?.dismiss()
        currentDialog = requireActivity().createDialogWithMessage(message, null) {
            positiveButton(android.R.string.yes) { dialog ->
                Logger.log("ConfirmationDialog yesButton")
                onConfirm()
                dialog.dismiss()
            }
            negativeButton(android.R.string.no) { dialog ->
                Logger.log("ConfirmationDialog noButton")
                dialog.cancel()
            }
            onCancelled { dialog ->
                Logger.log("ConfirmationDialog setOnCancelListener")
                dialog.dismiss()
                onCancel()
            }
        }.build() as AlertDialog
        // Touching outside the dialog does not cancel it, but the back key still can.
        currentDialog?.setCanceledOnTouchOutside(false)
        currentDialog?.show()
    }

    /**
     * Unlike showConfirmationDialog, the dialog is shown as it is built, and touching outside is
     * left at its default.
     */
    protected fun showMessageDialog(message: String, onConfirm: () -> Unit = {}) {
        currentDialog?.dismiss()
        currentDialog = requireActivity().createDialogWithMessage(message, null) {
            positiveButton(android.R.string.ok) { dialog ->
                dialog.dismiss()
                onConfirm()
            }
        }.show() as AlertDialog
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        bindingOrNull = createBinding(inflater, container)
        return viewBinding.root
    }

    /**
     * The dialog is dismissed while its window is still valid, and the binding is cleared after
     * super so the view is not retained.
     */
    override fun onDestroyView() {
        currentDialog?.dismiss()
        super.onDestroyView()
        bindingOrNull = null
    }

    override fun onPause() {
        super.onPause()
        // Stops connection updates while paused; onResume subscribes again.
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

    override fun onResume() {
        super.onResume()
        if (connectOnResume) {
            app?.apply {
                // Reconnects before subscribing so the stream reflects a fresh attempt. Stream
                // errors are only recorded, not shown to the user.
                firebaseState.reconnect()
                firebaseState.connectionObservable
                        .compose(RxTransformers.flowableTransformer())
                        .subscribeBy(
                                onError = { handleError(it) },
                                onNext = { connectionState -> onConnectionStateChanged(connectionState) }
                        )
                        .apply {
                            disposable = this
                        }
            }
        }
    }

    private fun handleError(t: Throwable) {
        recordException(t)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Error events carry a result code that finishes the activity, and data events carry a
        // string resource shown as a toast.
        viewModel.error.observe(viewLifecycleOwner, EventObserver(::finishWithResult))
        observeMessages()
        viewModel.data.observe(viewLifecycleOwner, EventObserver(::showToast))
    }

    /**
     * Open so subclasses can replace how loading messages are shown; by default, each one becomes
     * a long snackbar.
     */
    open fun observeMessages() {
        viewModel.loading.observe(viewLifecycleOwner, EventObserver(::onMessageReceived))
    }

    private fun onConnectionStateChanged(connectionState: ConnectionState) {
        // Every state other than DISCONNECTED counts as connected and hides the snackbar.
        showConnectionSnackbar(isConnected = connectionState != ConnectionState.DISCONNECTED)
    }

    private fun createViewModel(): T {
        val viewModelOwner: ViewModelStoreOwner = if (useActivityViewModel) requireActivity() else this
        return ViewModelProvider(viewModelOwner).get(viewModelClass)
    }

    /**
     * Does nothing if the fragment is detached.
     */
    private fun finishWithResult(resultCode: Int) {
        activity?.apply {
            setResult(resultCode)
            finish()
        }
    }

    private fun showToast(message: Int) {
        requireActivity()
                .toast(message)
                .show()
    }

    private fun onMessageReceived(message: String) {
        showSnackbarMessage(message)
    }
}
