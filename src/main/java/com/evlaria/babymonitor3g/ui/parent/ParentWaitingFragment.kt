/*
 * Shows a looping animation with a caption that explains why the parent side is still waiting. The
 * caption and playback follow the view model's connection state, while its picture-in-picture flag
 * switches the layout between a full-bleed view and a framed card. The connectionState observer
 * sends each WaitingState to renderState, which resolves the caption text. The pipMode observer
 * and onStart both call applyLoadingState. Playback starts in onStart and pauses in onStop.
 */
package com.evlaria.babymonitor3g.ui.parent

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import app.binding.GuidelinesLottieBinding
import app.ui.extensions.dpToPx
import app.ui.extensions.setAllMargins
import app.ui.extensions.setViewBackgroundResource
import com.evlaria.babymonitor3g.R
import app.data.firebase.observeData
import app.data.firebase.toVisibility

class ParentWaitingFragment : BaseFragment<ParentVM, GuidelinesLottieBinding>(true) {


    /**
     * Each constant maps to one string resource, and only ConnectingToBaby formats the text given
     * to setMessage into its string.
     */
    enum class WaitingState {
        NoNetwork,
        Connecting,
        BabyOffline,
        BabyLostNetwork,
        ConnectingToBaby;

        /**
         * Each enum constant is a single shared instance, so a message set here stays on that
         * constant for every later resolveText call until it is replaced.
         */
        private var message: String? = null

        fun setMessage(message: String?) {
            this.message = message
        }

        fun resolveText(context: Context): String =
            when (this) {
                NoNetwork -> context.getString(R.string.waiting_no_network)
                Connecting -> context.getString(R.string.waiting_connecting)
                BabyOffline -> context.getString(R.string.waiting_baby_offline)
                BabyLostNetwork -> context.getString(R.string.waiting_baby_lost_network)
                // A null message is formatted as an empty string.
                ConnectingToBaby -> context.getString(R.string.waiting_connecting_to_baby, message ?: "")
            }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): GuidelinesLottieBinding {
        return GuidelinesLottieBinding.inflate(inflater, container, false)
    }

    override fun onStart() {
        super.onStart()
        binding.animation.playAnimation()
        // Reads the activity's flag directly on start, so the layout is correct even before the
        // pipMode observer delivers a value.
        applyLoadingState(isInPictureInPictureMode)
    }

    override fun onStop() {
        super.onStop()
        binding.animation.pauseAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setConnectOnResume(false)
        viewModel.connectionState.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            renderState(it)
        })
        viewModel.pipMode.observeData(viewLifecycleOwner) {
            applyLoadingState(it)
        }
    }

    /**
     * When true, the container fills its parent with no margins, the caption is hidden and the
     * background is cleared. When false, a height of 0 lets the ConstraintLayout constraints size
     * the container, which gets 16 dp margins and the waiting background, and the caption is
     * shown.
     */
    private fun applyLoadingState(isLoading: Boolean) {
        (binding.container.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            if (isLoading) {
                it.height = LinearLayout.LayoutParams.MATCH_PARENT
                it.setAllMargins(0)
            } else {
                it.height = 0
                it.setAllMargins(requireActivity().dpToPx(16))
            }
        }
        (binding.caption.layoutParams as? LinearLayout.LayoutParams)?.let {
            if (isLoading) {
                it.setAllMargins(0)
            } else {
                it.setAllMargins(requireActivity().dpToPx(16))
            }
        }
        binding.caption.visibility = (!isLoading).toVisibility()
        binding.container.setViewBackgroundResource(if (isLoading) 0 else R.drawable.waiting_background)
    }

    private val isInPictureInPictureMode: Boolean
        get() = activity?.isInPictureInPictureMode ?: false

    private fun renderState(state: WaitingState?) {
        // A null state only pauses the animation and leaves the previous caption text in place.
        if (state == null) {
            binding.animation.pauseAnimation()
        } else {
            binding.animation.playAnimation()
            binding.caption.text = state.resolveText(requireContext())
        }
    }
}
