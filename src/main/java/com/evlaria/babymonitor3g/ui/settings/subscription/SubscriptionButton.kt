/*
 * A selectable subscription card whose XML attributes fix whether it is the best-value card and
 * whether it shows a savings percent. The constructor inflates the card layout, reads those
 * attributes and applies the starting selection. After that, bind fills the labels from a
 * ButtonSubscribeData, the app settings and remote config flags, and it may run again for new
 * product data. updateSelection changes scale, margins and padding, and animates only while the
 * hosting lifecycle is resumed. Clicks on the inner card reach the listener given to setListener,
 * which receives this button.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.billing.pricing.PeriodFormatter
import app.billing.pricing.getCurrencyCode
import app.billing.pricing.getMonthlyPriceLabel
import app.billing.pricing.getMonthlyPriceText
import app.billing.pricing.getPeriodDays
import app.billing.pricing.getPeriodLabel
import app.billing.pricing.getPriceMicros
import app.billing.pricing.getPricingPhase
import app.billing.pricing.getWeeklyPriceText
import app.billing.pricing.getYearlyPriceText
import com.android.billingclient.api.ProductDetails
import com.evlaria.babymonitor3g.data.model.subscription.ButtonSubscribeData
import app.binding.CardStatsBinding
import app.ui.extensions.dpToPx
import app.ui.extensions.setTextViewColor
import app.ui.extensions.setViewBackgroundResource
import remoteconfig.RemoteConfigManager
import app.res.ColorRes2
import app.res.DrawableRes2
import app.res.ResourceIds
import app.res.StyleableIds
import app.settings.SharedPrefs as AppSettings
import app.data.firebase.ViewUtils
import app.data.firebase.getColorCompat

class SubscriptionButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) :
    CoordinatorLayout(context, attributeSet) {
    /**
     * Inflated with this view as parent, so the card layout becomes this layout's child; it is set
     * in init before anything reads it.
     */
    private lateinit var binding: CardStatsBinding

    /**
     * Both flags are read once from XML in setAttrs and never reassigned. They decide label2's
     * visibility, the title text and whether the strike price is shown.
     */
    private var showPercent = false
    private var bestValue = false

    /**
     * Holds the product from the last bind call and stays null until bind runs.
     */
    var productDetails: ProductDetails? = null
        private set

    private var clickListener: ClickListener? = null

    /**
     * initBinding must come first, because setAttrs writes to the inflated views.
     */
    init {
        initBinding()
        setAttrs(attributeSet)
    }

    private fun initBinding() {
        val inflater = LayoutInflater.from(context)
        binding = CardStatsBinding.inflate(inflater, this)
    }

    private fun setAttrs(attrs: AttributeSet) {
        val a = context.theme.obtainStyledAttributes(attrs, StyleableIds.SubscriptionButton, 0, 0)
        try {
            showPercent = a.getBoolean(StyleableIds.SubscriptionButton_showPercent, false)
            bestValue = a.getBoolean(StyleableIds.SubscriptionButton_bestValue, false)
            isSelected = a.getBoolean(StyleableIds.SubscriptionButton_selected, false)
        } finally {
            // Recycled in finally, so the TypedArray is released even if a read throws.
            a.recycle()
        }
        // label2 is shown when either flag is set; the best-value branch below restyles it as a
        // chip and tints the card.
        binding.label2.setVisibility(
            ViewUtils.toVisibility(
                showPercent
                        || bestValue
            )
        )
        if (bestValue) {
            binding.label1.text = context.getString(ResourceIds.best_value)
            binding.label2.setViewBackgroundResource(DrawableRes2.bg_top_chip_best_value)
            val colorInt = ContextCompat.getColor(context, ColorRes2.best_value_card)
            binding.card.setCardBackgroundColor(colorInt)
        }
        if (showPercent) {
            binding.label2.setVisibility(VISIBLE)
        }
        // Applies the starting scale, margin and padding for the XML selected value. During
        // construction there is typically no lifecycle owner yet, so the values are set without
        // animation.
        updateSelection(isSelected)
        // Clicks on the inner card, not on this layout, are forwarded through onButtonClick to the
        // registered listener.
        binding.card.setOnClickListener { onButtonClick(this, it) }
    }

    fun isBestValue(): Boolean {
        return bestValue
    }

    fun bind(
        data: ButtonSubscribeData,
        rxShared: AppSettings,
        remoteConfig: RemoteConfigManager
    ) {
        productDetails = data.productDetails
        // Read with !!, so bind requires videoEnabled to hold a value. When true, it hides the
        // cents label and allows the rounded monthly label below.
        val disableAds: Boolean = rxShared.videoEnabled.get()!!

        binding.label1.typeface =
            ResourcesCompat.getFont(context, remoteConfig.subscriptionButtonTitleStyle.color)

        // The percent text is set only for showPercent buttons that received a percent; otherwise
        // label2 keeps its earlier text.
        if (showPercent) {
            val percent = data.percent
            if (percent != null) {
                val col = percent.toInt()
                binding.label2.text = context.getString(ResourceIds.save_percent, col)
            }
        }
        // Title priority is best-value text first, then a free-trial line when the trial is unused
        // and the product has trial days, else the period number and unit on two lines.
        val daysTrial = data.productDetails.getPeriodDays()
        binding.label1.text = if (bestValue) {
            context.getString(ResourceIds.best_value)
        } else if (!rxShared.freeTrialUsed.get()!! && daysTrial > 0) {
            binding.label3.visibility = VISIBLE
            ViewUtils.formatText(
                context.getString(ResourceIds.free_trial_days, daysTrial).trim()
            )
        } else {
            val tr = data.productDetails.productId
            PeriodFormatter.getPeriodNumber(tr).toString() + "\n" + PeriodFormatter.getPeriodUnitText(tr, context)
        }
        // Best-value buttons show the old product's price struck through, in whole units after its
        // currency code. For example, 59,990,000 micros gives "USD 59", with the fraction dropped.
        if (bestValue && remoteConfig.isShowStrikePriceInWelcome) {
            val fullPrice = data.oldProductDetails
            if (fullPrice != null) {
                binding.label3.visibility = VISIBLE
                val m = (fullPrice.getPriceMicros() ?: 0L) / 1000000
                binding.label3.text = fullPrice.getCurrencyCode() + " " + m
                binding.label3.paintFlags = binding.label3.paintFlags + Paint.STRIKE_THRU_TEXT_FLAG
                if (remoteConfig.isShowStrikePriceRed) {
                    binding.label3.setTextViewColor(fullPriceRed)
                }
            }
        }

        // Prices come in micros: whole units and a two-digit fraction
        val prPrice = data.productDetails.getPriceMicros() ?: 0L
        // Example: 4,990,000 micros gives 4 whole units and 990,000 / 10,000 = 99, shown as "4"
        // and ".99"; a missing price gives "0" and ".00".
        val prPriceCoins = prPrice / 1000000
        val prPriceCents = (prPrice % 1000000) / 10000
        if (disableAds) {
            binding.label5.visibility = GONE
        }

        binding.label4.text = prPriceCoins.toString()
        binding.label5.text = String.format(".%02d", prPriceCents)
        binding.label6.text = data.productDetails.getCurrencyCode()

        // The secondary price is weekly text when isWeeklyPrice is set, else monthly text when
        // isDailyPrice is set. Otherwise it is the monthly label when videoEnabled and rounding
        // are both on, else yearly text. A missing pricing phase leaves label7 empty.
        val priceText = if (remoteConfig.isWeeklyPrice) {
            data.productDetails.getPricingPhase()?.getWeeklyPriceText(context)
        } else if (remoteConfig.isDailyPrice) {
            data.productDetails.getPricingPhase()?.getMonthlyPriceText(context)
        } else {
            if (disableAds && remoteConfig.isRoundMonthlyPrices) {
                data.productDetails.getPricingPhase()?.getMonthlyPriceLabel(context)
            } else {
                data.productDetails.getPricingPhase()?.getYearlyPriceText(context)
            }
        }

        binding.label7.text = priceText
        // Any slash in the period label is removed before display.
        binding.label8.text =
            data.productDetails.getPeriodLabel(context).replace("/", "")

        if (remoteConfig.isMonthPriceBlack) {
            binding.label7.setTextViewColor(textBlackColor)
        }
        if (remoteConfig.isMonthPriceBold) {
            binding.label7.setTypeface(null, Typeface.BOLD)
        }
        // Autosizing is applied only for sizes above 6 other than 10, letting label7 shrink
        // between 6 dp and that size in 1 dp steps.
        if (remoteConfig.monthPriceTextSize != 10 &&
            remoteConfig.monthPriceTextSize > 6
        ) {
            binding.label7.setAutoSizeTextTypeUniformWithConfiguration(
                6,
                remoteConfig.monthPriceTextSize,
                1,
                TypedValue.COMPLEX_UNIT_DIP
            )
        }

        // Text, visibility and sizes may have changed, so the view is redrawn and measured again.
        this@SubscriptionButton.invalidate()
        this@SubscriptionButton.requestLayout()
    }

    fun updateSelection(selected: Boolean) {
        val lifecycleOwner = findViewTreeLifecycleOwner()
        // A missing lifecycle owner or state counts as not resumed.
        val wasAtLeastResumed =
            lifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) ?: false
        if (wasAtLeastResumed) {
            // Selected buttons scale to full size and others to 90%, over 150 ms with easing.
            animate()
                .scaleX(if (selected) 1f else 0.9f)
                .scaleY(if (selected) 1f else 0.9f)
                .setDuration(150)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
        } else {
            scaleX = if (selected) 1f else 0.9f
            scaleY = if (selected) 1f else 0.9f
        }
        // Selected cards get a 2 dp margin around the row and 4 dp horizontal padding on label7;
        // unselected cards get no margin and 2 dp padding.
        val marginPx = if (selected) {
            context.dpToPx(2)
        } else {
            0
        }
        (binding.row.getLayoutParams() as MarginLayoutParams)
            .setMargins(marginPx, marginPx, marginPx, marginPx)
        // The changed params are set back so the row is laid out again with the new margins.
        binding.row.setLayoutParams(binding.row.getLayoutParams())

        val paddingPx = if (selected) {
            context.dpToPx(4)
        } else {
            context.dpToPx(2)
        }
        binding.label7.setPadding(
            paddingPx,
            binding.label7.paddingTop,
            paddingPx,
            binding.label7.paddingBottom
        )

        isSelected = selected
    }

    /**
     * Colour getters resolve the resource from the context on every access.
     */
    protected val fullPriceRed: Int
        protected get() = context.getColorCompat(ColorRes2.full_price_red)

    protected val textBlackColor: Int
        protected get() = context.getColorCompat(ColorRes2.text_black)

    protected fun getTextGreyColor(): Int {
        return context.getColorCompat(ColorRes2.text_grey)
    }

    fun setListener(listener: ClickListener) {
        clickListener = listener
    }

    /**
     * Receives the clicked button; onButtonClick passes the button itself.
     */
    fun interface ClickListener {
        fun onClick(button: SubscriptionButton?)
    }

    companion object {
        /**
         * Ignores the clicked view and notifies btn's listener, and does nothing when setListener
         * has not been called.
         */
        private fun onButtonClick(
            btn: SubscriptionButton,
            @Suppress("UNUSED_PARAMETER") view: View
        ) {
            btn.clickListener?.onClick(btn)
        }
    }
}
