/*
 * Moshi-serializable record of a user ID, OS version and platform, stored under short JSON keys.
 */
package com.evlaria.babymonitor3g.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppsFlyerUser(
    @Json(name = "aflUserId")
    val appsFlyerUserId: String,
    @Json(name = "osVer")
    val osVersion: String,
    @Json(name = "platform")
    val platform: String = "ANDROID"
)
