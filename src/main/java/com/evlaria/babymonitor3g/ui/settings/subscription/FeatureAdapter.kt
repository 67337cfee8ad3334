/*
 * Lists ChoosePlan items as rows that show only the feature name. It uses the same inflate, holder
 * and bind pattern as ChoosePlanAdapter, but with an IconRowBinding.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription

import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BindingListAdapter
import app.binding.IconRowBinding
import com.evlaria.babymonitor3g.data.model.subscription.ChoosePlan

class FeatureAdapter() : BindingListAdapter<ChoosePlan, IconRowBinding>() {
    override fun createViewHolder(binding: IconRowBinding): FeatureViewHolder =
        FeatureViewHolder(binding)

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup): IconRowBinding =
        IconRowBinding.inflate(inflater, parent, false)

    inner class FeatureViewHolder(binding: IconRowBinding) : BindingViewHolder(binding) {
        override fun bind(dataItem: ChoosePlan, position: Int) {
            // Only the title is set here. No other view of the IconRowBinding row is changed per
            // item.
            binding.titleView.setText(dataItem.featureName)
        }
    }
}
