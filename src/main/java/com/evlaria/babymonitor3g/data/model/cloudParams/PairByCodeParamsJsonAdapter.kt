/*
 * Converts PairByCodeParams to and from a JSON object with the keys "name", "code" and "roomId",
 * where "name" maps to userName. Reading collects values in local variables as keys arrive in any
 * order, then builds the object. It throws if name or code is null or absent. Writing emits the
 * three keys in that fixed order.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PairByCodeParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PairByCodeParams>() {
    /**
     * The order of these names sets what selectName returns: 0 for name, 1 for code, 2 for roomId,
     * and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "code", "roomId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "userName")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "roomId")

    override fun toString(): String = "GeneratedJsonAdapter(" + "PairByCodeParams" + ')'

    override fun fromJson(reader: JsonReader): PairByCodeParams {
        var userName: String? = null
        var code: String? = null
        var roomId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> userName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName",
                        "name", reader)
                1 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
                        "code", reader)
                // A null or absent roomId stays null and is not an error.
                2 -> roomId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are dropped, so {"name":"a","code":"b","x":1} parses with
                    // roomId null.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required keys are found only here, after the whole object has been read.
        return PairByCodeParams(
                userName = userName ?: throw Util.missingProperty("userName", "name", reader),
                code = code ?: throw Util.missingProperty("code", "code", reader),
                roomId = roomId
        )
    }

    override fun toJson(writer: JsonWriter, value: PairByCodeParams?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.userName)
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.name("roomId")
        nullableStringAdapter.toJson(writer, value.roomId)
        writer.endObject()
    }
}
