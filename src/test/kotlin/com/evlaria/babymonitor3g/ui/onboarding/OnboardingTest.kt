package com.evlaria.babymonitor3g.ui.onboarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.binding.PagerTabBinding
import app.testing.idle
import com.evlaria.babymonitor3g.ui.main.StartTest
import com.evlaria.babymonitor3g.ui.pairing.PairingActivity
import onboarding.OnboardingPage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** On a first start the onboarding shows the pages that remote config serves, in their order. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    @Test
    fun theNextButtonWalksThroughTheServedPagesUpToThePaywall() {
        // The served list is every page; unpaid, the walk ends at the first paywall.
        val served = OnboardingPage.values().let { it.take(it.indexOfFirst(OnboardingPage::isEnabled) + 1) }
            .map { it.createFragment().javaClass }
        val pairing = StartTest.launch(RuntimeEnvironment.getApplication()) as PairingActivity
        val boarding = pairing.supportFragmentManager.fragments.filterIsInstance<BoardingMainFragment>().single()
        val shown = boarding.childFragmentManager.fragments.filter { it.isResumed }.map { it.javaClass }.toMutableList()
        boarding.childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) { shown += f.javaClass }
        }, false)
        repeat(served.size) {
            if (shown.last() != served.last()) PagerTabBinding.bind(boarding.requireView()).extendedButton.performClick()
            idle()
        }
        assertEquals(served, shown)
    }
}
