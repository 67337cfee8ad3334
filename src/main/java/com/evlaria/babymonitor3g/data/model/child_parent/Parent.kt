/*
 * Describes a parent device for Moshi's generated adapter. id and childDeviceId are @Transient, so
 * Moshi skips them and a parsed Parent gets their defaults; isMic uses the key "mic", and api
 * becomes 1 when absent.
 */
package com.evlaria.babymonitor3g.data.model.child_parent

import com.evlaria.babymonitor3g.data.model.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Parent(
    @Transient
    override var id: String? = null,
    @Transient
    val childDeviceId: String = "",

    val name: String,
    val resolution: Resolution? = null,
    @Json(name = "mic")
    val isMic: Boolean? = null,
    val api: Int = 1
): Identifiable
