/*
 * Shows the first intro page and enables the shared next control while its view is being inflated.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import res.LayoutIds
import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseFragment

class OnboardingIntroFragment : OnboardingBaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            LayoutIds.onboardingIntro, container, false
        )

        // Because this runs in onCreateView, it is not repeated on a resume that keeps the
        // existing view.
        viewModel.nextEnabled.value = true

        return view
    }
}
