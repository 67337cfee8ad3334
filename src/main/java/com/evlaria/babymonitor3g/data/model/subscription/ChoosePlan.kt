/*
 * Plain holder that pairs a feature name with the isFree and isPro flags.
 */
package com.evlaria.babymonitor3g.data.model.subscription

class ChoosePlan(
    val featureName: String,
    val isFree: Boolean,
    val isPro: Boolean
)
