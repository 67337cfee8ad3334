/*
 * Models a subscription record that is read through Moshi's generated adapter, with JSON keys
 * mapped to fields and id kept out of serialization. Formatting helpers turn its stored times into
 * date strings. Derived flags classify the record from its state and renewal flag: whether to show
 * it, whether it needs changes, and whether renewal was switched off. Nested enums list the
 * platform, the billing period with its string resource, and the state.
 */
package com.evlaria.babymonitor3g.data.model.subscription

import app.data.firebase.formatDate
import app.res.ResourceIds
import com.evlaria.babymonitor3g.data.model.Identifiable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CurrentSubscription(
    @Transient override var id: String? = null,
    @Json(name = "name") val deviceName: String? = null,
    @Json(name = "expiration") val expirationTime: Long,
    @Json(name = "active") val isActive: Boolean,
    @Json(name = "intro") val isIntroductory: Boolean? = null,
    @Json(name = "renew") val isAutoRenew: Boolean = true,
    @Json(name = "graceExp") val gracePeriodExpiration: Long? = null,
    @Json(name = "productId") val productId: String,
    @Json(name = "platform") val platform: Platform,
    @Json(name = "period") val subscriptionPeriod: SubscriptionPeriod? = null,
    @Json(name = "cancelled") val cancellationTime: Long? = null,
    @Json(name = "pausedExp") val pauseExpirationTime: Long? = null,
    @Json(name = "state") val subscriptionState: State,
    @Json(name = "orderId") val orderId: String = "",
    @Json(name = "time") val timestamp: Long,
    @Json(name = "price") val price: Long? = null,
    @Json(name = "trial") val trial: Boolean? = null
) : Identifiable {

    fun getExpiration(offset: Long) = formatDate(expirationTime)

    /**
     * The offset is added before formatting, and a missing grace time yields an empty string.
     */
    fun getGraceExpiration(offset: Long) = gracePeriodExpiration?.plus(offset)?.let(::formatDate).orEmpty()

    fun getPausedTill(offset: Long) = pauseExpirationTime?.plus(offset)?.let(::formatDate).orEmpty()

    /**
     * This is true while the record is active or auto-renewing, and a billing error keeps it true
     * even when neither holds.
     */
    val canShow: Boolean
        get() = isActive || isAutoRenew || subscriptionState == State.BILLING_ERR

    val changesNeeded: Boolean
        get() = subscriptionState == State.BILLING_ERR
                || subscriptionState == State.GRACE
                || subscriptionState == State.PAUSED
                || userCancelledRenew

    /**
     * Only the NORMAL state counts, so an expired record with renewal off is not flagged.
     */
    val userCancelledRenew: Boolean
        get() = subscriptionState == State.NORMAL && ! isAutoRenew

    /**
     * A null otherId never matches, even when id is also null.
     */
    fun isGrace(otherId: String?) = otherId!= null && otherId == this.id && subscriptionState == State.GRACE

    // ---------- ENUMS ---------

    enum class Platform { APPLE, ANDROID }

    enum class SubscriptionPeriod {
        MONTHLY,
        MONTHLY3,
        MONTHLY6,
        YEARLY
        ;
        /**
         * Maps each period to its label resource id.
         */
        val stringRes get() = when(this) {
            MONTHLY -> ResourceIds.periodMonthly
            MONTHLY3 -> ResourceIds.periodMonthly3
            MONTHLY6 -> ResourceIds.periodMonthly6
            YEARLY -> ResourceIds.periodYearly
        }
    }

    enum class State {
        NORMAL , EXPIRED, PAUSED, CANCELLED, PENDING,
        GRACE,
        TRIAL,
        BILLING_ERR,
        PROMO
    }
}
