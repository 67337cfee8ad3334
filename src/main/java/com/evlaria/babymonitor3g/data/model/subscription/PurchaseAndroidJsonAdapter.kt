/*
 * Converts PurchaseAndroid to and from a JSON object with Moshi, matching keys by index against a
 * fixed options list and handing each value to a per-type adapter. fromJson collects fields into
 * nullable locals and records in a bitmask whether timeStamp was present. It then builds the
 * object either through the primary constructor or through Kotlin's synthetic defaults
 * constructor, which it finds by reflection and caches. toJson writes the nine keys back in a
 * fixed order and never writes id.
 */
package com.evlaria.babymonitor3g.data.model.subscription

import com.squareup.moshi.internal.Util as MoshiUtil

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

/**
 * Notes:
 *  Constructor "id" are not used
 */
class PurchaseAndroidJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PurchaseAndroid>() {

    /**
     * selectName returns the position of a matched key in this list, and the when branches in
     * fromJson rely on that order, so inserting or reordering names shifts every branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name", "token", "orderId", "sku", "state", "price", "currencyCode", "isTrial", "timeStamp"
    )

    /**
     * Shared by deviceName, token, orderId, sku and currencyCode for both reading and writing.
     */
    private val stringAdapter = moshi.adapter<String>(
        String::class.java,
        emptySet(), "deviceName"
    )

    private val intAdapter = moshi.adapter<Int>(
        Int::class.java, emptySet(),
        "state"
    )

    private val doubleAdapter = moshi.adapter<Double>(
        Double::class.java, emptySet(),
        "price"
    )

    private val booleanAdapter = moshi.adapter<Boolean>(
        Boolean::class.java, emptySet(),
        "isTrial"
    )

    /**
     * timeStamp is typed Any, so Moshi's Object adapter decides the shape: a JSON object reads as
     * a Map, an array as a List, a number as a Double.
     */
    private val anyAdapter = moshi.adapter<Any>(Any::class.java,
        emptySet(), "timeStamp"
    )

    /**
     * Holds the reflective defaults constructor after the first lookup; threads that miss it at
     * the same time each look it up and store an equal value.
     */
    @Volatile
    private var constructorRef: Constructor<PurchaseAndroid>? = null

    override fun fromJson(reader: JsonReader): PurchaseAndroid {
        // Every local starts null so a key absent from the JSON can be detected after the loop and
        // reported with missingProperty.
        var deviceName: String? = null
        var token: String? = null
        var orderId: String? = null
        var sku: String? = null
        var state: Int? = null
        var price: Double? = null
        var currencyCode: String? = null
        var isTrial: Boolean? = null
        var timeStamp: Any? = null

        // Bit i set means constructor parameter i takes its default; starting at -1 marks every
        // parameter as defaulted, with id at bit 0 and timeStamp at bit 9.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any key fails at once with unexpectedNull instead of
                // reaching the missing-property checks.
                0 -> deviceName = stringAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("deviceName", "name", reader)
                1 -> token = stringAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("token", "token", reader)
                2 -> orderId = stringAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("orderId", "orderId", reader)
                3 -> sku =
                    stringAdapter.fromJson(reader) ?: throw MoshiUtil.unexpectedNull("sku", "sku", reader)
                4 -> {
                    state = intAdapter.fromJson(reader)
                        ?: throw MoshiUtil.unexpectedNull("state", "state", reader)
                }
                5 -> {
                    price = doubleAdapter.fromJson(reader)
                        ?: throw MoshiUtil.unexpectedNull("price", "price", reader)
                }
                6 -> {
                    currencyCode = stringAdapter.fromJson(reader)
                        ?: throw MoshiUtil.unexpectedNull("currencyCode", "currencyCode", reader)
                }
                7 -> {
                    isTrial = booleanAdapter.fromJson(reader)
                        ?: throw MoshiUtil.unexpectedNull("isTrial", "isTrial", reader)
                }
                8 -> {
                    timeStamp = anyAdapter.fromJson(reader)
                        ?: throw MoshiUtil.unexpectedNull("timeStamp", "timeStamp", reader)
                    // -0x201 equals ~0x200, so this clears only bit 9, recording that timeStamp
                    // came from the JSON and its default must not replace it.
                    mask0 = mask0 and -0x201
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consumes the unmatched key's value so the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equal only when timeStamp was read, so the primary constructor runs with id left at its
        // null default; JSON carrying all nine keys takes this path.
        if (mask0 == -0x201) {
            return PurchaseAndroid(
                deviceName = deviceName ?: throw MoshiUtil.missingProperty("deviceName", "name", reader),
                token = token ?: throw MoshiUtil.missingProperty("token", "token", reader),
                orderId = orderId ?: throw MoshiUtil.missingProperty("orderId", "orderId", reader),
                sku = sku ?: throw MoshiUtil.missingProperty("sku", "sku", reader),
                state = state ?: throw MoshiUtil.missingProperty("state", "state", reader),
                price = price ?: throw MoshiUtil.missingProperty("price", "price", reader),
                currencyCode = currencyCode ?: throw MoshiUtil.missingProperty("currencyCode", "currencyCode", reader),
                isTrial = isTrial ?: throw MoshiUtil.missingProperty("isTrial", "isTrial", reader),
                timeStamp = timeStamp as Any
            )
        } else {
            // Reached when timeStamp was absent; the synthetic constructor takes the ten declared
            // parameters followed by the mask and a marker, which is why the signature starts with
            // id's String and uses primitive classes for state, price and isTrial.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PurchaseAndroid> = constructorRef
                ?: PurchaseAndroid::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Double::class.javaPrimitiveType,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Any::class.java,
                    Int::class.javaPrimitiveType,
                    MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { constructorRef = it }
            // With mask0 still -1, bits 0 and 9 make the constructor use null for id and an empty
            // map for timeStamp, ignoring the nulls passed for them; JSON lacking timeStamp
            // therefore yields timeStamp = emptyMap().
            return localConstructor.newInstance(
                /* id */
                null,
                deviceName ?: throw MoshiUtil.missingProperty("deviceName", "name", reader),
                token ?: throw MoshiUtil.missingProperty("token", "token", reader),
                orderId ?: throw MoshiUtil.missingProperty("orderId", "orderId", reader),
                sku ?: throw MoshiUtil.missingProperty("sku", "sku", reader),
                state ?: throw MoshiUtil.missingProperty("state", "state", reader),
                price ?: throw MoshiUtil.missingProperty("price", "price", reader),
                currencyCode ?: throw MoshiUtil.missingProperty("currencyCode", "currencyCode", reader),
                isTrial ?: throw MoshiUtil.missingProperty("isTrial", "isTrial", reader),
                timeStamp,
                mask0,
                /* DefaultConstructorMarker */
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PurchaseAndroid?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys follow the same order as options, each written by the adapter used to read it;
        // since id is never written, a round trip through this adapter returns id as null.
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.deviceName)
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.name("orderId")
        stringAdapter.toJson(writer, value.orderId)
        writer.name("sku")
        stringAdapter.toJson(writer, value.sku)
        writer.name("state")
        intAdapter.toJson(writer, value.state)
        writer.name("price")
        doubleAdapter.toJson(writer, value.price)
        writer.name("currencyCode")
        stringAdapter.toJson(writer, value.currencyCode)
        writer.name("isTrial")
        booleanAdapter.toJson(writer, value.isTrial)
        writer.name("timeStamp")
        // Goes through the Object adapter, so the default empty map is written as {}.
        anyAdapter.toJson(writer, value.timeStamp)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(PurchaseAndroid)"
    }
}
