/*
 * A subscription change: product id, kind of change and a numeric timestamp, with the property
 * names used as JSON keys.
 */
package com.evlaria.babymonitor3g.data.model.messaging

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionChangedMessage(
    val sku: String,
    val type: ChangeType,
    val timeStamp: Long,
) {
    /**
     * Serialized by constant name, so renaming a constant changes the JSON it accepts and writes.
     */
    enum class ChangeType {
        UNDEF,
        SUBSCRIPTION_RECOVERED,
        SUBSCRIPTION_RENEWED,
        SUBSCRIPTION_CANCELED,
        SUBSCRIPTION_PURCHASED,
        SUBSCRIPTION_ON_HOLD,
        SUBSCRIPTION_IN_GRACE_PERIOD,
        SUBSCRIPTION_RESTARTED,
        SUBSCRIPTION_PRICE_CHANGE_CONFIRMED,
        SUBSCRIPTION_DEFERRED,
        SUBSCRIPTION_PAUSED,
        SUBSCRIPTION_PAUSE_SCHEDULE_CHANGED,
        SUBSCRIPTION_REVOKED,
        SUBSCRIPTION_EXPIRED,
    }
}
