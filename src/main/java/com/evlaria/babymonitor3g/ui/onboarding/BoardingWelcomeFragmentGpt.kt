/*
 * Supplies the _gpt welcome layout and the welcome illustration to the base fragment. It memoizes
 * findViewById results in viewCache for the life of the current view.
 */
package com.evlaria.babymonitor3g.ui.onboarding

import android.view.View
import com.evlaria.babymonitor3g.R

class BoardingWelcomeFragmentGpt : BoardingBaseFragment() {

    private val parallaxFactor = 0.2f

    override fun getLayoutRes(): Int = R.layout.layout_bottom_boarding_welcome_gpt
    override fun getIllustrationRes(): Int = R.drawable.boarding_welcome

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, views of a destroyed hierarchy would be returned after recreation.
        clearViewCache()
    }

    val viewCache = mutableMapOf<Int, View>()
    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun getCachedView(viewId: Int): View? {
        return viewCache[viewId] ?: view?.findViewById<View>(viewId).also {
            it?.let { view -> viewCache[viewId] = view }
        }
    }

}
