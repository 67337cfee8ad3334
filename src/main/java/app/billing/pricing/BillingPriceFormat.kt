/*
 * Turns Google Play subscription ProductDetails into price and trial strings for the paywall,
 * using the first subscription offer's pricing phases. Within that offer, the first phase with a
 * zero price is read as the free trial and the first nonzero phase as the paid price. ISO-8601
 * period strings are parsed with Joda Period into day or month counts, and micros amounts are
 * divided by them. PricingPhase helpers fill one Phrase template with currency, price and unit,
 * and return an empty string when the period is missing or the template fails.
 */
package app.billing.pricing

import android.content.Context
import app.data.firebase.recordException
import com.evlaria.babymonitor3g.R
import com.android.billingclient.api.ProductDetails
import com.evlaria.babymonitor3g.data.exceptions.WrongSkuNameException
import java.util.Currency
import java.util.Locale
import org.joda.time.Period
import com.squareup.phrase.Phrase

fun ProductDetails.getBillingSummary(context: Context): CharSequence {
    // A productId that PeriodFormatter can't parse is recorded and gives an empty summary, so no
    // string resources are read for it.
    val unit = PeriodFormatter.parse(productId)?.unit
        ?: run {
            recordException(WrongSkuNameException(productId))
            return ""
        }
    // Trial days come from the zero-priced phase; with no trial this is 0.
    val days = getPeriodDays()
    val zeroDaysText = context.getString(R.string.zero_days_text)
    val price = getPriceWithSymbol()
    val perText = context.getString(R.string.per_text, days, price, unit.label(context))
    return "$perText $zeroDaysText"
}

fun ProductDetails.getFullBillingDetails(context: Context): CharSequence {
    val unit = PeriodFormatter.parse(productId)?.unit
        ?: run {
            recordException(WrongSkuNameException(productId))
            return ""
        }
    val daysText = context.getString(R.string.days_text)
    val freeFor = context.getString(R.string.free_for)
    val afterFree = context.getString(R.string.after_free)
    val terms = context.getString(R.string.billing_terms)
    // The trial price is always shown as zero in the paid phase's currency symbol, not taken from
    // the free phase's own formatted price.
    val price = getZeroPriceText()
    val daysAndPrice = context.getString(
        R.string.days_and_price,
        price,
        getPeriodDays(),
        getPriceWithSymbol(),
        unit.label(context)
    )

    return "$daysText $freeFor $daysAndPrice $afterFree $terms"
}

fun ProductDetails.getBillingPeriod(): String? {
    return subscriptionOfferDetails
        ?.firstOrNull()
        ?.pricingPhases
        ?.pricingPhaseList
        ?.firstOrNull { it.priceAmountMicros == 0L }
        ?.billingPeriod
}

fun ProductDetails.getPeriodDays(): Int {
    return getFreePricingPhase()?.let {
        // Only the days and weeks fields are summed here; for example, P1W gives 7 and P3D gives
        // 3.
        parsePeriod(it)?.let { period -> period.days + (period.weeks * 7) }
    } ?: 0
}

fun ProductDetails.getCurrencySymbol(): String {
    // Precondition: a paid phase must exist, because a null currency code reaches
    // Currency.getInstance.
    return Currency.getInstance(getCurrencyCode())
        .getSymbol(Locale.getDefault(Locale.Category.DISPLAY))
}

private fun parsePeriod(pricingPhase: ProductDetails.PricingPhase): Period? {
    val billingPeriod = pricingPhase.billingPeriod
    // A blank period returns null without being recorded, while a string Joda rejects is recorded
    // before returning null.
    if (billingPeriod.isEmpty()) return null
    return try {
        Period.parse(pricingPhase.billingPeriod)
    } catch (e: Exception) {
        recordException(e)
        null
    }
}

// Approximate length of the billing period in days.
fun ProductDetails.PricingPhase.getPeriodDayCount(): Int? {
    val p: Period? = parsePeriod(this)
    // With 365-day years and 30-day months, P1Y gives 365 and P3M gives 90.
    return p?.let { it.years * 365 + it.months * 30 + it.weeks * 7 + it.days }
}

fun ProductDetails.PricingPhase.getPeriodMonthCount(): Int? {
    val p = parsePeriod(this)
    return p?.let { it.years * 12 + it.months }
}

fun ProductDetails.getSavingsPercent(
    highPriceSkuDetails: ProductDetails
): Int {
    val productPricingPhase = getPricingPhase()
    val highPriceProductPricingPhase = highPriceSkuDetails.getPricingPhase()
    return if (productPricingPhase != null && highPriceProductPricingPhase != null
        && highPriceProductPricingPhase.priceAmountMicros != 0L
    ) (100L - 100L * productPricingPhase.getPricePerMonth() / highPriceProductPricingPhase.getPricePerMonth()).toInt() else 0
}

fun ProductDetails.getZeroPriceText(): String {
    return "${getCurrencySymbol()} 0.00"
}

fun ProductDetails.getPriceMicros(): Long? {
    return getPricingPhase()?.priceAmountMicros
}

fun ProductDetails.getPricingPhase(): ProductDetails.PricingPhase? {
    return subscriptionOfferDetails
        ?.firstOrNull()?.pricingPhases
        ?.pricingPhaseList
        ?.firstOrNull { it.priceAmountMicros != 0L }
}

private fun ProductDetails.getFreePricingPhase(): ProductDetails.PricingPhase? {
    return subscriptionOfferDetails
        ?.firstOrNull()
        ?.pricingPhases
        ?.pricingPhaseList
        ?.firstOrNull { it.priceAmountMicros == 0L }
}

fun ProductDetails.getPriceWithSymbol(): String {
    // Precondition: the first offer must have a nonzero phase, or the !! throws.
    val price = getPriceMicros()!!
    return getCurrencySymbol() + getFormattedPrice(price)
}

fun ProductDetails.getCurrencyCode(): String? =
    getPricingPhase()?.priceCurrencyCode

private fun getFormattedPrice(price: Long): String {
    val price_d = price / 1000000
    // Fractions below one cent are dropped rather than rounded. For example, 4_990_000 gives
    // "4.99" and 5_005_000 gives "5".
    val price_fraction = price % 1000000 / 10000 // 0-99
    return if (price_fraction == 0L) {
        String.format("%d", price_d)
    } else {
        String.format("%d.%02d", price_d, price_fraction)
    }
}

fun ProductDetails.getFormattedPrice(): String {
    // Same truncation as the private overload, but a missing paid phase gives an empty string
    // instead of throwing.
    val price = getPriceMicros() ?: return ""
    val price_d = price / 1000000
    val price_fraction = price % 1000000 / 10000 // 0-99
    return if (price_fraction == 0L) {
        String.format("%d", price_d)
    } else {
        String.format("%d.%02d", price_d, price_fraction)
    }
}

fun ProductDetails?.getPeriodLabel(context: Context): String =
    context.getString(
        this?.let {
            // A null receiver and an unparseable productId both fall back to R.string.error.
            when (PeriodFormatter.parse(it.productId)?.unit) {
                PeriodFormatter.PeriodUnit.YEAR -> R.string.year
                PeriodFormatter.PeriodUnit.MONTH -> R.string.month
                PeriodFormatter.PeriodUnit.WEEK -> R.string.week
                PeriodFormatter.PeriodUnit.THREE_MONTH -> R.string.three_months
                null -> R.string.error
            }
        } ?: R.string.error
    )

// Price in micros per day of the billing period.
fun ProductDetails.PricingPhase.getPricePerMonth(): Long {
    // A period Joda can't parse gives 0 rather than a division.
    return getPeriodDayCount()?.let { priceAmountMicros / it } ?: 0L
}

fun ProductDetails.PricingPhase.getMonthlyPriceLabel(context: Context): CharSequence {
    val monthsCount = getPeriodMonthCount()
    // Weekly or day-based periods count as 0 months and so get no monthly label.
    if (monthsCount == null || monthsCount == 0) {
        return ""
    }
    val currency = Currency.getInstance(priceCurrencyCode)
        .getSymbol(Locale.getDefault(Locale.Category.DISPLAY))
    // For example, 59_990_000 over P1Y gives 4_999_166 micros a month, which shows as "4.99".
    val pricePerMonth = priceAmountMicros / monthsCount
    return try {
        Phrase.from(
            /* ctx = */ context,
            /* resId = */ R.string.currency_price2,
        )
            .put("currency", currency)
            .put("price", getFormattedPrice(pricePerMonth))
            .put("month", context.getString(R.string.per_month))
            .format()!!
    } catch (exc: IllegalArgumentException) {
        // Phrase throws IllegalArgumentException when the template keys and put calls don't match,
        // so the error is recorded and the label is left empty.
        recordException(exc)
        ""
    }
}

// Price per day, derived from the monthly price (30 days per month).
fun ProductDetails.PricingPhase.getMonthlyPriceText(context: Context): CharSequence {
    val monthsCount = getPeriodMonthCount()
    if (monthsCount == null || monthsCount == 0) {
        return ""
    }
    val currency = Currency.getInstance(priceCurrencyCode)
        .getSymbol(Locale.getDefault(Locale.Category.DISPLAY))
    val pricePerMonth = priceAmountMicros / monthsCount
    // Dividing by 30 × 1_000_000 gives whole units per day, and the remainder scaled by 300000
    // gives cents. For example, 9_990_000 a month gives 0 and 33, so the price shows as "0.33".
    val priceHigh = pricePerMonth / 30000000
    val priceLow = pricePerMonth % 30000000 / 300000 // 0-99
    return try {
        Phrase.from(
            /* ctx = */ context,
            /* resId = */ R.string.currency_price2,
        )
            .put(
                "price".let { "currency" }, currency
            )
            .put(
                "price",
                if (priceLow == 0L || priceHigh > 3L) String.format("%d", priceHigh)
                else String.format("%d.%02d", priceHigh, priceLow)
            )
            .put("month", context.getString(R.string.per_day))
            .format()!!
    } catch (exc: IllegalArgumentException) {
        recordException(exc)
        ""
    }
}

// Price per week, derived from the monthly price (4.34 weeks per month).
fun ProductDetails.PricingPhase.getWeeklyPriceText(context: Context): CharSequence {
    val monthsCount = getPeriodMonthCount()
    // Only a zero month count returns early; a null count becomes a price of 0 further down.
    if (monthsCount == 0) {
        return ""
    }
    val currency = Currency.getInstance(
        /* currencyCode = */ priceCurrencyCode
    )
        .getSymbol(
            /* currencyDisplayLocale = */ Locale.getDefault(Locale.Category.DISPLAY)
        )
    val pricePerMonth = getPeriodMonthCount()?.let { priceAmountMicros / it } ?: 0L
    // 4.34 weeks × 1_000_000 micros. For example, 9_990_000 a month gives 2 with remainder
    // 1_310_000, then 1_310_000/43400 = 30, so the price shows as "2.30". Prices above 10 a week
    // drop the cents.
    val priceHigh = pricePerMonth / 4340000
    val priceLow = pricePerMonth % 4340000 / 43400 // 0-99
    return try {
        Phrase.from(
            /* ctx = */ context,
            /* resId = */ R.string.currency_price2,
        )
            .put("currency", currency)
            .put(
                "price",
                if (priceLow == 0L || priceHigh > 10L) String.format("%d", priceHigh)
                else String.format("%d.%02d", priceHigh, priceLow)
            )
            .put("month", context.getString(R.string.per_week))
            .format()!!
    } catch (exc: IllegalArgumentException) {
        recordException(exc)
        ""
    }
}

fun ProductDetails.PricingPhase.getRoundedMonthlyPriceLabel(context: Context): CharSequence {
    val monthsCount = getPeriodMonthCount()
    if (monthsCount == null || monthsCount == 0) {
        return ""
    }
    val currency = Currency.getInstance(priceCurrencyCode)
        .getSymbol(Locale.getDefault(Locale.Category.DISPLAY))
    val pricePerMonth = priceAmountMicros / monthsCount
    // The whole-unit part is truncated, not rounded. For example, 4_999_166 micros shows as "4".
    val priceHigh = pricePerMonth / 1000000
    val priceLow = pricePerMonth % 1000000 / 10000

    return try {
        Phrase.from(
            /* ctx = */ context,
            /* resId = */ R.string.currency_price2,
        )
            .put("currency", currency)
            .put("price", String.format("%d", priceHigh))
            .put("month", context.getString(R.string.per_month))
            .format()!!
    } catch (exc: IllegalArgumentException) {
        recordException(exc)
        ""
    }
}

// Price for a whole year at this phase's rate, e.g. 9_990_000 micros over P1M shows as "119.88".
fun ProductDetails.PricingPhase.getYearlyPriceText(context: Context): CharSequence {
    val monthsCount = getPeriodMonthCount()
    if (monthsCount == null || monthsCount == 0) {
        return ""
    }
    val currency = Currency.getInstance(priceCurrencyCode)
        .getSymbol(Locale.getDefault(Locale.Category.DISPLAY))
    // Multiplying before dividing keeps cents for multi-month periods; for example, 59_990_000
    // over P1Y stays 59_990_000.
    val pricePerYear = priceAmountMicros * 12 / monthsCount
    return try {
        Phrase.from(context, R.string.currency_price2)
            .put("currency", currency)
            .put("price", getFormattedPrice(pricePerYear))
            .put("month", context.getString(R.string.per_year))
            .format()!!
    } catch (exc: IllegalArgumentException) {
        // A template mismatch is recorded and gives an empty label, the same as in the other
        // Phrase-based labels.
        recordException(exc)
        ""
    }
}
