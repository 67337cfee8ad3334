/*
 * Reads and writes Device as a JSON object that carries only the "name" key, using a String
 * adapter taken from the given Moshi instance. fromJson records which constructor parameters it
 * read in a bit mask. When the name was read, it calls the primary constructor directly. Otherwise
 * it looks up the default-arguments constructor by reflection once, caches it in constructorRef,
 * and passes the mask so that unread parameters take their Kotlin defaults. The id is never read
 * or written.
 */
package com.evlaria.babymonitor3g.data.model.pairing

import com.squareup.moshi.internal.Util as MoshiUtil
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class DeviceJsonAdapter(moshi: Moshi) : JsonAdapter<Device>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "deviceName")

    /**
     * Two threads may race to fill this cache, but both find the same constructor, and volatile
     * makes the stored reference visible to every thread.
     */
    @Volatile
    private var constructorRef: Constructor<Device>? = null

    override fun toString(): String =
        StringBuilder(28).append("GeneratedJsonAdapter(").append("Device").append(')').toString()

    override fun fromJson(reader: JsonReader): Device {
        reader.beginObject()
        var mask0 = -1
        var deviceNameValue: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped, so extra fields in the stored object do not break
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for name throws instead of falling back to "NONAME"; only an
                    // absent key yields the default.
                    deviceNameValue = stringAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull(
                                    "deviceName", "name", reader)
                    // Bit 0 belongs to id and bit 1 to deviceName, so reading the name turns -1
                    // into 0xfffffffd.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // Only id's bit still set means the name arrived, so the plain constructor suffices and id
        // takes its null default.
        return if (mask0 == 0xfffffffd.toInt()) {
            Device(deviceName = deviceNameValue as String)
        } else {
            // Missing fields keep their defaults through the synthetic default-arguments constructor.
            val localConstructor = this.constructorRef ?: Device::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            // The leading null fills id, whose mask bit stays set so the default is used, and the
            // trailing null fills the marker parameter.
            localConstructor.newInstance(
                null,
                deviceNameValue,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Device?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.deviceName)
        writer.endObject()
    }
}
