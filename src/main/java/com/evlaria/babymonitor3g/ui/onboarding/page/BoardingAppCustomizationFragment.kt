/*
 * Runs a timed progress screen with one main-thread Handler and three self-reposting runnables:
 * one fills a wave bar to 100, one lights three step markers in turn, and one counts a few short
 * ticks before broadcasting the move to the next onboarding page. They coordinate only through
 * shared flags: progressDone stops the bar, and nextRequested tells the step runnable to hide the
 * progress views and start the success phase. Stopping a runnable means removing it from
 * mainHandler, and remoteConfig must be injected before the timers start.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.BroadcastNames
import databinding.BoardingAppCustomizationBinding
import javax.inject.Inject
import logging.Logger
import remoteconfig.RemoteConfigManager
import app.res.ColorRes2
import app.res.DrawableRes2

class BoardingAppCustomizationFragment : Fragment() {

    @Inject
    lateinit var remoteConfig: RemoteConfigManager

    private var _binding: BoardingAppCustomizationBinding? = null
    private val binding get() = _binding!!

    private var progressDone: Boolean = false
    private var successCount: Int = 0
    private val successDelayMs: Int = 700
    private val maxSteps: Int = 3
    private var maxProgress: Int = 100
    private var nextRequested: Boolean = false

    private var step: Int = 0
    /**
     * Created in startTimers; stopAll and the cancel methods use !! on it, so they must not run
     * before the timers have started.
     */
    private var mainHandler: Handler? = null

    private var progressRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                if (progressDone) {
                    return
                }

                if (binding.waterWave.progress < maxProgress) {
                    binding.waterWave.progress = binding.waterWave.progress + 1
                } else {
                    // Reaching the maximum hands over to the step runnable, which acts on
                    // nextRequested at its next tick.
                    nextRequested = true
                    progressDone = true
                }
            } finally {
                // This spreads the three steps over 100 ticks: with progressBarTime 2, each tick
                // waits 3*2*1000/100 = 60 ms, so the bar fills in 6 s, matching three 2 s step
                // ticks. The repost still happens after progressDone is set, but those runs return
                // at once.
                mainHandler!!.postDelayed(this, ((maxSteps * remoteConfig.progressBarTime * 1000) / maxProgress).toLong())
            }
        }
    }

    private var stepRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                // stopAll clears every pending callback, and the finally below then reposts this
                // runnable, so later ticks call stopAll again and rerun successRunnable directly;
                // successCount is not reset, so each such run continues the count.
                if (nextRequested) {
                    stopAll()
                    step = 0
                    startSuccessRunnable()
                } else if (step < maxSteps) {
                    updateStepUi(step)
                    step++
                }
            } finally {
                mainHandler!!.postDelayed(this, remoteConfig.progressBarTime * 1000L)
            }
        }
    }

    private var successRunnable: Runnable = object : Runnable {

        private var done: Boolean = false

        override fun run() {
            try {
                if (done) {
                    return
                }

                when {
                    // There are three logged ticks 700 ms apart, and the fourth run finishes about
                    // 2.1 s after the first; done then stops the repost and makes any later direct
                    // call return.
                    successCount < maxSteps -> {
                        Logger.info("Success screen, $successCount")
                        successCount++
                    }
                    else -> {
                        done = true
                        moveForward()
                    }
                }
            } finally {
                if (!done) mainHandler!!.postDelayed(this, successDelayMs.toLong())
            }
        }
    }

    /**
     * Both flags are set so the progress and step runnables stop advancing even if one of their
     * ticks is still queued.
     */
    private fun moveForward() {
        Logger.debug("Move forvord")
        nextRequested = true
        progressDone = true
        // The timers run on the main looper, where runOnUiThread runs the block at once; if the
        // fragment is detached, activity is null and no broadcast is sent.
        activity?.runOnUiThread { moveForwardOnUi() }
    }

    private fun moveForwardOnUi() {
        stopAll()
        cancelSuccessRunnable()
        cancelProgressRunnable()
        LocalBroadcastManager.getInstance(requireContext())
            .sendBroadcast(BroadcastNames.BoardingNextPage.intent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = BoardingAppCustomizationBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun startTimers() {
        mainHandler = Handler(Looper.getMainLooper())
        startStepRunnable()
        startProgressRunnable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection must come before startTimers, because the step and progress runnables read
        // remoteConfig.progressBarTime.
        App.getApp(requireContext().applicationContext).component.inject(this)
        binding.waterWave.max = maxProgress
        activity?.runOnUiThread { startTimers() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The timers repost themselves, so they are stopped before the binding goes.
        mainHandler?.removeCallbacksAndMessages(null)
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun cancelSuccessRunnable() {
        mainHandler!!.removeCallbacks(successRunnable)
    }

    private fun cancelProgressRunnable() {
        mainHandler!!.removeCallbacks(progressRunnable)
    }

    private fun stopAll() {
        mainHandler!!.removeCallbacksAndMessages(null)
        activity?.runOnUiThread { hideProgressUi() }
    }

    private fun hideProgressUi() {
        binding.progressView.visibility = View.GONE
        binding.contentView.visibility = View.VISIBLE
    }

    private fun updateStepUi(step: Int) {
        activity?.runOnUiThread { applyStepUi(step) }
    }

    private fun applyStepUi(step: Int) {
        // Step 0 resets the bar and marks the first step active; steps 1 and 2 mark the previous
        // step done and the next one active; any other value does nothing.
        when (step) {
            0 -> {
                binding.circle0.setBackgroundResource(DrawableRes2.stepActive)
                binding.number0.visibility = View.VISIBLE
                binding.check0.visibility = View.INVISIBLE

                context?.let {
                    binding.label0.setTextColor(ContextCompat.getColor(it, ColorRes2.stepActive))
                }

                binding.circle0.visibility = View.VISIBLE
                binding.waterWave.progress = 0
            }
            1 -> {
                binding.circle0.setBackgroundResource(DrawableRes2.stepDone)
                binding.number0.visibility = View.INVISIBLE
                binding.check0.visibility = View.VISIBLE

                context?.let {
                    binding.label0.setTextColor(ContextCompat.getColor(it, ColorRes2.stepDone))
                }

                binding.circle1.setBackgroundResource(DrawableRes2.stepActive)
                binding.connector.visibility = View.VISIBLE
                binding.number1.visibility = View.INVISIBLE

                context?.let {
                    binding.label1.setTextColor(ContextCompat.getColor(it, ColorRes2.stepActive))
                }

                binding.circle1.visibility = View.VISIBLE
            }
            2 -> {
                binding.circle1.setBackgroundResource(DrawableRes2.stepDone)
                binding.connector.visibility = View.INVISIBLE
                binding.number1.visibility = View.VISIBLE

                context?.let {
                    binding.label1.setTextColor(ContextCompat.getColor(it, ColorRes2.stepDone))
                }

                binding.circle2.setBackgroundResource(DrawableRes2.stepActive)
                binding.connector.visibility = View.VISIBLE
                binding.number2.visibility = View.INVISIBLE

                context?.let {
                    binding.label2.setTextColor(ContextCompat.getColor(it, ColorRes2.stepActive))
                }

                binding.circle2.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each start method runs its runnable once directly, so the first run does its work
     * immediately and then schedules the rest.
     */
    private fun startSuccessRunnable() {
        successRunnable.run()
    }

    private fun startProgressRunnable() {
        progressRunnable.run()
    }

    private fun startStepRunnable() {
        stepRunnable.run()
    }
}
