/*
 * Onboarding step showing the share-link layout and illustration. Views come through
 * getCachedView, which memoizes lookups in viewCache until onDestroyView clears it. A button tap
 * records ShareLinkBoarding progress and then asks the boarding host for the next step.
 */
package com.evlaria.babymonitor3g.ui.onboarding

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import app.alerts.UserProgressTracker
import views.ViewIds

class BoardingShareLink : BoardingBaseFragment() {


    override fun getLayoutRes(): Int {
        return R.layout.layout_bottom_boarding_share_link
    }

    override fun getIllustrationRes(): Int {
        return R.drawable.boarding_send_link
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing keeps views from a destroyed hierarchy from being returned once the view is
        // recreated.
        clearViewCache()
    }

    val viewCache = mutableMapOf<Int, View>()

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun getCachedView(viewId: Int): View? {
        // Stores only non-null results. With no fragment view or an unknown id it returns null,
        // and the cast at the call site then throws.
        return viewCache[viewId] ?: view?.findViewById<View>(viewId).also {
            if (it != null) viewCache[viewId] = it
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        (getCachedView(ViewIds.shareLinkButton) as MaterialButton).apply {
            this.setOnClickListener { onShareLinkClicked(it) }
        }

        (getCachedView(ViewIds.shareLinkText) as TextView).apply {
            this.text =
                getString(R.string.the_app_is_not_installed) + getString(R.string.just_share_a_link_for_easy_installation_and_connection)
        }

    }

    private fun onShareLinkClicked(view: View) {

        UserProgressTracker.trackProgress(UserProgressState.ShareLinkBoarding)
        getBoardingHost().showNextStep()

    }

}
