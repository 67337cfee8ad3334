/*
 * Tests the price extensions on ProductDetails against subscription products loaded through a
 * BillingClient under Robolectric. loadProducts connects the client, queries the requested
 * subscription ids and returns the products in the order the ids were given. The test then checks
 * the period days, the savings percentage of one plan against another, a monthly price label and a
 * period label.
 */
package app.billing.pricing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The texts a paywall's plan buttons show for products that Play Billing returns. */
@RunWith(RobolectricTestRunner::class)
class PlanPricesTest {

    /**
     * Returns one ProductDetails per id, in argument order, so callers can destructure them;
     * first{} throws NoSuchElementException if the query did not return an id.
     */
    private fun loadProducts(vararg ids: String): List<ProductDetails> {
        val client = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
            .setListener { _, _ -> }
            .enablePendingPurchases()
            .build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {}
            override fun onBillingServiceDisconnected() {}
        })
        // Idling the main looper runs the connection callback before the query is sent.
        ShadowLooper.idleMainLooper()
        var found = listOf<ProductDetails>()
        client.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(ids.map {
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it).setProductType(BillingClient.ProductType.SUBS).build()
            }).build()
        ) { _, list -> found = list }
        // The query's callback sets found only when the looper runs; without this idle, found
        // stays empty and the lookup below throws.
        ShadowLooper.idleMainLooper()
        return ids.map { id -> found.first { it.productId == id } }
    }

    @Test
    fun theYearlyPlanShowsItsTrialSavingsAndMonthlyPrice() {
        val context = RuntimeEnvironment.getApplication()
        val (weekly, yearly) = loadProducts("premium_1w_4", "premium_1y_39")

        // The yearly product is expected to report 3 days and the weekly product 0.
        assertEquals(3, yearly.getPeriodDays())
        assertEquals(0, weekly.getPeriodDays())
        // 39.99 a year against 4.99 a week, both per day: the year saves 85 %.
        assertEquals(85, yearly.getSavingsPercent(weekly))
        // The monthly label comes from the yearly price spread over twelve months: 39.99 / 12 =
        // 3.3325, shown as 3.33.
        assertTrue(yearly.getPricingPhase()!!.getMonthlyPriceLabel(context).contains("3.33"))
        assertEquals(context.getString(com.evlaria.babymonitor3g.R.string.year), yearly.getPeriodLabel(context))
    }
}
