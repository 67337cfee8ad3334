/*
 * Converts UnlinkedMessage to and from a JSON object with the keys "deviceName" and
 * "shouldExitRoom". fromJson gathers both values in any order into nullable locals and skips
 * unknown keys. Once the object closes, it requires both values to be present. toJson always
 * writes both keys.
 */
package com.evlaria.babymonitor3g.data.model.messaging

import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util as MoshiUtil
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class UnlinkedMessageJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UnlinkedMessage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("deviceName", "shouldExitRoom")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, Util.NO_ANNOTATIONS, "deviceName")

    /**
     * Primitive boolean adapter: only JSON true or false is accepted, not a string such as "true".
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, Util.NO_ANNOTATIONS, "shouldExitRoom")

    override fun toString(): String = "GeneratedJsonAdapter(UnlinkedMessage)"

    override fun fromJson(reader: JsonReader): UnlinkedMessage {
        var deviceName: String? = null
        var shouldExitRoom: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> deviceName =
                    stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("deviceName", "deviceName", reader)
                // An explicit null is an error here, which is not the same as leaving the key out.
                1 -> shouldExitRoom =
                    booleanAdapter.fromJson(reader)
                        ?: throw MoshiUtil.unexpectedNull("shouldExitRoom", "shouldExitRoom", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume an unmatched name, so both the name and the
                    // value are skipped to reach the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each missing key raises an error naming the property; for example, {"deviceName":"A"}
        // fails on shouldExitRoom.
        return UnlinkedMessage(
            deviceName = deviceName ?: throw MoshiUtil.missingProperty("deviceName", "deviceName", reader),
            shouldExitRoom = shouldExitRoom
                ?: throw MoshiUtil.missingProperty("shouldExitRoom", "shouldExitRoom", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: UnlinkedMessage?,
    ) {
        // Null is refused; use nullSafe() to write nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceName")
        stringAdapter.toJson(writer, value.deviceName)
        writer.name("shouldExitRoom")
        booleanAdapter.toJson(writer, value.shouldExitRoom)
        writer.endObject()
    }
}
