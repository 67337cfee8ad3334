/*
 * Converts DeleteDeviceParams to and from a two-field JSON object, where both fields are required,
 * non-null strings read and written by one shared String adapter. fromJson keeps each field in a
 * nullable local, skips unknown names, and builds the object only after the closing brace, so an
 * absent or null field throws with the reader's path.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeleteDeviceParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeleteDeviceParams>() {
    /**
     * Index 0 is deviceId and index 1 is name, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deviceId", "name")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "deviceId")

    override fun toJson(writer: JsonWriter, value_: DeleteDeviceParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceId")
        stringAdapter.toJson(writer, value_.deviceId)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    /**
     * For input {"deviceId":"a","name":"b","x":1}, x is skipped and DeleteDeviceParams("a","b") is
     * returned.
     */
    override fun fromJson(reader: JsonReader): DeleteDeviceParams {
        var deviceId: String? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> deviceId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "deviceId", "deviceId", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object must be closed before the result is built, or missingProperty errors would
        // report a path inside the object.
        reader.endObject()
        return DeleteDeviceParams(
            deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader)
        )
    }

    /**
     * 40 is the length of "GeneratedJsonAdapter(DeleteDeviceParams)".
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("DeleteDeviceParams").append(')')
    }
}
