/*
 * Hosts each onboarding page inside a shared image frame: the subclass supplies its own binding
 * and picture, and this base inflates the frame, nests the subclass view in the frame container
 * and sets the picture. In portrait it waits for the first pre-draw pass, when sizes are known,
 * and pulls the picture up with a negative top margin if its width-scaled height is taller than
 * the view. The view model comes from the activity, so every page in that activity shares one
 * instance.
 */
package com.evlaria.babymonitor3g.ui.onboarding

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.evlaria.babymonitor3g.ui.pairing.PairingViewModel
import app.binding.ImageFrameBinding
import app.ui.extensions.setImageViewResource

/**
 * Fragments for onboarding
 */
public abstract class BoardingBaseFragment<VB : ViewBinding> : Fragment() {

    private var _binding: ImageFrameBinding? = null
    private var _viewBinding: VB? = null

    /**
     * Valid only between onCreateView and onDestroyView; the !! throws outside that window.
     */
    protected val binding get() = _binding!!
    protected val viewBinding get() = _viewBinding!!
    protected val viewModel by lazy { createViewModel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ImageFrameBinding.inflate(inflater, container, false)
        _viewBinding = createBinding(inflater, container)
        binding.frame.addView(viewBinding.root)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _viewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.image.setImageViewResource(getPictureResId())

        val config = requireActivity().resources.configuration

        // In portrait, shift the picture up so that its scaled height fits the view
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.image.doOnPreDraw { imageView ->
                (imageView as? ImageView)?.drawable?.let { drawable ->
                    drawable.bounds?.let { bounds ->
                        val margin =
                            imageView.height - (imageView.width * drawable.bounds.height()) / drawable.bounds.width()
                        // A zero or positive gap leaves the layout untouched.
                        if (margin < 0) {
                            (imageView.layoutParams as ViewGroup.MarginLayoutParams).let {
                                it.setMargins(it.leftMargin, margin, it.rightMargin, it.bottomMargin)
                                imageView.invalidate()
                                imageView.requestLayout()
                            }
                        }
                    }
                }
            }
        }
    }

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    private fun createViewModel(): PairingViewModel =
        ViewModelProvider(requireActivity()).get(PairingViewModel::class.java)

    protected abstract fun getPictureResId(): Int
}
