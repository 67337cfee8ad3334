/*
 * Converts GenerateCodeParams to and from a JSON object in which roomId may be null, name and
 * token are required, and platform has a Kotlin default. fromJson records in mask0 whether
 * platform was read. If it was, the plain constructor runs; if not, a reflected defaults-aware
 * constructor applies "ANDROID". That constructor is looked up once and cached for later calls.
 */
package com.evlaria.babymonitor3g.data.model.cloudParams

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class GenerateCodeParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GenerateCodeParams>() {
    private val options: JsonReader.Options = JsonReader.Options.of("roomId", "name", "token", "platform")
    /**
     * roomId is the only field that accepts an explicit JSON null or absence without throwing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "roomId")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "name")

    /**
     * Volatile so a constructor cached by one thread is visible to others; if two threads race,
     * both look it up and store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<GenerateCodeParams>? = null
    override fun toJson(writer: JsonWriter, value_: GenerateCodeParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roomId")
        nullableStringAdapter.toJson(writer, value_.roomId)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("platform")
        stringAdapter.toJson(writer, value_.platform)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): GenerateCodeParams {
        var roomId: String? = null
        var name: String? = null
        var token: String? = null
        var platform: String? = null
        // All bits start set; bit 3 (value 8) stands for platform, the fourth parameter, and stays
        // set while platform still needs its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> roomId = nullableStringAdapter.fromJson(reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                2 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token",
                        "token", reader)
                3 -> {
                    platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "platform", "platform", reader)
                    // Clearing bit 3 gives 0xfffffff7 (-9), marking platform as supplied.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only when platform was read does the mask equal -9, so the cast of platform to String
        // cannot fail.
        if (mask0 == 0xfffffff7.toInt()) {
            return GenerateCodeParams(
                roomId = roomId,
                name = name ?: throw Util.missingProperty("name", "name", reader),
                token = token ?: throw Util.missingProperty("token", "token", reader),
                platform = platform as String
            )
        } else {
            // The constructor takes the four parameters, then the int mask, then a marker
            // argument.
            val localConstructor = constructorRef ?:
                    GenerateCodeParams::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // With bit 3 set, the null platform passed here is replaced by "ANDROID"; roomId still
            // goes through the constructor, so "" becomes null.
            return localConstructor.newInstance(
                roomId,
                name ?: throw Util.missingProperty("name", "name", reader),
                token ?: throw Util.missingProperty("token", "token", reader),
                platform,
                mask0,
                null
            )
        }
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("GenerateCodeParams").append(')')
    }
}
