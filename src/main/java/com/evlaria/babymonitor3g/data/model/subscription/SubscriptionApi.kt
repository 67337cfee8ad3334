package com.evlaria.babymonitor3g.data.model.subscription

import androidx.annotation.Keep

import java.util.Date

/**
 * Holds one device's subscription record, with expiry and last-update times in epoch milliseconds.
 * From it the class derives a state, whether the subscription is still active, and whether it is
 * due for a refresh; the last two are measured against the current clock.
 */
data class SubscriptionApi(
    @Keep val deviceId: String = "",
    val deviceName: String = "",
    val sku: String = "",
    val token: String = "",
    val expire: Long = 0,   // Latest date (in millis) when the subscription ends.
    val renew: Boolean = false,
    val paymentState: Int = 0,  // 0 -> grace period, 2 -> free trial, 4 -> promo code
    val updated: Long = 0,   // Last update time (in millis)
) {
    /**
     * 86,400,000 ms, which makes oneWeek 604,800,000 and still within Int range; it is widened to
     * Long when added to updated.
     */
    val oneDay = 24 * 60 * 60 * 1000
    val oneWeek = 7 * oneDay

    private fun getNow(): Long = Date().time


    @get:Throws(Exception::class)
    val state: State
        get() = when {
            // Codes 0, 2 and 4 are checked before renew, so they win whatever renew holds; any
            // other code falls to RENEWING or CANCELED, e.g. paymentState 1 with renew false gives
            // CANCELED.
            paymentState == 0 -> State.GRACE
            paymentState == 2 -> State.FREE_TRIAL
            paymentState == 4 -> State.PROMO_CODE
            renew -> State.RENEWING
            !renew -> State.CANCELED
            else -> throw Exception("Unknown state")
        }

    fun isActive(): Boolean {
        return expire > getNow()
    }

    fun isTimeToUpdate(): Boolean {
        // True once expired or when the last update is more than a week old; e.g. updated eight
        // days ago with expiry next month still returns true.
        return expire < getNow() || updated + oneWeek < getNow()
    }

    enum class State {
        RENEWING, CANCELED, GRACE, FREE_TRIAL, PROMO_CODE
    }
}
