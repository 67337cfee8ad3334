/*
 * Shows a static onboarding page and turns the shared view model's next control on each time the
 * page resumes.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import res.LayoutIds
import com.evlaria.babymonitor3g.ui.onboarding.OnboardingBaseFragment

class OnboardingIntro2Version2Fragment : OnboardingBaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base call's return value is discarded, and this page always returns its own freshly
        // inflated layout.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(LayoutIds.onboardingIntro2Version2, container, false)
    }

    override fun onResume() {
        super.onResume()

        viewModel.nextEnabled.value = true
    }
}
