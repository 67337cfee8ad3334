/*
 * A custom view that shows a labelled Lottie animation with an image button and a progress bar
 * that fills over four seconds. startProgress drives the bar from a 30 ms interval until it
 * reaches the bar's max, and reset stops the fill and hides the bar. The label is read from the
 * view's styled attribute at construction.
 */
package com.evlaria.babymonitor3g.ui.child.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.LottieStatusBinding
import app.res.StyleableIds
import app.util.RxTransformers
import com.evlaria.babymonitor3g.app.App
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import java.util.concurrent.TimeUnit

class DimButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs) {

    companion object {
        private const val INTERVAL_MILLIS = 30L
    }

    private lateinit var binding: LottieStatusBinding

    private var label: CharSequence? = null

    private var timerSub: Disposable

    /**
     * initBinding must run before updateLabel, which writes into binding. timerSub starts as an
     * already-disposed handle, so the first dispose in reset or startProgress has nothing to stop.
     */
    init {
        App.getApp(context).component.inject(this)
        initBinding()
        setAttrs(attrs)
        updateLabel()
        timerSub = Disposable.disposed()
    }

    /**
     * Maps a tick index to progress by elapsed time. With max 100 and 4000 ms, tick 133 gives
     * 399000 / 4000 = 99 under integer division and tick 134 gives 100, so the fill ends about 4 s
     * in.
     */
    private fun scaleProgress(max: Int, ms: Long, tick: Long) =
        (tick * INTERVAL_MILLIS * max) / ms

    private fun updateLabel() {
        binding.labelText.text = label
        invalidate()
        requestLayout()
    }

    private fun initBinding() {
        val inflater = LayoutInflater.from(context)
        binding = LottieStatusBinding.inflate(inflater, this)
    }

    /**
     * Once progress reaches max the interval is disposed, but the bar stays visible and full until
     * reset hides it.
     */
    private fun updateProgress(max: Int, progress: Long) {
        binding.progressBar.progress = progress.toInt()
        //Stop countdown
        if (progress >= max) timerSub.dispose()
    }

    private fun setAttrs(attrs: AttributeSet) {
        val styledAttrs = context.theme.obtainStyledAttributes(attrs, StyleableIds.dimButton, 0, 0)
        try {
            label = styledAttrs.getText(StyleableIds.dimButtonText)
        } finally {
            styledAttrs.recycle()
        }
    }

    fun reset() {
        timerSub.dispose()
        binding.progressBar.visibility = View.GONE
        binding.progressBar.progress = 0
    }

    fun startProgress() {
        val max = binding.progressBar.max
        val millis = 4000L

        //Start the progress bar
        binding.progressBar.visibility = View.VISIBLE
        timerSub.dispose()
        timerSub = Observable.interval(INTERVAL_MILLIS, TimeUnit.MILLISECONDS)
            .map { scaleProgress(max, millis, it) }
            .compose(RxTransformers.observableTransformer())
            .subscribeBy { updateProgress(max, it) }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Pauses the animation whenever the reported visibility is anything but VISIBLE, and
        // resumes it once it is VISIBLE again.
        if (visibility == View.VISIBLE) binding.animationView.resumeAnimation() else binding.animationView.pauseAnimation()
    }

    fun setOnButtonClickListener(listener: OnClickListener) =
        binding.imageView.setOnClickListener(listener)

}
