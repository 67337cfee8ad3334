/*
 * Reads and writes ApplyLinkParams as a JSON object keyed sharedId, name, roomId, childId and
 * childName. sharedId and name must be present and non-null, while the other three may be absent
 * or null. No parameter has a default, so parsing builds the object directly, with no bit mask or
 * reflection.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApplyLinkParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApplyLinkParams>() {
    private val options: JsonReader.Options = JsonReader.Options.of("sharedId", "name", "roomId", "childId", "childName")

    /**
     * Shared by both required properties; it is requested for a non-null String, and the checks in
     * fromJson turn a JSON null into an error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "sharedLinkId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "roomId")

    /**
     * Capacity 37 is the length of "GeneratedJsonAdapter(ApplyLinkParams)": 21 + 15 + 1.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ApplyLinkParams").append(')')
    }

    override fun fromJson(reader: JsonReader): ApplyLinkParams {
        var sharedLinkId: String? = null
        var userName: String? = null
        var roomId: String? = null
        var childId: String? = null
        var childName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null here throws a JsonDataException naming both sharedLinkId and the key
                // sharedId; if a key repeats, its last value is kept.
                0 -> sharedLinkId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sharedLinkId",
                        "sharedId", reader)
                1 -> userName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName",
                        "name", reader)
                // An absent key and an explicit null both leave these fields null, so the two
                // cases cannot be told apart after parsing.
                2 -> roomId = nullableStringAdapter.fromJson(reader)
                3 -> childId = nullableStringAdapter.fromJson(reader)
                4 -> childName = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // A required key that never appeared throws a JsonDataException through missingProperty;
        // for example, {"sharedId":"x"} fails on userName.
        return ApplyLinkParams(
                sharedLinkId = sharedLinkId ?: throw Util.missingProperty("sharedLinkId", "sharedId", reader),
                userName = userName ?: throw Util.missingProperty("userName", "name", reader),
                roomId = roomId,
                childId = childId,
                childName = childName
        )
    }

    override fun toJson(writer: JsonWriter, params: ApplyLinkParams?) {
        if (params == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Always writes all five keys in this order, including optional fields that are null.
        writer.beginObject()
        writer.name("sharedId")
        stringAdapter.toJson(writer, params.sharedLinkId)
        writer.name("name")
        stringAdapter.toJson(writer, params.userName)
        writer.name("roomId")
        nullableStringAdapter.toJson(writer, params.roomId)
        writer.name("childId")
        nullableStringAdapter.toJson(writer, params.childId)
        writer.name("childName")
        nullableStringAdapter.toJson(writer, params.childName)
        writer.endObject()
    }
}
