/*
 * Shows a pre-review dialog with a smiley rating and two buttons. Their texts come from the remote
 * config held by the activity's PairingViewModel, with string resources as fallbacks. Either
 * button reports a like or dislike to the activity-scoped RatingViewModel and then dismisses the
 * dialog. After the view is created, a Timer preselects a rating after 500 ms, and onDestroy
 * cancels it. The binding exists only from onCreateView to onDestroyView.
 */
package com.evlaria.babymonitor3g.ui.rating

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.hsalf.smileyrating.SmileyRating
import com.evlaria.babymonitor3g.ui.pairing.PairingViewModel
import app.binding.SmileyRatingBinding
import logging.Logger
import com.evlaria.babymonitor3g.R
import rating.RatingViewModel
import java.util.Timer
import java.util.TimerTask

class CustomRatingDialog : androidx.fragment.app.DialogFragment() {
    private var _binding: SmileyRatingBinding? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    /**
     * Both are kept so that onDestroy can cancel a preselection that has not run yet.
     */
    private var timerTask : TimerTask? = null
    private var timer : Timer? = null

    override fun onCreateView(inflater: LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: Bundle?): android.view.View {

        _binding = SmileyRatingBinding.inflate(inflater, container, false)
        // The window is styled here, before the view is returned, because requestFeature must be
        // called before the dialog's content is set.
        dialog?.apply {
            window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            // Outside touches do not close the dialog, so it normally ends through one of the two
            // buttons.
            setCanceledOnTouchOutside(false)
        }

        return binding.root
    }

    override fun onDestroy() {
        timerTask?.cancel()
        timer?.cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the activity's ViewModelProvider so the dialog reads the PairingViewModel instance
        // the activity already holds.
        val remoteConfig = ViewModelProvider(requireActivity())[PairingViewModel::class.java].remoteConfig
        binding.questionView.text = remoteConfig.preReviewMessage ?: getString(R.string.rating_question)
        // isPreReviewLikeIt only chooses the fallback label, and a non-null preReviewLikeTitle
        // overrides either choice.
        val defaultButtonText = getString(if(remoteConfig.isPreReviewLikeIt) R.string.rating_like_it else R.string.rating_like_app)
        binding.positiveButton.apply {
            text = remoteConfig.preReviewLikeTitle ?: defaultButtonText
            setOnClickListener(::onPositiveClick)
        }
        binding.negativeButton.apply {
            text = remoteConfig.preReviewDislikeTitle ?: getString(R.string.rating_dislike_it)
            setOnClickListener(::onNegativeClick)
        }
        binding.smileyRating.setSmileySelectedListener(::onRatingSelected)
        // Preselects a rating shortly after the dialog is shown.
        val timer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                // Timer tasks run on a background thread, so the rating change is posted to the UI
                // thread.
                requireActivity().runOnUiThread { binding.smileyRating.setRating(3, true) }
            }
        }
        // Runs once, 500 ms after scheduling.
        timer.schedule(task, 500)
        timerTask = task
        this.timer = timer
    }

    private fun onPositiveClick(view: android.view.View) {
        sendRating(true)
        dismiss()
    }

    private fun onNegativeClick(view: android.view.View) {
        sendRating(false)
        dismiss()
    }

    /**
     * Only the button's positive or negative choice is passed to reportReviewChoice.
     */
    private fun sendRating(positive: Boolean) {
        binding.smileyRating.selectedSmiley.rating
        requireActivity().run {
            ViewModelProvider(this)[RatingViewModel::class.java].reportReviewChoice(positive)
        }
    }

    private fun onRatingSelected(rating: SmileyRating.Type) {
        // The chosen smiley is only logged here.
        Logger.log("Selected rating :${rating.name}")
    }

    companion object {
        /**
         * Uses the class name as the tag, so the FragmentManager can find the shown dialog by that
         * tag.
         */
        fun show(fragmentManager: FragmentManager) { CustomRatingDialog().show(fragmentManager, tag) }
        val tag get() = TAG
        private val TAG = CustomRatingDialog::class.java.name
    }
}
