/*
 * Models a command a parent sends, made of a type, an optional string map of extras and a
 * timestamp that starts as Firebase's server-time value. The factory methods fill the extras map
 * under the SENDER and RESOLUTION keys, which senderId and videoResolution read back.
 */
package com.evlaria.babymonitor3g.data.model.child_parent

import com.google.firebase.database.Exclude
import com.google.firebase.database.ServerValue
import app.data.firebase.recordException
import com.evlaria.babymonitor3g.data.model.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ParentCommand(
    val type: CommandType = CommandType.BLANK_COMMAND,
    @Transient
    override var id: String? = null,
    val extra: Map<String, String>? = null,
    @Json(name = "t")
    var timeStamp: Any = ServerValue.TIMESTAMP
) : Identifiable {

    val senderId: String?
        get() = extra?.get(SENDER)

    /**
     * timeStamp holds ServerValue.TIMESTAMP until read back as a Double. Any non-Double value
     * yields 0 and records an exception. A Double is truncated, so 1.5 becomes 1.
     */
    val timeStampLong: Long
        @Exclude
        get() {
            return (timeStamp as? Double)?.toLong() ?: 0L.also {
                recordException(Exception("Wrong timeStamp value = $timeStamp"))
            }
        }

    /**
     * Stores the resolution by its enum name so that Resolution.get can map it back; a missing
     * extras map or key passes null to it.
     */
    val videoResolution
        get() = Resolution.get(extra?.get(RESOLUTION))


    companion object {
        private const val SENDER = "SENDER"
        private const val RESOLUTION = "RESOLUTION"

        fun makeVideoOffCommand(userId: String): ParentCommand {
            return ParentCommand(
                type = CommandType.CHILD_VIDEO_OFF,
                extra = mapOf(SENDER to userId)
            )
        }


        fun makeVideoOnCommand(userId: String, resolution: Resolution): ParentCommand {
            return ParentCommand(
                type = CommandType.CHILD_VIDEO_ON,
                extra = mapOf(
                    SENDER to userId,
                    RESOLUTION to resolution.name
                )
            )
        }
    }
}
