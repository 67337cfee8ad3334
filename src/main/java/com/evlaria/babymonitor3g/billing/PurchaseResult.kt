/*
 * Outcome of a purchase change as published on purchaseUpdates. The subclass is chosen from the
 * response code, and every case keeps the raw BillingResult and purchases.
 */
package com.evlaria.babymonitor3g.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

sealed class PurchaseResult(open val result: BillingResult, open val purchases: List<Purchase>) {
    /**
     * Produced only for an OK response code.
     */
    data class Success(override val result:BillingResult, override val purchases: List<Purchase>):PurchaseResult(result, purchases)
    data class Canceled(override val result:BillingResult, override val purchases: List<Purchase>):PurchaseResult(result, purchases)
    data class Failed(override val result:BillingResult, override val purchases: List<Purchase>):PurchaseResult(result, purchases)
}
