package com.evlaria.babymonitor3g.ui.onboarding

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.binding.PagerTabBinding
import com.evlaria.babymonitor3g.ui.main.StartTest
import com.evlaria.babymonitor3g.ui.pairing.PairingActivity
import com.evlaria.babymonitor3g.ui.pairing.RolePickerFragment
import onboarding.OnboardingPage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** On a first start the onboarding shows the pages that remote config serves, in their order. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    @Test
    fun aNewUserWalksThroughTheServedPagesAndClosesThePaywallToTheRolePicker() {
        // The served list is every page; unpaid, the walk ends at the first paywall.
        val served = OnboardingPage.values().let { it.take(it.indexOfFirst(OnboardingPage::isEnabled) + 1) }
            .map { it.createFragment().javaClass }
        val pairing = StartTest.launch(RuntimeEnvironment.getApplication()) as PairingActivity
        val boarding = pairing.supportFragmentManager.fragments.filterIsInstance<BoardingMainFragment>().single()
        val shown = boarding.childFragmentManager.fragments.filter { it.isResumed }.map { it.javaClass }.toMutableList()
        boarding.childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) { shown += f.javaClass }
        }, false)
        val bar = PagerTabBinding.bind(boarding.requireView())
        // The user presses Next or the paywall's close button once it shows, picks an answer where a
        // survey asks for one, and waits where a page moves on by itself.
        repeat(1200) {
            if (pairing.supportFragmentManager.fragments.any { it is RolePickerFragment }) return@repeat
            val page = boarding.childFragmentManager.fragments.last { it.isResumed }.requireView()
            when {
                bar.button.isShown && bar.button.alpha == 1f -> bar.button.performClick()
                bar.extendedButton.isShown && bar.extendedButton.alpha == 1f -> bar.extendedButton.performClick()
                !bar.extendedButton.isClickable -> firstAnswer(page)?.performClick()
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        assertEquals(served, shown)
        assertEquals(true, pairing.supportFragmentManager.fragments.any { it is RolePickerFragment && it.isResumed })
    }

    private fun firstAnswer(view: View): View? = when {
        view is CompoundButton && view.isShown && !view.isChecked -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstAnswer(view.getChildAt(it)) }
        else -> null
    }
}
