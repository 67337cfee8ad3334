/*
 * Gives onboarding pages the activity-scoped rating view model and calls onEventFired for each
 * next-page event. It listens only between onResume and onPause, so a page reacts only while it is
 * resumed.
 */
package com.evlaria.babymonitor3g.ui.onboarding

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.evlaria.babymonitor3g.data.model.EventObserver
import rating.RatingViewModel

/**
 * Base for onboarding fragments
 */
abstract class OnboardingBaseFragment : Fragment() {

    protected val viewModel: RatingViewModel by lazy { createViewModel() }

    private fun createViewModel(): RatingViewModel =
        ViewModelProvider(requireActivity()).get(RatingViewModel::class.java)

    override fun onResume() {
        super.onResume()
        viewModel.nextPageTrigger.observe(viewLifecycleOwner, EventObserver<Unit> { onEventFired() })
    }

    override fun onPause() {
        super.onPause()
        viewModel.nextPageTrigger.removeObservers(viewLifecycleOwner)
    }

    /**
     * The default is a no-op; subclasses override it to react to the next-page event.
     */
    open fun onEventFired() {

    }
}
