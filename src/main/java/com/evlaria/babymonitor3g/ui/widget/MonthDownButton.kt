/*
 * Builds one selectable subscription option that shows the period count and unit, the full and
 * yearly price, a discount chip, and a free-trial or welcome-offer caption. Remote config flags
 * choose the layout, text sizes and which prices appear. bindData inflates the view binding, fills
 * every label from the product details and ButtonSubscribeData, then calls onCheckedChanged(false)
 * so the option starts with its unchecked look. Later selection changes arrive through
 * onCheckedChanged, which recolors the labels, sets their visibility and swaps the frame
 * background. onAvailabilityChanged only changes the icon. The THIRD option gets the highlighted
 * chip and frame.
 */
package com.evlaria.babymonitor3g.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.billing.pricing.PeriodFormatter
import app.billing.pricing.getPeriodDays
import app.billing.pricing.getPeriodLabel
import app.billing.pricing.getPriceWithSymbol
import app.billing.pricing.getPricingPhase
import app.billing.pricing.getYearlyPriceText
import app.binding.FrameTextsBinding
import app.binding.FrameTextsWithIconBinding
import com.evlaria.babymonitor3g.data.model.subscription.ButtonSubscribeData
import app.ui.extensions.setTextViewAppearanceRes
import app.ui.extensions.setTextViewColor
import app.ui.extensions.setViewBackgroundColor
import app.ui.extensions.setViewBackgroundResource
import app.res.ColorRes2
import app.res.DrawableRes2
import app.res.LayoutIds
import app.res.ResourceIds
import app.res.ThemeIds
import app.data.firebase.toVisibility

/**
 * A button to choose subscribe option from
 */
class MonthDownButton constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    data: ButtonSubscribeData,
) : SubscriptionButton2(context, attrs, defStyle, data) {


    /**
     * Binding for the layout with the icon; every label update in this class reads it through
     * requireBinding, which throws if it is null.
     */
    private var binding: FrameTextsWithIconBinding? = null
    /**
     * Binding for the plain text layout, assigned only by inflateMonth.
     */
    private var monthBinding: FrameTextsBinding? = null

    private fun requireMonthBinding(): FrameTextsBinding {
        return monthBinding!!
    }

    private fun inflateMonth(): View {
        monthBinding =
            FrameTextsBinding.inflate(LayoutInflater.from(context), this)
        return requireMonthBinding().root
    }

    private fun requireBinding(): FrameTextsWithIconBinding {
        return binding!!
    }

    private fun inflateMonthDown(): View {
        binding =
            FrameTextsWithIconBinding.inflate(LayoutInflater.from(context), this)
        return requireBinding().root
    }

    override fun bindData() {
        // The same remote flag decides getLayout, so both layout choices follow one setting.
        if (remoteConfig.isMonthlyPriceUnderneath){
            inflateMonthDown()
        }else{
            inflateMonth()
        }
        requireBinding().label1.text =
            PeriodFormatter.getPeriodNumber(productDetails.productId).toString()
        requireBinding().label2.text =
            PeriodFormatter.getPeriodUnitText(productDetails.productId, context)
        // The short form joins the price and the period label directly; otherwise the price is put
        // into the fullPrice string resource.
        requireBinding().label3.text =if (remoteConfig.isFullPeriodTextShort){
            productDetails.getPriceWithSymbol() + productDetails.getPeriodLabel(context)
        }
        else{
            context.getString(ResourceIds.fullPrice, productDetails.getPriceWithSymbol())
        }

        // When the product has no pricing phase, the expression is null and label4 is left with no
        // text.
        requireBinding().label4.text =
            productDetails.getPricingPhase()?.getYearlyPriceText(context)
        // Each size flag switches one label to a dialog text appearance on its own, so any
        // combination of them can apply.
        if (remoteConfig.isPriceTextSmall){
           requireBinding().label4.setTextViewAppearanceRes(ThemeIds.themeDialogBase)
        }
        if (remoteConfig.isFullPriceTextSmall){
            requireBinding().label3.setTextViewAppearanceRes(ThemeIds.themeDialogBase)
        }
        if (remoteConfig.isMonthNumberTextSmall){
            requireBinding().label1.setTextViewAppearanceRes(ThemeIds.themeDialog)
        }

        // No chip text is set when percent is null or converts to zero or less; a percent of 30
        // sets label5 to the discountPercent string with 30 and makes it visible.
        data.percent?.let {percent ->
            val percentI = percent.toInt()
            if (percentI > 0) {
                requireBinding().label5.text = context.getString(ResourceIds.discountPercent,percentI)
                requireBinding().label5.isVisible = true
                requireBinding().label5.setViewBackgroundResource(
                    when(data.number){
                        ButtonSubscribeData.Number.THIRD -> if (remoteConfig.isWelcomeOfferBlack) DrawableRes2.chipHighlightedBlack else DrawableRes2.chipHighlighted
                        else->DrawableRes2.chip
                    }
                )
            }
        }

        // An empty remote text leaves label7 with whatever text the layout already gives it.
        if (remoteConfig.welcomeOfferText != ""){
            requireBinding().label7.text = remoteConfig.welcomeOfferText
        }
        if(remoteConfig.isWelcomeOfferBlack) {
            requireBinding().label7.setViewBackgroundResource(ColorRes2.black)
        }
        // A free trial takes priority over the welcome offer: with 7 trial days and no trial used
        // yet, label6 shows the freeTrialDays text for 7 and label7 is hidden.
        val periodDays = productDetails.getPeriodDays()
        val freeTrialUsed: Boolean = rxShared.freeTrialUsed.get()
        if (periodDays > 0 && !freeTrialUsed){
            requireBinding().label6.text =context.getString(ResourceIds.freeTrialDays, periodDays)
            requireBinding().label6.isVisible = true
            requireBinding().label7.isVisible = false


        }else{
            // Without a trial, only THIRD shows the welcome caption; the other options make label6
            // invisible rather than gone, so it keeps its space in the layout.
            if (data.number == ButtonSubscribeData.Number.THIRD){
                requireBinding().label6.isVisible = false
                requireBinding().label7.isVisible = true
            }else {
                requireBinding().label6.isInvisible = true
                requireBinding().label7.isVisible = false
            }
        }
        // Applies the unchecked colors and visibilities once every text is in place.
        onCheckedChanged(false)
    }

    @LayoutRes
    override fun getLayout(): Int {
        return if (remoteConfig.isMonthlyPriceUnderneath) LayoutIds.subscriptionButtonMonthDown else LayoutIds.subscriptionButtonM3yy
    }

    override fun onCheckedChanged(checked: Boolean) {
        requireBinding().label1.setTextViewColor(if (checked) textBlackColor else textGreyColor)
        requireBinding().label2.setTextViewColor(if (checked) textBlackColor else textGreyColor)

        // The full price shows in both states when both flags are on, only while checked when the
        // unchecked flag is off, and not at all when isShowFullPrice is off; label4 follows the
        // same rule with the month flags.
        if (remoteConfig.isShowFullPrice) {
            requireBinding().label3.visibility = if (remoteConfig.isShowFullPriceUnchecked) View.VISIBLE else (checked).toVisibility()
        } else {
            requireBinding().label3.isVisible = false
        }
        if (remoteConfig.isShowMonthPrice) {
            requireBinding().label4.visibility = if (remoteConfig.isShowMonthPriceUnchecked) View.VISIBLE else (checked).toVisibility()
        } else {
            requireBinding().label4.isVisible = false
        }
        requireBinding().divider.setViewBackgroundColor(if (checked) textBlackColor else textGreyColor)

        // The THIRD chip stays visible in both states; on other options the chip is visible only
        // while checked and when a percent exists, and otherwise it is invisible but keeps its
        // space.
        if (data.number == ButtonSubscribeData.Number.THIRD) {
            requireBinding().label5.isVisible = true
        } else {
            requireBinding().label5.isInvisible = !(checked && data.percent != null)
        }
        if (remoteConfig.isCheckedPriceTextBlack){
            requireBinding().label3.setTextViewColor( if (checked) textBlackColor else textGreyColor)
            requireBinding().label4.setTextViewColor( if (checked) textBlackColor else textGreyColor)
        }


        requireBinding().label6.setTextViewColor(if (checked) textBlackColor else textGreyColor)
        // A checked THIRD option gets the high-checked drawable, black when the welcome offer is
        // black; any other checked option gets checkedBackground, and every unchecked option gets
        // uncheckedBackground.
        requireBinding().frame.background = if(checked && data.number == ButtonSubscribeData.Number.THIRD) if(remoteConfig.isWelcomeOfferBlack) highCheckedBackgroundBlack else highCheckedBackground  else if(checked) checkedBackground else uncheckedBackground

    }

    /**
     * The icon's visibility is the inverse of available, mapped through toVisibility.
     */
    override fun onAvailabilityChanged(available: Boolean) {
        requireBinding().icon.visibility = (!available).toVisibility()

    }
}
