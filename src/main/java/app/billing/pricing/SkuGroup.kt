package app.billing.pricing

import com.android.billingclient.api.ProductDetails
import remoteconfig.RemoteConfigManager

/**
 * The three plans a paywall offers, first (basic) to third. Remote config names the group by its
 * constant name. The type tells which periods the plans have: W week, M month, 3M three months,
 * Y year.
 */
enum class SkuGroup(val type: Type, val productIds: List<String>) {
    WMY(Type.WMY, listOf("premium_1w_4", "premium_1m_9", "premium_1y_39")),
    M3YY(Type.M3YY, listOf("premium_1m_9", "premium_3m_19", "premium_1y_39")),
    MYY(Type.MYY, listOf("premium_1m_9", "premium_1y_29", "premium_1y_39")),
    WYY(Type.WYY, listOf("premium_1w_4", "premium_1y_29", "premium_1y_39")),
    W3MY(Type.W3MY, listOf("premium_1w_4", "premium_3m_19", "premium_1y_39"));

    enum class Type { WMY, M3YY, MYY, WYY, W3MY }

    /** The loaded products of this group in plan order, or null when one of them is missing. */
    fun pickTriple(products: List<ProductDetails>): Triple<ProductDetails, ProductDetails, ProductDetails>? {
        val (first, second, third) = productIds.map { id ->
            products.firstOrNull { it.productId == id } ?: return null
        }
        return Triple(first, second, third)
    }

    companion object {
        fun fromName(name: String): SkuGroup? = values().firstOrNull { it.name == name }

        /** The product ids to query: those of the group remote config names. */
        fun productIds(remoteConfig: RemoteConfigManager): List<String> =
            remoteConfig.basicSubscriptionGroup.productIds
    }
}
