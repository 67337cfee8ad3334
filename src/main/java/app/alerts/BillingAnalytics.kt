/*
 * Reports billing steps to Firebase Analytics and to an EventLogger. A purchase click advances the
 * user progress tracker and logs begin_checkout. A completed purchase is matched to its
 * ProductDetails, then logs a purchase event, a logger purchase and, when another subscription
 * already existed, a plan switch. A canceled update logs a cart removal and a failed one logs the
 * billing error. Checkout and purchase events both read the same SharedPrefs values at the moment
 * they are logged.
 */
package app.alerts

import android.content.Context
import android.os.Bundle
import app.analytics.EventLogger
import app.billing.pricing.PeriodFormatter
import app.billing.pricing.getBillingPeriod
import app.billing.pricing.getCurrencyCode
import app.billing.pricing.getPriceMicros
import app.data.firebase.recordException
import app.settings.SharedPrefs
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.evlaria.babymonitor3g.billing.PurchaseResult
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState

class BillingAnalytics(
    appContext: Context,
    private val rxShared: SharedPrefs,
    private val fbLogger: EventLogger,
    private val analytics: FirebaseAnalytics
) {

    /**
     * Marks the purchase-click step in the progress tracker before logging; a non-null
     * currentSubscription is reported as a plan change.
     */
    fun onPurchaseClick(
        productDetails: ProductDetails,
        currentSubscription: Purchase?
    ) {
        UserProgressTracker.advanceState(UserProgressState.PurchaseClick)
        logBeginCheckout(productDetails, currentSubscription != null)
    }

    fun handlePurchase(
        purchase: Purchase,
        currentSubscription: Purchase?,
        skuDetails: List<ProductDetails>?,
        discount: String = "NO"
    ) {

        // Only the purchase's first product id is matched. If skuDetails is null or holds no
        // product with that id, the exception is recorded and the method returns before any state
        // change or event.
        val purchaseSkuDetails =
            skuDetails?.firstOrNull { it.productId == purchase.products.first() }
                ?: return recordException(
                    Exception("Cant find purchase.sku:${purchase.products} in loaded skuDetails")
                )

        UserProgressTracker.advanceState(UserProgressState.Purchased)

        // A product with a null or empty billing period gets an extra welcome-offer event on top
        // of the regular purchase logging.
        if (purchaseSkuDetails.getBillingPeriod().isNullOrEmpty()) {
            analytics.logEvent("welcome_offer_purchased", Bundle())
        }

        logPurchase(purchaseSkuDetails, currentSubscription != null, discount)
        // A missing currency or price falls back to "NUL" or 0, so the logger is still called for
        // every matched purchase.
        fbLogger.logPurchase(
            currencyCode = purchaseSkuDetails.getCurrencyCode() ?: "NUL",
            priceMicros = purchaseSkuDetails.getPriceMicros() ?: 0L,
            purchaseName = purchaseSkuDetails.productId,
            purchasePlace = "purchase_on_that_device"
        )

        // The switch is logged only when a subscription existed before. It goes from the old
        // subscription's first product to the new purchase's first product.
        if (currentSubscription != null) {
            logTurnSubscription(
                fromSku = currentSubscription.products.first(),
                toSku = purchase.products.first(),
                discount = discount
            )
        }
    }


    /**
     * Only Canceled and Failed results are logged; every other result is ignored here.
     */
    fun onPurchasesUpdate(purchasesUpdate: PurchaseResult) {
        when (purchasesUpdate) {
            is PurchaseResult.Canceled -> logRemoveFromCart()
            is PurchaseResult.Failed -> logBillingError(purchasesUpdate.result.debugMessage)
            else -> {}
        }
    }

    /**
     * Only the first product id of the pending purchase is recorded.
     */
    fun logPendingPurchase(purchase: Purchase) {
        analytics.logEvent("pending_purchase_state") {
            param("item_id", purchase.products.first())
        }
    }

    fun logMultiplePurchases(billedSize: Int) {
        analytics.logEvent("more_than_one_purchases_in_update") {
            param("purchases_number", billedSize.toLong())
        }
    }

    fun logCashedPurchases(cashedSize: Int) {
        analytics.logEvent("more_than_one_cashed_purchases") {
            param("purchases_number", cashedSize.toLong())
        }
    }


    private fun logRemoveFromCart() {
        analytics.logEvent("remove_from_cart") { }
    }

    private fun logBeginCheckout(skuDetails: ProductDetails, changePlan: Boolean) {
        analytics.logEvent("begin_checkout") {
            // Integer division drops the fraction: 4990000 micros becomes 4, not 4.99. A missing
            // price gives 0.
            param("value", (skuDetails.getPriceMicros() ?: 0L) / 1000000) // Converts microsToBase
            param("currency", skuDetails.getCurrencyCode() ?: "USD")
            param("trial_period", skuDetails.getBillingPeriod() ?: "0")
            param("item_id", skuDetails.productId)

            // These three values are read from SharedPrefs each time the event is built, so they
            // reflect their state at the moment of the click.
            param("buy_clicked_count", rxShared.lastStartTime.get().toLong())
            param("session_number", rxShared.loginAttempts.get().toInt().toLong())
            param("showed_count", rxShared.lastSeenTimestamp.get().toLong())
            // The boolean is sent as the string "true" or "false".
            param("change_plan", changePlan.toString())
        }
    }

    private fun logBillingError(message: String) {
        analytics.logEvent("failed_get_billing_update") {
            param("debug_message", message)
        }
    }

    /**
     * Carries the same fields as begin_checkout plus the discount. A missing currency here falls
     * back to "NUL" rather than "USD".
     */
    private fun logPurchase(skuDetails: ProductDetails, isUpgrade: Boolean, discount: String) {
        analytics.logEvent("purchase") {
            param("value", (skuDetails.getPriceMicros() ?: 0L) / 1000000)
            param("currency", skuDetails.getCurrencyCode() ?: "NUL")
            param("trial_period", skuDetails.getBillingPeriod() ?: "0")
            param("item_id", skuDetails.productId)

            param("buy_clicked_count", rxShared.lastStartTime.get().toLong())
            param("session_number", rxShared.loginAttempts.get().toInt().toLong())
            param("showed_count", rxShared.lastSeenTimestamp.get().toLong())
            param("change_plan", isUpgrade.toString())
            param("discount", discount)
        }
    }

    private fun logTurnSubscription(fromSku: String, toSku: String, discount: String) {
            // If PeriodFormatter cannot parse either product id, the switch event is skipped
            // entirely.
            val fromSubName = PeriodFormatter.parse(fromSku)?.name ?: return
            val toSubName = PeriodFormatter.parse(toSku)?.name ?: return
            analytics.logEvent("turn_subscription_success") {
                param("from_to", "$fromSubName->$toSubName")
                param("discount", discount)
            }

    }
}
