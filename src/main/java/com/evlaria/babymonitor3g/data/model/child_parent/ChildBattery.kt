/*
 * Holds the battery report of a child device, serialized by Moshi with short keys. A non-null
 * lastTime marks the battery as lost and hides the charging indicator.
 */
package com.evlaria.babymonitor3g.data.model.child_parent

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChildBattery(
    @Json(name = "s")
    var status: Status = Status.UNKNOWN,
    @Json(name = "l")
    val level: Int = 0,
    @Json(name = lastTimeFieldName)
    val lastTime: Long? = null
) {

    /**
     * True only while the battery is not lost and its status is CHARGING.
     */
    val showCharging: Boolean
        get() = lastTime == null && status == Status.CHARGING

    fun isLostState(): Boolean {
        return lastTime != null
    }

    enum class Status {
        CHARGING,
        DISCHARGING,
        FULL,
        NOT_CHARGING,
        UNKNOWN
    }

    companion object {
        const val lastTimeFieldName = "lastTime"
    }


}
