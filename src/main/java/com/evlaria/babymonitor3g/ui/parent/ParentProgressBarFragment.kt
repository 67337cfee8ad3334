/*
 * Fills a progress bar as time passes since sleepStartTime, and lets the user tap the bar to
 * leave. Each start time restarts a 30 ms ticker that turns elapsed milliseconds into progress and
 * stops once progress passes progressSeconds. A null start time just stops the ticker. The tap
 * opens a dialog whose confirm button disposes the view model's disposable and sets the parent
 * state to SUBSCRIPTION.
 */
package com.evlaria.babymonitor3g.ui.parent

import io.reactivex.rxjava3.kotlin.subscribeBy
import app.ui.extensions.createDialogWithTitleRes
import org.jetbrains.anko.AlertBuilder
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import java.util.concurrent.TimeUnit
import app.binding.ProgressFrameBinding
import io.reactivex.rxjava3.core.Observable
import app.res.ResourceIds
import io.reactivex.rxjava3.disposables.Disposable
import state.ParentState

class ParentProgressBarFragment : BaseFragment<ParentVM, ProgressFrameBinding>(true) {

    private var progressDisposable: Disposable = Disposable.disposed()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ProgressFrameBinding {
        return ProgressFrameBinding.inflate(inflater, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.shared.serverOnline.set(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setConnectOnResume(false)
        binding.progressBar.setOnClickListener(::onProgressClick)
        viewModel.sleepStartTime.observe(viewLifecycleOwner, ::onTimerChanged)
    }

    private fun onProgressClick(view: View) {
        requireActivity().createDialogWithTitleRes(ResourceIds.progressDialogMessage, null, ::configureDialog).show()
    }

    private fun configureDialog(alert: AlertBuilder<DialogInterface>) {
        alert.positiveButton(ResourceIds.confirmButton, ::onUnsubscribeConfirmed)
        alert.negativeButton(ResourceIds.cancelButton, ::dismissDialog)
        alert.onCancelled(::dismissOnCancel)
    }

    private fun onUnsubscribeConfirmed(it: DialogInterface) {
        viewModel.disposable.dispose()
        viewModel.parentState.value = ParentState.SUBSCRIPTION
        it.dismiss()
    }

    private fun dismissDialog(it: DialogInterface) {
        it.dismiss()
    }

    private fun dismissOnCancel(it: DialogInterface) {
        it.dismiss()
    }

    private fun onTimerChanged(l: Long?) {
        startProgress(l)
    }

    private fun startProgress(l: Long?) {
        if (l == null) {
            progressDisposable.dispose()
            return
        }

        // Any running ticker is stopped before a new one is created, so only one interval updates
        // the bar.
        if (!progressDisposable.isDisposed) {
            progressDisposable.dispose()
        }

        // progressSeconds is scaled to milliseconds to match the elapsed time. For example, 60
        // seconds gives a max of 60000.
        val max = viewModel.progressSeconds * 1000

        binding.progressBar.max = max.toInt()

        // Each tick reads the clock rather than counting ticks. With a start time of 1000 and a
        // current time of 31000, the progress is 30000.
        progressDisposable = Observable.interval(30L, TimeUnit.MILLISECONDS)
                .map { l.elapsedMillis(it) }
                .map { it.toProgress() }
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeBy { onProgressUpdate(max, it) }
    }

    private fun onProgressUpdate(max: Long, progress: Int) {
        // Once elapsed time exceeds max, the ticker stops and the bar keeps its last value, which
        // is at most max.
        if (progress <= max) {
            binding.progressBar.progress = progress
        } else {
            progressDisposable.dispose()
        }
    }

    /**
     * The receiver is a start time compared against currentTimeMillis, and the tick count passed
     * in is unused.
     */
    private fun Long.elapsedMillis(it: Long) = System.currentTimeMillis() - this

    private fun Long.toProgress() = this.toInt()

    override fun onStart() {
        super.onStart()
        // Restarts the ticker from the current value, because onStop disposed it.
        startProgress(viewModel.sleepStartTime.value)
    }

    override fun onStop() {
        super.onStop()
        progressDisposable.dispose()
    }

}
