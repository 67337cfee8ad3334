/*
 * Converts AppsFlyerUser to and from JSON for Moshi. toJson writes the three fields under their
 * short keys. fromJson matches keys by their index in options and rejects JSON nulls and missing
 * required keys. It then builds the object with the primary constructor when platform was read, or
 * otherwise through the reflective defaults constructor so the platform default applies.
 */
package com.evlaria.babymonitor3g.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppsFlyerUserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppsFlyerUser>() {

    /**
     * The key order fixes the indexes that selectName returns: 0 aflUserId, 1 osVer, 2 platform,
     * and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("aflUserId",
            "osVer", "platform")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "appsFlyerUserId")

    /**
     * Looked up on the first read without platform, then reused; volatile so that other threads
     * see the cached value.
     */
    @Volatile
    private var constructorRef: Constructor<AppsFlyerUser>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AppsFlyerUser)"

    override fun toJson(writer: JsonWriter, value: AppsFlyerUser?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("aflUserId")
        stringAdapter.toJson(writer, value.appsFlyerUserId)
        writer.name("osVer")
        stringAdapter.toJson(writer, value.osVersion)
        writer.name("platform")
        stringAdapter.toJson(writer, value.platform)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): AppsFlyerUser {
        var appsFlyerUserId: String? = null
        var osVersion: String? = null
        var platform: String? = null
        // Each bit stands for a constructor parameter, with bit 2 for platform; all bits start
        // set, meaning every defaultable value is missing.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> appsFlyerUserId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("appsFlyerUserId",
                                "aflUserId", reader)
                1 -> osVersion = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("osVersion", "osVer", reader)
                2 -> {
                    platform = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("platform", "platform", reader)
                    // platform was present, so its default is not needed
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields are
                    // ignored; a repeated known key overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with platform read, -1 and 0xfffffffb gives 0xfffffffb (-5), which takes the
        // direct-constructor branch; without platform, mask0 stays -1 and the defaults constructor
        // runs.
        if (mask0 == 0xfffffffb.toInt()) {
            return AppsFlyerUser(
                appsFlyerUserId = appsFlyerUserId ?: throw Util.missingProperty("appsFlyerUserId",
                        "aflUserId", reader),
                osVersion = osVersion ?: throw Util.missingProperty("osVersion", "osVer", reader), platform =
                    platform
                    as kotlin.String
            )
        } else {
            val localConstructor: Constructor<AppsFlyerUser> =
                this.constructorRef
                ?: AppsFlyerUser::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // platform is null here. Bit 2, still set in mask0, makes the constructor use its
            // "ANDROID" default, and the final null fills the marker parameter.
            return localConstructor.newInstance(
                appsFlyerUserId ?: throw Util.missingProperty("appsFlyerUserId",
                        "aflUserId", reader),
                osVersion ?: throw Util.missingProperty("osVersion", "osVer", reader), platform, mask0,
                null
            )
        }
    }
}
