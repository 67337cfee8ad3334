/*
 * Converts SharedLink to and from a JSON object with the keys token, name, deviceId, childId,
 * timeStamp and platform, drawing one adapter per value kind from Moshi. fromJson stores each key
 * it meets in a local and clears that parameter's bit in mask0. If every defaulted field except id
 * arrived, it calls the primary constructor. Otherwise it reflects the default-arguments
 * constructor once, caches it in constructorRef, and hands it the mask so that absent fields take
 * their declared defaults. toJson writes all six keys in a fixed order and never emits id.
 */
package com.evlaria.babymonitor3g.data.model.pairing

import com.squareup.moshi.internal.Util as MoshiUtil
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class SharedLinkJsonAdapter(moshi: Moshi) : JsonAdapter<SharedLink>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("token", "name", "deviceId", "childId", "timeStamp", "platform"
        )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "token")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "deviceId")


    private val anyAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java, emptySet(),
        "timeStamp")

    /**
     * The cache is filled lazily on the first partial object. Racing threads store the same
     * constructor, and volatile publishes it.
     */
    @Volatile
    private var constructorRef: Constructor<SharedLink>? = null

    override fun toString(): String =
        StringBuilder(32).append("GeneratedJsonAdapter(").append("SharedLink").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): SharedLink {
        reader.beginObject()
        var mask0 = -1
        var tokenValue: String? = null
        var nameValue: String? = null
        var deviceIdValue: String? = null
        var childIdValue: String? = null
        var timeStampValue: Any? = null
        var platformValue: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    tokenValue = stringAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull(
                                    "token", "token", reader)
                    // Mask bits follow constructor order with id at bit 0, so token clears bit 1,
                    // name bit 2, deviceId bit 3, timeStamp bit 5 and platform bit 6.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                1 -> {
                    nameValue = stringAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull(
                                    "name", "name", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                2 -> {
                    // An explicit null is accepted here and still marks deviceId as supplied.
                    deviceIdValue = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                // childId declares no default, so it gets no mask bit; when the key is absent, the
                // value stays null and is passed as is.
                3 -> childIdValue = nullableStringAdapter.fromJson(reader)
                4 -> {
                    // The value is kept as Moshi decoded it, for example a number rather than the
                    // placeholder map, and a JSON null throws.
                    timeStampValue = anyAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull(
                                    "timeStamp", "timeStamp", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                5 -> {
                    platformValue = stringAdapter.fromJson(reader)
                            ?: throw MoshiUtil.unexpectedNull(
                                    "platform", "platform", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff91 is -1 with bits 1, 2, 3, 5 and 6 cleared (0x6E); only bits 0 (id) and 4
        // (childId) among the low seven remain set.
        return if (mask0 == 0xffffff91.toInt()) {
            SharedLink(
                token = tokenValue as String,
                name = nameValue as String,
                deviceId = deviceIdValue,
                childId = childIdValue,
                timeStamp = timeStampValue as Any,
                platform = platformValue as String
            )
        } else {
            // Missing fields keep their defaults through the synthetic default-arguments constructor.
            val localConstructor = this.constructorRef ?: SharedLink::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Any::class.java, String::class.java,
                Int::class.javaPrimitiveType, MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also { this.constructorRef = it }
            // The first null fills id, left at its default by its set bit, and the trailing null
            // fills the marker parameter.
            localConstructor.newInstance(
                null,
                tokenValue,
                nameValue,
                deviceIdValue,
                childIdValue,
                timeStampValue,
                platformValue,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: SharedLink?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("deviceId")
        nullableStringAdapter.toJson(writer, value_.deviceId)
        writer.name("childId")
        nullableStringAdapter.toJson(writer, value_.childId)
        writer.name("timeStamp")
        // The Any adapter writes by runtime type, so the default placeholder map goes out as a
        // JSON object while a value read back from JSON goes out as it was decoded.
        anyAdapter.toJson(writer, value_.timeStamp)
        writer.name("platform")
        stringAdapter.toJson(writer, value_.platform)
        writer.endObject()
    }
}
