/*
 * Displays a subscription page from the SubscriptionPageData found in its arguments under
 * "DATA_ARG": a title, an image and, when present, a description. The binding lives from
 * onCreateView until onDestroyView, and onViewCreated fills it.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.SubscriptionPageFragment2021Binding
import app.ui.extensions.setImageViewResource
import app.ui.extensions.setTextViewResource

class SubscriptionPageFragment2021 : Fragment() {
    /**
     * Cleared in onDestroyView so the destroyed view is not kept; requireBinding throws while it
     * is null.
     */
    private var binding: SubscriptionPageFragment2021Binding? = null

    private fun requireBinding(): SubscriptionPageFragment2021Binding {
        return binding!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SubscriptionPageFragment2021Binding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without usable arguments, the method returns and the layout keeps its default content.
        val data = arguments?.getSerializable("DATA_ARG") as? SubscriptionPageData ?: return
        requireBinding().tvTitle.setTextViewResource(data.title)
        // A null description leaves tvDescription unchanged.
        if (data.description != null) {
            requireBinding().tvDescription.setTextViewResource(data.description)
        }
        requireBinding().imageView.setImageViewResource(data.image)
    }

    companion object {
        /**
         * Puts the data into the arguments bundle, which survives fragment recreation, so
         * onViewCreated can read it back.
         */
        fun newInstance(data: SubscriptionPageData): SubscriptionPageFragment2021 {
            val args = Bundle()
            args.putSerializable("DATA_ARG", data)

            val fragment = SubscriptionPageFragment2021()
            fragment.arguments = args
            return fragment
        }

    }
}
