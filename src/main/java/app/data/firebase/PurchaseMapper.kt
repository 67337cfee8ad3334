/*
 * Turns a Play Billing purchase, plus the caller's device name, price, currency, trial flag and
 * timestamp, into the PurchaseAndroid record saved to the database.
 */
package app.data.firebase

import com.android.billingclient.api.Purchase
import com.evlaria.babymonitor3g.data.model.subscription.PurchaseAndroid

/**
 * A null orderId is stored as an empty string. Only the first product id is kept, and an empty
 * product list makes first() throw.
 */
object PurchaseMapper {
    /** The record of a Play purchase as it is saved to the database. */
    fun fromPurchase(
        purchase: Purchase,
        deviceName: String,
        price: Double,
        currencyCode: String,
        isTrial: Boolean,
        timeStamp: Any
    ) = PurchaseAndroid(
        deviceName = deviceName,
        token = purchase.purchaseToken,
        orderId = purchase.orderId.orEmpty(),
        sku = purchase.products.first(),
        state = purchase.purchaseState,
        price = price,
        currencyCode = currencyCode,
        isTrial = isTrial,
        timeStamp = timeStamp
    )
}
