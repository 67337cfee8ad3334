package com.evlaria.babymonitor3g.data.model.child_parent

import com.evlaria.babymonitor3g.data.model.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Таблица времени сна.
 *
 * @property startTime      Время начала сна.
 * @property endTime        Время окончания сна.
 */
@JsonClass(generateAdapter = true)
data class Sleep(
    @Transient override var id: String? = null,

    @Json(name = "s") val startTime: Long? = null,
    @Json(name = "e") val endTime: Long? = null
): Identifiable
