/*
 * Shows each CustomerReview as an ImageTextCardBinding card. The base adapter gets the inflated
 * binding and a holder whose bind writes the review's text fields.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription

import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BindingListAdapter
import app.binding.ImageTextCardBinding
import com.evlaria.babymonitor3g.data.model.subscription.CustomerReview

class ReviewAdapter() : BindingListAdapter<CustomerReview, ImageTextCardBinding>() {
    override fun createViewHolder(binding: ImageTextCardBinding): ReviewViewHolder =
        ReviewViewHolder(binding)

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup): ImageTextCardBinding =
        ImageTextCardBinding.inflate(inflater, parent, false)

    inner class ReviewViewHolder(binding: ImageTextCardBinding) : BindingViewHolder(binding) {
        override fun bind(dataItem: CustomerReview, position: Int) {
            // The reviewer's name goes in the primary text and the review body in the secondary
            // text. No image is set per item.
            binding.primaryText.setText(dataItem.name)
            binding.secondaryText.setText(dataItem.review)
        }
    }
}
