/*
 * Shows each ChoosePlan as a row that compares two plans. The row's title is the feature name, and
 * two icons mark whether the free plan and the pro plan include that feature. The two overrides
 * give the base adapter an inflated TitleRowBinding and the holder that fills it.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription

import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.BindingListAdapter
import app.binding.TitleRowBinding
import com.evlaria.babymonitor3g.data.model.subscription.ChoosePlan
import app.ui.extensions.setImageViewResource
import app.res.DrawableRes2

class ChoosePlanAdapter() : BindingListAdapter<ChoosePlan, TitleRowBinding>() {
    override fun createViewHolder(binding: TitleRowBinding): ChoosePlanViewHolder =
        ChoosePlanViewHolder(binding)

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup): TitleRowBinding =
        TitleRowBinding.inflate(inflater, parent, false)

    inner class ChoosePlanViewHolder(binding: TitleRowBinding) : BindingViewHolder(binding) {
        override fun bind(dataItem: ChoosePlan, position: Int) {
            binding.titleView.setText(dataItem.featureName)
            // iconView carries the free-plan mark and arrowView the pro-plan mark, whatever the
            // view names suggest. For example, isFree false and isPro true shows excluded first,
            // then included.
            binding.iconView.setImageViewResource(if (dataItem.isFree) DrawableRes2.planFeatureIncluded else DrawableRes2.planFeatureExcluded)
            binding.arrowView.setImageViewResource(if (dataItem.isPro) DrawableRes2.planFeatureIncluded else DrawableRes2.planFeatureExcluded)
        }
    }
}
