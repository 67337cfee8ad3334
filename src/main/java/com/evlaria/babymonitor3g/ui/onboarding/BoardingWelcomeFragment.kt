/*
 * Onboarding welcome step that hands the welcome layout and illustration to the base fragment. It
 * keeps a cache of views found by id, valid until onDestroyView clears it.
 */
package com.evlaria.babymonitor3g.ui.onboarding

import android.view.View
import com.evlaria.babymonitor3g.R

class BoardingWelcomeFragment : BoardingBaseFragment() {

    private val parallaxFactor = 0.2f

    override fun getLayoutRes(): Int {
        return R.layout.layout_bottom_boarding_welcome
    }

    override fun getIllustrationRes(): Int {
        return R.drawable.boarding_welcome
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    val viewCache = mutableMapOf<Int, View>()

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun getCachedView(viewId: Int): View? {
        // Before the view exists or after it is destroyed, view is null, so this returns null.
        return viewCache[viewId] ?: view?.findViewById<View>(viewId).also {
            if (it != null) viewCache[viewId] = it
        }
    }


}
