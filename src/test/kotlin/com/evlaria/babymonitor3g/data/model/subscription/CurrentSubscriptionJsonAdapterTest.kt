/*
 * Reads a stored subscription map with CurrentSubscriptionJsonAdapter and checks the values taken
 * for absent keys. It then writes the result back and compares it key by key with what was stored.
 */
package com.evlaria.babymonitor3g.data.model.subscription

import app.util.MoshiHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A subscription record as the server stores it, read with the short key names. */
@RunWith(RobolectricTestRunner::class)
class CurrentSubscriptionJsonAdapterTest {

    private val adapter = CurrentSubscriptionJsonAdapter(MoshiHolder.moshi)

    @Test
    fun absentKeysTakeTheDefaultsAndTheRecordWritesBackUnderItsKeys() {
        // renew and orderId are left out so that their defaults show.
        val stored = mapOf(
            "expiration" to 2000L, "active" to true, "productId" to "weekly",
            "platform" to "ANDROID", "state" to "GRACE", "time" to 1000L
        )

        val subscription = adapter.fromJsonValue(stored)!!

        assertEquals(true, subscription.isAutoRenew)
        assertEquals("", subscription.orderId)
        assertEquals(CurrentSubscription.State.GRACE, subscription.subscriptionState)
        // changesNeeded has no key in either the stored map or the written one, yet it reads as
        // true here.
        assertEquals(true, subscription.changesNeeded)
        @Suppress("UNCHECKED_CAST")
        val written = adapter.toJsonValue(subscription) as Map<String, Any?>
        // The written map equals the stored one plus the two defaulted keys. So every stored key
        // keeps its short name, and changesNeeded is not written.
        assertEquals(stored + mapOf("renew" to true, "orderId" to ""), written)
    }
}
