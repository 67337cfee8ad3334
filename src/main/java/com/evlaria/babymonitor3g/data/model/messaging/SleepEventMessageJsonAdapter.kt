/*
 * Reads and writes SleepEventMessage as a JSON object keyed "e", "d", "c", "n" and "timeStamp".
 * fromJson collects each key into a nullable local and then builds the object through one of two
 * constructors. If "d" was present it uses the primary constructor; otherwise it uses Kotlin's
 * default-argument constructor, which fills in the default description. timeStamp is not a
 * constructor parameter, so it is set on the built object afterwards. toJson always writes all
 * five keys in that fixed order.
 */
package com.evlaria.babymonitor3g.data.model.messaging

import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util as MoshiUtil
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

public class SleepEventMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SleepEventMessage>() {
    /**
     * Positions in this list are the indexes that selectName returns and that the when branches
     * below match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("e", "d", "c", "n", "timeStamp")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, Util.NO_ANNOTATIONS, "sleepEvent")

    /**
     * timeStamp has no fixed type, so it is read and written as whatever JSON value appears.
     */
    private val anyAdapter: JsonAdapter<Any?> =
        moshi.adapter(Any::class.java, Util.NO_ANNOTATIONS, "timeStamp")

    /**
     * Looked up on first use and kept for later reads; concurrent readers may each look it up, and
     * the last write wins.
     */
    @Volatile
    private var constructorRef: Constructor<SleepEventMessage>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SleepEventMessage)"

    override fun fromJson(reader: JsonReader): SleepEventMessage {
        var sleepEvent: String? = null
        var description: String? = null
        var childId: String? = null
        var childName: String? = null
        var timeStamp: Any? = null
        // Bit i set means parameter i takes its default; -1 sets every bit, and -3 (binary
        // ...11111101) clears bit 1, the description.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null value is rejected, not treated as a missing key.
                0 -> sleepEvent =
                    stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("sleepEvent", "e", reader)
                1 -> {
                    description =
                        stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("description", "d", reader)
                    // The description was given, so its default value is not needed.
                    mask = -3
                }
                2 -> childId =
                    stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("childId", "c", reader)
                3 -> childName =
                    stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("childName", "n", reader)
                4 -> timeStamp =
                    anyAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("timeStamp", "timeStamp", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // must be skipped before the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: SleepEventMessage
        // -3 means "d" was read, so description is non-null and the primary constructor suffices.
        if (mask == -3) {
            result = SleepEventMessage(
                sleepEvent = sleepEvent ?: throw MoshiUtil.missingProperty("sleepEvent", "e", reader),
                description = description as String,
                childId = childId ?: throw MoshiUtil.missingProperty("childId", "c", reader),
                childName = childName ?: throw MoshiUtil.missingProperty("childName", "n", reader),
            )
        } else {
            // The synthetic constructor fills in the default description.
            val localConstructor: Constructor<SleepEventMessage> = this.constructorRef
                ?: SleepEventMessage::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // With mask -1, description is still null and the constructor uses its default
            // instead; the final null fills the marker parameter.
            result = localConstructor.newInstance(
                sleepEvent ?: throw MoshiUtil.missingProperty("sleepEvent", "e", reader),
                description,
                childId ?: throw MoshiUtil.missingProperty("childId", "c", reader),
                childName ?: throw MoshiUtil.missingProperty("childName", "n", reader),
                mask,
                null,
            )
        }
        // If the JSON had no timeStamp, the value the object already holds is kept.
        result.timeStamp = timeStamp ?: result.timeStamp
        return result
    }

    override fun toJson(
        writer: JsonWriter,
        value: SleepEventMessage?,
    ) {
        // Null is refused; callers writing a nullable value must wrap this adapter in nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("e")
        stringAdapter.toJson(writer, value.sleepEvent)
        writer.name("d")
        stringAdapter.toJson(writer, value.description)
        writer.name("c")
        stringAdapter.toJson(writer, value.childId)
        writer.name("n")
        stringAdapter.toJson(writer, value.childName)
        writer.name("timeStamp")
        anyAdapter.toJson(writer, value.timeStamp)
        writer.endObject()
    }
}
