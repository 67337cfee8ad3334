/*
 * Holds one sleep event under short JSON keys. timeStamp starts as Firebase's server-timestamp
 * placeholder. The @Exclude getter timeStampLong turns a read-back value into a Long without
 * Firebase writing it back.
 */
package com.evlaria.babymonitor3g.data.model.child_parent

import com.google.firebase.database.Exclude
import com.google.firebase.database.ServerValue
import app.data.firebase.recordException
import com.evlaria.babymonitor3g.data.model.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Таблица записей о событиях во сне ребенка.
 *
 */
@JsonClass(generateAdapter = true)
data class SleepEvent(

    @Json(name = "e") val eventType: EventType = EventType.DEFAULT,
    @Json(name = "d") val description: String? = null,

    @Transient override var id: String? = null,
    @Json(name = "l") val additionalLink: String? = null,

    @Json(name = "u") var audioUri: String? = null,
    @Json(name = "s") var audioStorage: String? = null,

    @Json(name = "t") var timeStamp: Any = ServerValue.TIMESTAMP

): Identifiable {

    // Отметка времени в виде Long; при значении не типа Double ошибка записывается и возвращается 0.
    val timeStampLong: Long @Exclude get() {
        // Only a Double is converted, and any fraction is dropped, so 1234.9 becomes 1234. A Long
        // or the still-unresolved placeholder falls through to the error branch.
        return if (timeStamp is Double) {
            (timeStamp as Double).toLong()
        } else {
            val exception = Exception("Wrong timeStamp value = $timeStamp")
            recordException(exception)
            0
        }
    }
}
