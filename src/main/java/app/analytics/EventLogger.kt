package app.analytics

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Logs revenue events: the price in micros and its currency, the product and the screen or case
 * that led to the purchase.
 */
class EventLogger(private val analytics: FirebaseAnalytics) {

    fun logPurchase(currencyCode: String, priceMicros: Long, purchaseName: String, purchasePlace: String) {
        val params = EventParams()
        params.putString("currency", currencyCode)
        params.putLong("value", priceMicros)
        params.putString("item_name", purchaseName)
        params.putString("purchase_place", purchasePlace)
        analytics.logEvent("purchase", params.bundle)
    }
}
