/*
 * Share-link onboarding page with a two-text layout. The button records a progress step and then
 * asks the viewModel to copy a link to the clipboard, and the joined share text goes into the
 * title view.
 */
package com.evlaria.babymonitor3g.ui.onboarding.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.alerts.UserProgressTracker
import app.binding.ButtonProgressTwoTextBinding
import app.res.DrawableRes2
import app.res.ResourceIds
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import com.evlaria.babymonitor3g.ui.onboarding.BoardingBaseFragment

private typealias BoardingShareLinkGptBindingOld =
        ButtonProgressTwoTextBinding


class BoardingShareLinkGpt : BoardingBaseFragment<BoardingShareLinkGptBindingOld>() {
    companion object {
        /**
         * Advances progress first and then copies the link. This happens on every tap, so repeated
         * taps repeat both calls.
         */
        private fun handleShareClick(context: BoardingShareLinkGpt, view: View) {
            UserProgressTracker.advanceState(UserProgressState.ShareLinkBoarding)
            context.viewModel.copyLinkToClipboard()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is set after super.onViewCreated, which is when viewBinding can be read.
        viewBinding.button.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    handleShareClick(context = this@BoardingShareLinkGpt, view)
                }
            }
        )

        // The title becomes start, a single space and end. For example, "Copy" and "link" become
        // "Copy link".
        viewBinding.titleText.text =
            this.getString(ResourceIds.shareLinkTextStart) + " " + this.getString(ResourceIds.shareLinkTextEnd)
    }

    override fun getPictureResId(): Int {
        return DrawableRes2.boardingShareLink
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): BoardingShareLinkGptBindingOld {
        return BoardingShareLinkGptBindingOld.inflate(inflater, container, false)
    }
}
