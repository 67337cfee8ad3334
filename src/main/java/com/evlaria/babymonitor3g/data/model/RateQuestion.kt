/*
 * Holds one rating-feedback entry (user, question, stars as text, app version) under one-letter
 * JSON keys; id is transient, so it is never serialized, and timeStamp starts as Firebase's
 * server-timestamp placeholder.
 */
package com.evlaria.babymonitor3g.data.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.google.firebase.database.ServerValue

@JsonClass(generateAdapter = true)
data class RateQuestion(
    @Transient override var id: String? = null,
    @Json(name = "t") var timeStamp: Any = ServerValue.TIMESTAMP,
    @Json(name = "u") val userId: String? = null,
    @Json(name = "q") val question: String? = null,
    @Json(name = "s") val stars: String? = null,
    @Json(name = "v") val appver: String = "2.205"
) : Identifiable
