/*
 * Runs a timed onboarding animation: a step ticker reveals three status rows one at a time while a
 * progress ticker fills a water-wave gauge from 0 to maxProgress. Once the gauge is full, a
 * success ticker counts a few beats and then broadcasts that onboarding should go to the next
 * page. All three runnables share one main-looper Handler and reschedule themselves from finally
 * blocks. They coordinate only through the fields step, movingForward, finished and successCount.
 * Timing comes from the injected remote config, so injection must happen before the handler is
 * built and the tickers start.
 */
package com.evlaria.babymonitor3g.ui.onboarding

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.github.ybq.android.spinkit.SpinKitView
import com.orbitalsonic.waterwave.WaterWaveView
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.BroadcastNames

import remoteconfig.RemoteConfigManager as RemoteConfig

import javax.inject.Inject

import logging.Logger as AppLogger

import views.ViewIds

class BoardingAppCustomizationFragment : Fragment() {
    @Inject
    lateinit var remoteConfig: RemoteConfig

    /**
     * Created in onViewCreated on the main looper; every ticker and stop method dereferences it
     * with !!, so none of them may run before onViewCreated.
     */
    private var handler: Handler? = null
    /**
     * Index of the next status row for stepTicker: values 0, 1 and 2 drive updateStatus, and at 3
     * the ticker idles until movingForward is set.
     */
    private var step = 0
    private var successCount = 0
    /**
     * Set by progressTicker when the wave is full and by moveForward; stepTicker reads it to
     * switch to the success phase.
     */
    private var movingForward = false
    private var finished = false

    /**
     * Milliseconds between successTicker runs, so with maxSteps at 3 the success phase lasts about
     * 3 × 700 = 2100 ms before moveForward.
     */
    private val animationDelay = 700
    private val maxSteps = 3
    /**
     * Wave maximum, applied to the view in onViewCreated; the progress ticker adds 1 per tick, so
     * it takes 100 ticks to fill.
     */
    private var maxProgress = 100

    private var progressTicker: Runnable = object : Runnable {
        override fun run() {
            try {
                if (finished) {
                    return
                }
                // Advances the wave by one; once it reaches maxProgress, the flags hand control to
                // stepTicker on that ticker's next run.
                if (requireView().findViewById<WaterWaveView>(ViewIds.customizationWave).progress < maxProgress) {
                    requireView().findViewById<WaterWaveView>(ViewIds.customizationWave)
                        .setProgress(requireView().findViewById<WaterWaveView>(ViewIds.customizationWave).progress + 1)
                } else {
                    movingForward = true
                    finished = true
                }
            } finally {
                // 100% guarantee that this always happens, even if
                // your update method throws an exception
                handler!!.postDelayed(this,  (maxSteps * remoteConfig.stepDurationSeconds() * 1000 / maxProgress).toLong())
            }
        }
    }

    private var stepTicker: Runnable = object : Runnable {
        override fun run() {
            try {
                if (movingForward) {
                    // Clears every pending callback and shows the done layout before the success
                    // ticker makes its first run.
                    stopAllTimers()
                    step = 0
                    startSuccessTicker()
                } else if (step < maxSteps) {
                    // Only step values 0 to 2 reach updateStatus; after the third row, step stays
                    // at 3 and this ticker just keeps reposting.
                    updateStatus(step)
                    step++
                }
            } finally {
                // 100% guarantee that this always happens, even if
                // your update method throws an exception
                handler!!.postDelayed(this, (remoteConfig.stepDurationSeconds() * 1000).toLong())
            }
        }
    }

    private var successTicker: Runnable = object : Runnable {
        // Keeps moveForward to one call and stops the finally block from reposting this runnable
        // once it is done.
        private var stopped = false
        override fun run() {
            try {
                if (stopped) {
                    return
                }
                // Runs with successCount at 0, 1 and 2 only log; the fourth run, with successCount
                // at 3, stops and moves on.
                if (successCount < maxSteps) {
                    AppLogger.log("Success screen, $successCount")
                    successCount++
                } else {
                    markStopped()
                    moveForward()
                }
            } finally {
                // 100% guarantee that this always happens, even if
                // your update method throws an exception
                if (!stopped) {
                    handler!!.postDelayed(this, animationDelay.toLong())
                }
            }
        }

        private fun markStopped() {
            stopped = true
        }
    }

    /**
     * Ends the flow by setting both flags, then on the UI thread clears all callbacks, shows the
     * done layout and sends the BoardingNextPage intent through LocalBroadcastManager.
     */
    private fun moveForward() {
        AppLogger.info("Move forvord")
        movingForward = true
        finished = true
        activity?.runOnUiThread {
            stopAllTimers()
            stopSuccessTicker()
            stopProgressTicker()
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(BroadcastNames.BoardingNextPage.getIntent())
        }
    }

    /**
     * Moves the status list one row along: the previous row, if any, gets the white background,
     * tick and green text. The current row becomes visible with a spinner, hidden tick and black
     * text, and step 0 also resets the wave to 0. The third row is never ticked here;
     * stopAllTimers replaces the whole in-progress layout with the done layout instead.
     */
    private fun updateStatus(step: Int) {
        activity?.runOnUiThread {
            if (step == 0) {
                requireView().findViewById<ConstraintLayout>(ViewIds.firstStepLayout)
                    .setBackgroundResource(R.drawable.rounded_button_unselected_background_large_radius)
                requireView().findViewById<SpinKitView>(ViewIds.firstStepSpinner).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(ViewIds.firstStepTick).visibility = View.INVISIBLE
                context?.let {
                    requireView().findViewById<TextView>(ViewIds.firstStepText)
                        .setTextColor(ContextCompat.getColor(it, R.color.black))
                }
                requireView().findViewById<ConstraintLayout>(ViewIds.firstStepLayout).visibility = View.VISIBLE
                requireView().findViewById<WaterWaveView>(ViewIds.customizationWave)
                    .setProgress(0)

            } else if (step == 1) {
                requireView().findViewById<ConstraintLayout>(ViewIds.firstStepLayout)
                    .setBackgroundResource(R.drawable.rounded_dialog_white_background)
                requireView().findViewById<SpinKitView>(ViewIds.firstStepSpinner).visibility = View.INVISIBLE
                requireView().findViewById<AppCompatImageView>(ViewIds.firstStepTick).visibility = View.VISIBLE
                context?.let {
                    requireView().findViewById<TextView>(ViewIds.firstStepText)
                        .setTextColor(ContextCompat.getColor(it, R.color.green_tick))
                }

                requireView().findViewById<ConstraintLayout>(ViewIds.secondStepLayout)
                    .setBackgroundResource(R.drawable.rounded_button_unselected_background_large_radius)
                requireView().findViewById<SpinKitView>(ViewIds.secondStepSpinner).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(ViewIds.secondStepTick).visibility = View.INVISIBLE
                context?.let {
                    requireView().findViewById<TextView>(ViewIds.secondStepText)
                        .setTextColor(ContextCompat.getColor(it, R.color.black))
                }
                requireView().findViewById<ConstraintLayout>(ViewIds.secondStepLayout).visibility = View.VISIBLE

            } else if (step == 2) {
                requireView().findViewById<ConstraintLayout>(ViewIds.secondStepLayout)
                    .setBackgroundResource(R.drawable.rounded_dialog_white_background)
                requireView().findViewById<SpinKitView>(ViewIds.secondStepSpinner).visibility = View.INVISIBLE
                requireView().findViewById<AppCompatImageView>(ViewIds.secondStepTick).visibility = View.VISIBLE
                context?.let {
                    requireView().findViewById<TextView>(ViewIds.secondStepText)
                        .setTextColor(ContextCompat.getColor(it, R.color.green_tick))
                }

                requireView().findViewById<ConstraintLayout>(ViewIds.thirdStepLayout)
                    .setBackgroundResource(R.drawable.rounded_button_unselected_background_large_radius)
                requireView().findViewById<SpinKitView>(ViewIds.thirdStepSpinner).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(ViewIds.thirdStepTick).visibility = View.INVISIBLE
                context?.let {
                    requireView().findViewById<TextView>(ViewIds.thirdStepText)
                        .setTextColor(ContextCompat.getColor(it, R.color.black))
                }
                requireView().findViewById<ConstraintLayout>(ViewIds.thirdStepLayout).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each start method runs its ticker once, directly on the calling thread; that run then
     * reschedules itself on handler.
     */
    private fun startSuccessTicker() {
        successTicker.run()
    }

    private fun startProgressTicker() {
        progressTicker.run()
    }

    private fun startStepTicker() {
        stepTicker.run()
    }

    private fun stopSuccessTicker() {
        handler!!.removeCallbacks(successTicker)
    }

    private fun stopProgressTicker() {
        handler!!.removeCallbacks(progressTicker)
    }

    /**
     * Removes every callback and message on handler, including whichever ticker is calling this,
     * then swaps the in-progress layout for the done layout.
     */
    private fun stopAllTimers() {
        handler!!.removeCallbacksAndMessages(null)
        activity?.runOnUiThread {
            requireView().findViewById<ConstraintLayout>(ViewIds.customizationInProgressLayout)
                .visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(
                ViewIds.customizationDoneLayout).visibility = View.VISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_app_customization,
            container,
            false
        )
    }

    override fun onDestroyView() {
        // Uses a safe call because handler is still null if onViewCreated never created it;
        // clearing the queue keeps the tickers from calling requireView(), which throws once the
        // view is gone.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection must come first, because the tickers read remoteConfig, a lateinit property
        // that throws until it is set.
        App.getApp(requireContext().applicationContext).component
            .inject(this)
        requireView().findViewById<WaterWaveView>(ViewIds.customizationWave).setMax(maxProgress)

        activity?.runOnUiThread {
            handler = Handler(Looper.getMainLooper())
            // The step ticker starts before the progress ticker, so row 0 appears and the wave is
            // reset before the first fill tick.
            startStepTicker()
            startProgressTicker()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
