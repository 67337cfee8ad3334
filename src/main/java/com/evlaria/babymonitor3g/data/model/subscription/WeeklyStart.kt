/*
 * Pairs a token with a string-keyed time map, both empty by default.
 */
package com.evlaria.babymonitor3g.data.model.subscription

data class WeeklyStart(
    val token: String = "",
    val time: Map<String, String> = emptyMap()
)
