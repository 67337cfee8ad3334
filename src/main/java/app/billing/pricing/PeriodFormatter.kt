package app.billing.pricing

import android.content.Context
import androidx.annotation.StringRes
import com.evlaria.babymonitor3g.R

/**
 * Reads the billing period and the price in whole units out of a product id. Ids are written
 * "<name>_<amount><w|m|y>_<price>", e.g. "premium_1w_4", "premium_3m_19" or "premium_1y_39".
 */
object PeriodFormatter {

    enum class PeriodUnit(@StringRes val labelRes: Int) {
        YEAR(R.string.year),
        MONTH(R.string.month),
        WEEK(R.string.week),
        THREE_MONTH(R.string.three_months);

        fun label(context: Context): String = context.getString(labelRes)
    }

    class Period(val amount: Int, val unit: PeriodUnit) {
        val name: String get() = unit.name
        @get:StringRes val unitNameRes: Int get() = unit.labelRes
    }

    class ProductVariant(val period: Period, val price: Int)

    private val idPattern = Regex("_(\\d+)([wmy])(?:_(\\d+))?")

    /** The period of the product id, or null when the id names none. */
    fun parse(productId: String): Period? = fromProductId(productId)?.period

    fun fromSku(sku: String): ProductVariant? = fromProductId(sku)

    fun fromProductId(productId: String): ProductVariant? {
        val match = idPattern.find(productId) ?: return null
        val amount = match.groupValues[1].toInt()
        val unit = when (match.groupValues[2]) {
            "w" -> PeriodUnit.WEEK
            "y" -> PeriodUnit.YEAR
            else -> if (amount == 3) PeriodUnit.THREE_MONTH else PeriodUnit.MONTH
        }
        return ProductVariant(Period(amount, unit), match.groupValues[3].toIntOrNull() ?: 0)
    }

    /** The number of period units, e.g. 3 for a three-month product; 0 for an unknown id. */
    fun getPeriodNumber(productId: String): Int = parse(productId)?.amount ?: 0

    fun getPeriodUnitText(productId: String, context: Context): String =
        parse(productId)?.unit?.label(context).orEmpty()
}
