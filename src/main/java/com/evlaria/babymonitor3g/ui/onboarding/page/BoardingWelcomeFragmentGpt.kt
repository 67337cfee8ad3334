/*
 * Static welcome page that gives BoardingBaseFragment a text-pair binding and the welcome picture
 * and adds no behaviour.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.TextPairBinding
import app.res.DrawableRes2
import com.evlaria.babymonitor3g.ui.onboarding.BoardingBaseFragment

private typealias BoardingWelcomeFragmentGptBindingOld =
        TextPairBinding

class BoardingWelcomeFragmentGpt : BoardingBaseFragment<BoardingWelcomeFragmentGptBindingOld>() {
    private val scale = 0.2f


    override fun getPictureResId(): Int {
        return DrawableRes2.boardingWelcome
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): BoardingWelcomeFragmentGptBindingOld {
        // Inflated without attaching to container, so the caller decides where the view goes.
        return BoardingWelcomeFragmentGptBindingOld.inflate(inflater, container, false)
    }

}
