/*
 * Onboarding step that inflates the share-link _gpt layout, sets its text, and routes a button tap
 * to progress tracking and then to the boarding host's next step. Views are looked up through
 * getCachedView, whose viewCache lasts only as long as the current view hierarchy.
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

class BoardingShareLinkGpt : BoardingBaseFragment() {


    override fun getLayoutRes(): Int = R.layout.layout_bottom_boarding_share_link_gpt

    override fun getIllustrationRes(): Int = R.drawable.boarding_send_link

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping cached views here keeps stale references from surviving into a recreated view.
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

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        (getCachedView(ViewIds.shareLinkButton) as MaterialButton).setOnClickListener { onShareLinkClicked(it) }
        (getCachedView(ViewIds.shareLinkText) as TextView).text =
            getString(R.string.the_app_is_not_installed) + getString(R.string.just_share_a_link_for_easy_installation_and_connection)


    }

    private fun onShareLinkClicked(view: View) {

        UserProgressTracker.trackProgress(UserProgressState.ShareLinkBoarding)
        getBoardingHost().showNextStep()

    }

}
