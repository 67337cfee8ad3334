/*
 * Welcome page that first shows only textOne and, after four seconds, hides it and shows textTwo
 * and textThree. The swap runs in a main-dispatcher coroutine tied to the lifecycle owner found on
 * the binding root's view tree, and it starts from onViewCreated.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.binding.ThreeTextBinding
import app.res.DrawableRes2
import com.evlaria.babymonitor3g.ui.onboarding.BoardingBaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private typealias BoardingWelcomeFragmentBindingOld =
        ThreeTextBinding

class BoardingWelcomeFragment : BoardingBaseFragment<BoardingWelcomeFragmentBindingOld>() {
    private val scale = 0.2f


    private fun startWelcomeAnimation() {
        // Begin a coroutine that changes the welcome message
        // after a given delay.
        val lifecycleOwner = viewBinding.root.findViewTreeLifecycleOwner()
            ?: return

        // Reaching this point needs a view-tree owner. Without one, the early return above leaves
        // the three texts as the layout set them.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            viewBinding.textThree.visibility = View.GONE
            viewBinding.textTwo.visibility = View.GONE
            viewBinding.textOne.visibility = View.VISIBLE

            // The delay suspends without blocking the main thread. If the owner's lifecycle is
            // destroyed during the 4000 ms, the scope is cancelled and the second swap never runs.
            delay(4000L)

            viewBinding.textThree.visibility = View.VISIBLE
            viewBinding.textTwo.visibility = View.VISIBLE
            viewBinding.textOne.visibility = View.GONE
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs each time a view is created, so a recreated view restarts the full four-second
        // sequence.
        startWelcomeAnimation()
    }


    override fun getPictureResId(): Int {
        return DrawableRes2.boardingWelcome
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): BoardingWelcomeFragmentBindingOld {
        return BoardingWelcomeFragmentBindingOld.inflate(inflater, container, false)
    }

}
