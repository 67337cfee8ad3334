/*
 * Holds one bug report as a Moshi-serializable value, with platform, device model, app version and
 * a Firebase server timestamp filled by defaults; id is transient and skipped by the JSON adapter.
 */
package com.evlaria.babymonitor3g.data.model

import com.evlaria.babymonitor3g.app.App
import com.squareup.moshi.JsonClass
import com.google.firebase.database.ServerValue

@JsonClass(generateAdapter = true)
data class BugReport(
    @Transient
    var id: String? = null,
    val text: String,
    val email: String? = null,
    val attach: List<String>? = null,
    val roomId: String?,
    val userId: String,
    val isPremium: Boolean,
    val isLite: Boolean,
    val language: String,
    val platform: String = "ANDROID",
    val deviceModel: String = App.getDeviceModel(),
    val appVersion: String = "2.205",
    val timestamp: Any = ServerValue.TIMESTAMP
)
