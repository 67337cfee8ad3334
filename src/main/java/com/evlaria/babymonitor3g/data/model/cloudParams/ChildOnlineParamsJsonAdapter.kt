/*
 * Converts ChildOnlineParams to and from a JSON object with four required, non-null fields. The
 * String, Boolean and Int adapters are resolved from Moshi once per adapter instance. toJson
 * writes fields in declaration order. fromJson fills nullable locals while scanning, then builds
 * the object after endObject, throwing for a null or missing field.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChildOnlineParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChildOnlineParams>() {
    /**
     * Positions 0–3 must match the when branches in fromJson; unlisted names yield -1 and are
     * skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("childId", "roomId", "isResumed", "api")
    /**
     * A single String adapter serves both childId and roomId.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "childId")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isResumed")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.java, emptySet(), "api")

    override fun toJson(writer: JsonWriter, value_: ChildOnlineParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("childId")
        stringAdapter.toJson(writer, value_.childId)
        writer.name("roomId")
        stringAdapter.toJson(writer, value_.roomId)
        writer.name("isResumed")
        booleanAdapter.toJson(writer, value_.isResumed)
        writer.name("api")
        intAdapter.toJson(writer, value_.api)
        writer.endObject()
    }

    /**
     * The locals start null so a field absent from the input can be told apart from one that was
     * read.
     */
    override fun fromJson(reader: JsonReader): ChildOnlineParams {
        var childId: String? = null
        var roomId: String? = null
        var isResumed: Boolean? = null
        var api: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    childId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "childId", "childId", reader)
                }
                1 -> {
                    roomId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roomId",
                        "roomId", reader)
                }
                // A JSON null for isResumed throws instead of defaulting to false.
                2 -> {
                    isResumed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isResumed", "isResumed", reader)
                }
                3 -> {
                    // intAdapter rejects a non-integral number here, so 2.5 fails while 2 or 2.0
                    // is accepted.
                    api = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("api",
                        "api", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The whole value is skipped, including nested objects or arrays, so unknown
                    // fields of any shape are tolerated.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields are checked in this order, so input missing both roomId and api reports roomId.
        return ChildOnlineParams(
            childId = childId ?: throw Util.missingProperty("childId", "childId", reader),
            roomId = roomId ?: throw Util.missingProperty("roomId", "roomId", reader),
            isResumed = isResumed ?: throw Util.missingProperty("isResumed", "isResumed",
                reader),
            api = api ?: throw Util.missingProperty("api", "api", reader)
        )
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ChildOnlineParams").append(')')
    }
}
