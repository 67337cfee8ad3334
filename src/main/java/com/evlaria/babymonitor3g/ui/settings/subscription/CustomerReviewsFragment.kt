/*
 * Shows one customer review as a card: the review arrives in the fragment arguments as a
 * Serializable CustomerReview under DATA_ARG, and onViewCreated copies its name and review text
 * into the inflated card.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evlaria.babymonitor3g.data.model.subscription.CustomerReview
import app.binding.ImageTextCardBinding

class CustomerReviewsFragment : Fragment() {
    private var _binding: ImageTextCardBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                savedInstanceState: Bundle?): View {
        _binding = ImageTextCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments, or a value of another type, the card stays as inflated.
        val data = arguments?.getSerializable(DATA_ARG) as? CustomerReview ?: return

        with(binding) {
            primaryText.text = data.name
            secondaryText.text = data.review
        }
    }

    companion object {
        const val DATA_ARG = "DATA_ARG"
    }
}
