/*
 * Holds a token, trialDays and a string-keyed time map, each defaulting empty or zero.
 */
package com.evlaria.babymonitor3g.data.model.subscription

data class FreetrialStart(
    val token: String = "",
    val trialDays: Int = 0,
    val time: Map<String, String> = emptyMap()
)
