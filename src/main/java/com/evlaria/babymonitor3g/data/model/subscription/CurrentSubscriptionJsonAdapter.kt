/*
 * Converts CurrentSubscription to and from a JSON object with short keys such as "expiration" and
 * "graceExp", following the pattern of a Moshi generated adapter. toJson writes all sixteen keys
 * in a fixed order through delegate adapters built once from the Moshi instance. fromJson reads
 * keys in any order into local variables, clearing one bit of an int mask for each defaulted
 * parameter it sees. If every defaulted key was present it calls the constructor directly.
 * Otherwise it calls the synthetic defaults constructor, found by reflection and cached in
 * constructorRef.
 */
package com.evlaria.babymonitor3g.data.model.subscription

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util as MoshiUtil

class CurrentSubscriptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CurrentSubscription>() {
    /**
     * Defaults constructor looked up on first use. Volatile so a lookup made on one thread is seen
     * by others; a race only repeats the reflection lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CurrentSubscription>? = null

    /**
     * The order of these keys fixes the index that selectName returns, so each position must stay
     * in step with the matching branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "expiration", "active",
        "intro", "renew", "graceExp", "productId", "platform", "period", "cancelled", "pausedExp",
        "state", "orderId", "time", "price", "trial")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "deviceName")
    /**
     * Non-null delegates are paired with elvis guards in fromJson, so a null result becomes an
     * error naming both the Kotlin property and the JSON key.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "expirationTime")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
        "isActive")
    /**
     * Boxed types let a JSON null pass through as a Kotlin null for the optional properties.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(), "isIntroductory")
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType, emptySet(), "gracePeriodExpiration")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "productId")
    private val platformAdapter: JsonAdapter<CurrentSubscription.Platform> = moshi.adapter(
        CurrentSubscription.Platform::class.java, emptySet(), "platform")
    private val nullableSubscriptionPeriodAdapter: JsonAdapter<CurrentSubscription.SubscriptionPeriod?> =
        moshi.adapter(CurrentSubscription.SubscriptionPeriod::class.java, emptySet(),
            "subscriptionPeriod")
    private val stateAdapter: JsonAdapter<CurrentSubscription.State> =
        moshi.adapter(CurrentSubscription.State::class.java, emptySet(), "subscriptionState")

    /**
     * Calls writer.name for every key, including those whose value is null, so no property is left
     * out by this method.
     */
    override fun toJson(writer: JsonWriter, value: CurrentSubscription?): Unit {
        // A null subscription cannot be written; callers that need null output must wrap this
        // adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.deviceName)
        writer.name("expiration")
        longAdapter.toJson(writer, value.expirationTime)
        writer.name("active")
        booleanAdapter.toJson(writer, value.isActive)
        writer.name("intro")
        nullableBooleanAdapter.toJson(writer, value.isIntroductory)
        writer.name("renew")
        booleanAdapter.toJson(writer, value.isAutoRenew)
        writer.name("graceExp")
        nullableLongAdapter.toJson(writer, value.gracePeriodExpiration)
        writer.name("productId")
        stringAdapter.toJson(writer, value.productId)
        writer.name("platform")
        platformAdapter.toJson(writer, value.platform)
        writer.name("period")
        nullableSubscriptionPeriodAdapter.toJson(writer, value.subscriptionPeriod)
        writer.name("cancelled")
        nullableLongAdapter.toJson(writer, value.cancellationTime)
        writer.name("pausedExp")
        nullableLongAdapter.toJson(writer, value.pauseExpirationTime)
        writer.name("state")
        stateAdapter.toJson(writer, value.subscriptionState)
        writer.name("orderId")
        stringAdapter.toJson(writer, value.orderId)
        writer.name("time")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("price")
        nullableLongAdapter.toJson(writer, value.price)
        writer.name("trial")
        nullableBooleanAdapter.toJson(writer, value.trial)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): CurrentSubscription {
        reader.beginObject()
        // Cleared bits mark constructor parameters with defaults that were present in the JSON.
        var mask0 = -1
        var deviceName: String? = null
        var expirationTime: Long? = null
        var isActive: Boolean? = null
        var isIntroductory: Boolean? = null
        // Starts as false rather than null because the constructor takes a primitive boolean here;
        // bit 0x20 tells the defaults constructor whether to use this value or its own default.
        var isAutoRenew = false
        var gracePeriodExpiration: Long? = null
        var productId: String? = null
        var platform: CurrentSubscription.Platform? = null
        var subscriptionPeriod: CurrentSubscription.SubscriptionPeriod? = null
        var cancellationTime: Long? = null
        var pauseExpirationTime: Long? = null
        var subscriptionState: CurrentSubscription.State? = null
        var orderId: String? = null
        var timestamp: Long? = null
        var price: Long? = null
        var trial: Boolean? = null
        // A repeated key simply overwrites the value read earlier.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values so the reader stays
                    // positioned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                // Mask bits follow constructor parameter positions, not option indices. Parameter
                // 0 is a String never read from JSON, so deviceName is parameter 1 and clears 0x2.
                0 -> {
                    deviceName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                // Required with no default: an explicit null throws here, and an absent key is
                // caught after the loop by missingProperty.
                1 -> expirationTime = longAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("expirationTime", "expiration",
                        reader)
                2 -> isActive = booleanAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("isActive", "active", reader)
                3 -> {
                    // Bit 0x10 is parameter 4, because isActive at position 3 has no default and
                    // so no bit of its own.
                    isIntroductory = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                // isAutoRenew and orderId reject an explicit null but still have defaults, so only
                // their presence clears a bit.
                4 -> {
                    isAutoRenew = booleanAdapter.fromJson(reader)
                        ?: throw MoshiUtil.unexpectedNull("isAutoRenew", "renew", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                5 -> {
                    gracePeriodExpiration = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                6 -> productId = stringAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("productId", "productId", reader)
                7 -> platform =
                    platformAdapter.fromJson(reader)
                        ?: throw MoshiUtil.unexpectedNull("platform", "platform", reader)
                8 -> {
                    subscriptionPeriod = nullableSubscriptionPeriodAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                9 -> {
                    cancellationTime = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                10 -> {
                    pauseExpirationTime = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                11 -> subscriptionState = stateAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("subscriptionState", "state", reader)
                12 -> {
                    orderId = stringAdapter.fromJson(reader)
                        ?: throw MoshiUtil.unexpectedNull("orderId", "orderId", reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                13 -> timestamp = longAdapter.fromJson(reader)
                    ?: throw MoshiUtil.unexpectedNull("timestamp", "time", reader)
                14 -> {
                    price = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8000.inv()
                }
                15 -> {
                    trial = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10000.inv()
                }
            }
        }
        reader.endObject()
        // The ten cleared bits 0x2+0x10+0x20+0x40+0x200+0x400+0x800+0x2000+0x8000+0x10000 sum to
        // 110194, and -1 - 110194 = -110195. This branch therefore runs only when all ten
        // defaultable keys appeared, which also guarantees a non-null orderId for the cast.
        if (mask0 == -110195) {
            // Every defaultable JSON property was present, so only the first parameter keeps its default.
            return CurrentSubscription(
                deviceName = deviceName,
                expirationTime = expirationTime ?: throw MoshiUtil.missingProperty("expirationTime",
                    "expiration", reader),
                isActive = isActive ?: throw MoshiUtil.missingProperty("isActive", "active", reader),
                isIntroductory = isIntroductory,
                isAutoRenew = isAutoRenew,
                gracePeriodExpiration = gracePeriodExpiration,
                productId = productId ?: throw MoshiUtil.missingProperty("productId", "productId", reader),
                platform = platform ?: throw MoshiUtil.missingProperty("platform", "platform", reader),
                subscriptionPeriod = subscriptionPeriod,
                cancellationTime = cancellationTime,
                pauseExpirationTime = pauseExpirationTime,
                subscriptionState = subscriptionState ?: throw MoshiUtil.missingProperty("subscriptionState",
                    "state", reader),
                orderId = orderId as String,
                timestamp = timestamp ?: throw MoshiUtil.missingProperty("timestamp",
                    "time", reader),
                price = price,
                trial = trial
            )
        }
        // Some properties were absent: use the synthetic defaults constructor with the mask.
        val localConstructor: Constructor<CurrentSubscription> = this.constructorRef
            ?: CurrentSubscription::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaObjectType,
                Boolean::class.javaPrimitiveType,
                Long::class.javaObjectType,
                String::class.java,
                CurrentSubscription.Platform::class.java,
                CurrentSubscription.SubscriptionPeriod::class.java,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                CurrentSubscription.State::class.java,
                String::class.java,
                Long::class.javaPrimitiveType,
                Long::class.javaObjectType,
                Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType,
                MoshiUtil.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Arguments must line up with the looked-up parameter types: null for parameter 0, then
        // the seventeen read values, then the mask and a null marker. Bits still set in mask0 make
        // the constructor use declared defaults. For example, with no "price" key bit 0x8000 stays
        // set, so price takes its default even though null is passed. Required properties still
        // throw missingProperty here, but only after the constructor lookup.
        return localConstructor.newInstance(
            null,
            deviceName,
            expirationTime ?: throw MoshiUtil.missingProperty("expirationTime", "expiration", reader),
            isActive ?: throw MoshiUtil.missingProperty("isActive", "active", reader),
            isIntroductory,
            isAutoRenew,
            gracePeriodExpiration,
            productId ?: throw MoshiUtil.missingProperty("productId", "productId", reader),
            platform ?: throw MoshiUtil.missingProperty("platform", "platform", reader),
            subscriptionPeriod,
            cancellationTime,
            pauseExpirationTime,
            subscriptionState ?: throw MoshiUtil.missingProperty("subscriptionState", "state", reader),
            orderId,
            timestamp ?: throw MoshiUtil.missingProperty("timestamp", "time", reader),
            price,
            trial,
            mask0,
            null
        )
    }

    /**
     * The 41 is only the builder's starting capacity; the result is always
     * GeneratedJsonAdapter(CurrentSubscription).
     */
    override fun toString(): String {
        return StringBuilder(41).append("GeneratedJsonAdapter(").append("CurrentSubscription")
            .append(')').toString()
    }
}
