/*
 * Reads and writes IceServer as a JSON object with keys uri, username and password. uri is
 * required: a JSON null fails at once, and an absent key fails after the object is read. Presence
 * of the two optional keys is tracked in a mask that decides between the plain constructor and a
 * reflected defaults constructor.
 */
package com.evlaria.babymonitor3g.data.model.webRtc

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IceServerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IceServer>() {
    /**
     * Order must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uri", "username", "password")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "uri")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "username")

    /**
     * Cached after the first reflective lookup; volatile so other threads see it.
     */
    @Volatile
    private var constructorRef: Constructor<IceServer>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("IceServer").append(')') }

    override fun fromJson(reader: JsonReader): IceServer {
        var result0: String? = null
        var result1: String? = null
        var result2: String? = null
        // Only bits 1 and 2 (username, password) are ever cleared; uri has no default, so its bit
        // is not tracked.
        var constructorMask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            val index0 = reader.selectName(options)
            if (index0 == -1) {
                reader.skipName()
                reader.skipValue()
            } else when (index0) {
                0 -> {
                    result0 = stringAdapter.fromJson(reader)
                    // Rejects an explicit null for uri.
                    if (result0 == null) {
                        throw Util.unexpectedNull("uri", "uri", reader)
                    }
                }

                1 -> {
                    result1 = nullableStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 2.inv() // 0b11111111_11111101
                }

                2 -> {
                    result2 = nullableStringAdapter.fromJson(reader)
                    constructorMask = constructorMask and 4.inv() // 0b11111111_11111011
                }
            }
        }
        reader.endObject()
        // 0xfffffff9 means both optional keys were read. Example: {"uri":"x"} leaves the mask at
        // -1, so the reflected constructor runs with bits 1 and 2 set and both credentials default
        // to null.
        return if (constructorMask == 0xfffffff9.toInt()) {
            IceServer(
                    uri = result0 ?: throw Util.missingProperty("uri", "uri", reader),
                    username = result1,
                    password = result2
            )
        }
        else {
            // The trailing int and marker parameters receive the mask and null.
            val localConstructor = this.constructorRef ?: IceServer::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also {
                        this.constructorRef = it
                    }
            localConstructor.newInstance(
            result0 ?: throw Util.missingProperty("uri", "uri", reader),
                    result1,
                    result2,
                    constructorMask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: IceServer?) {
        // Null values must go through nullSafe(); this adapter refuses them before writing
        // anything.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uri")
        stringAdapter.toJson(writer, value.uri)
        writer.name("username")
        nullableStringAdapter.toJson(writer, value.username)
        writer.name("password")
        nullableStringAdapter.toJson(writer, value.password)
        writer.endObject()
    }
}
