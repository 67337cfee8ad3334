/*
 * Converts BugReport to and from JSON with Moshi. Reading walks the object key by key and stores
 * each known key into a local. It also records in a bit mask which defaulted constructor
 * parameters were seen. The mask then decides between a direct constructor call and a cached
 * reflective call to the Kotlin default-argument constructor. Writing emits the properties in a
 * fixed order, and id is neither read nor written.
 */
package com.evlaria.babymonitor3g.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as MoshiUtil
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class BugReportJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BugReport?>() {
    /**
     * selectName returns a key's index in this list, so this order must match the branches in
     * fromJson; an unknown key gives -1.
     */
    private val options = JsonReader.Options.of(
        "text", "email", "attach", "roomId", "userId", "isPremium", "isLite", "language",
        "platform", "deviceModel", "appVersion", "timestamp",
    )

    /**
     * Shared by every non-null String property; a null it returns is rejected in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")
    /**
     * Shared by email and roomId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "email")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "attach")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isPremium")
    /**
     * timestamp is read as whatever JSON value appears and is rejected only when it is null.
     */
    private val anyAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java, emptySet(), "timestamp")

    /**
     * Caches the default-argument constructor after its first lookup; volatile makes the stored
     * reference visible across threads, and concurrent first calls may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<BugReport>? = null

    override fun fromJson(reader: JsonReader): BugReport {
        var text: String? = null
        var email: String? = null
        var attach:  List<String>? = null
        var roomId: String? = null
        var userId: String? = null
        var isPremium: Boolean? = null
        var isLite: Boolean? = null
        var language: String? = null
        var platform: String? = null
        var deviceModel: String? = null
        var appVersion: String? = null
        var timestamp: Any? = null
        reader.beginObject()
        // All bits start set, and bit n stands for constructor parameter n (id 0, text 1, up to
        // timestamp 12). A cleared bit means the value came from JSON, so its default must not
        // apply. Only the bits for email, attach, platform, deviceModel, appVersion and timestamp
        // are ever cleared.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws unexpectedNull here, while an absent key is caught after the
                // loop by missingProperty; a repeated key overwrites the earlier value.
                0 -> text = stringAdapter.fromJson(reader) ?: throw unexpectedNull("text", "text", reader)
                1 -> {
                    // An explicit null is accepted and still clears bit 2, so null is passed
                    // instead of the default.
                    email = nullableStringAdapter.fromJson(reader)
                    mask = mask and (0x00000004.inv())
                }
                2 -> {
                    attach = nullableListOfStringAdapter.fromJson(reader)
                    mask = mask and (0x00000008.inv())
                }
                // roomId has no default, so its bit is left alone; an absent key yields null.
                3 -> roomId = nullableStringAdapter.fromJson(reader)
                4 -> userId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("userId", "userId", reader)
                5 -> isPremium = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isPremium", "isPremium", reader)
                6 -> isLite = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isLite", "isLite", reader)
                7 -> language = stringAdapter.fromJson(reader) ?: throw unexpectedNull("language", "language", reader)
                8 -> {
                    platform = stringAdapter.fromJson(reader) ?: throw unexpectedNull("platform", "platform", reader)
                    mask = mask and (0x00000200.inv())
                }
                9 -> {
                    deviceModel = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "deviceModel", "deviceModel", reader)
                    mask = mask and (0x00000400.inv())
                }
                10 -> {
                    appVersion = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "appVersion", "appVersion", reader)
                    mask = mask and (0x00000800.inv())
                }
                11 -> {
                    timestamp = anyAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "timestamp",
                        "timestamp", reader)
                    mask = mask and (0x00001000.inv())
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffe1f3 is -1 with bits 2, 3 and 9 to 12 cleared, meaning all six defaulted keys were
        // present, so the plain constructor is used and the !! below are backed by those cleared
        // bits. For example, a body missing only timestamp leaves the mask at 0xfffff1f3 and takes
        // the reflective path.
        if (mask == 0xffffe1f3.toInt()) {
            return BugReport(
                text = text ?: throw missingProperty("text", "text", reader),
                email = email,
                attach = attach,
                roomId = roomId,
                userId = userId ?: throw missingProperty("userId", "userId", reader),
                isPremium = isPremium ?: throw missingProperty("isPremium", "isPremium", reader),
                isLite = isLite ?: throw missingProperty("isLite", "isLite", reader),
                language = language ?: throw missingProperty("language", "language", reader),
                platform = platform!!,
                deviceModel = deviceModel!!,
                appVersion = appVersion!!,
                timestamp = timestamp!!
            )
        } else {
            // Reflection is used to bind defaults or constructor parameters that are not JVM
            // primitives. Calling newInstance() directly will not supply default values.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<BugReport> = this.constructorRef ?: BugReport::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, List::class.java, String::class.java, String::class.java,
                Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java,
                String::class.java, String::class.java, String::class.java, Any::class.java,
                Int::class.javaPrimitiveType, MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Arguments follow the synthetic constructor: a null id (its bit 0 stays set, so its
            // default applies), the twelve values, the mask and a null marker. For each set bit
            // the constructor evaluates that parameter's default, such as ServerValue.TIMESTAMP or
            // App.getDeviceModel(), instead of the value passed.
            return localConstructor.newInstance(
                null,
                text ?: throw missingProperty("text", "text", reader),
                email,
                attach,
                roomId,
                userId ?: throw missingProperty("userId", "userId", reader),
                isPremium ?: throw missingProperty("isPremium", "isPremium", reader),
                isLite ?: throw missingProperty("isLite", "isLite", reader),
                language ?: throw missingProperty("language", "language", reader),
                platform,
                deviceModel,
                appVersion,
                timestamp,
                mask,
                null)
        }
    }

    /**
     * Writes every property except the transient id; a null value throws, so callers that need
     * null support must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: BugReport?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("attach")
        nullableListOfStringAdapter.toJson(writer, value_.attach)
        writer.name("roomId")
        nullableStringAdapter.toJson(writer, value_.roomId)
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)
        writer.name("isPremium")
        booleanAdapter.toJson(writer, value_.isPremium)
        writer.name("isLite")
        booleanAdapter.toJson(writer, value_.isLite)
        writer.name("language")
        stringAdapter.toJson(writer, value_.language)
        writer.name("platform")
        stringAdapter.toJson(writer, value_.platform)
        writer.name("deviceModel")
        stringAdapter.toJson(writer, value_.deviceModel)
        writer.name("appVersion")
        stringAdapter.toJson(writer, value_.appVersion)
        writer.name("timestamp")
        anyAdapter.toJson(writer, value_.timestamp)
        writer.endObject()
    }

    /**
     * Returns the same label for every instance, naming the type this adapter handles.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "BugReport" + ')'.toString()
    }
}
