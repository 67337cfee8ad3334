/*
 * Holds a messaging token with its language and platform. id is transient, so it is not
 * serialized, and the JSON keys are lang and plat.
 */
package com.evlaria.babymonitor3g.data.model.messaging

import com.evlaria.babymonitor3g.data.model.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MessagingToken(
    @Transient override var id: String? = null,
    val token: String,
    @Json(name = "lang") val language: String,
    @Json(name = "plat") val platform: String = "ANDROID"): Identifiable
