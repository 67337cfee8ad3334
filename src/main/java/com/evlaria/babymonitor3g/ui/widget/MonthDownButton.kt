package com.evlaria.babymonitor3g.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.billing.pricing.PeriodFormatter
import billing.getPeriodDays
import billing.getPeriodLabel
import billing.getPriceWithSymbol
import billing.getPricingPhase
import billing.getYearlyPriceText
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


    private var binding: FrameTextsWithIconBinding? = null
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
        // Uses the same flag as getLayout to choose which binding to inflate.
        if (remoteConfig.isMonthlyPriceUnderneath()){
            inflateMonthDown()
        }else{
            inflateMonth()
        }
        requireBinding().tvPeriodLength.text =
            PeriodFormatter.getPeriodNumber(productDetails.b()).toString()
        requireBinding().tvPeriodUnit.text =
            PeriodFormatter.getPeriodUnitText(productDetails.b(), context)
        // The short form appends the period label to the price; otherwise the full-price string
        // wraps the price.
        requireBinding().tvPrice.text =if (remoteConfig.isFullPeriodTextShort()){
            getPriceWithSymbol(productDetails) + getPeriodLabel(productDetails, context)
        }
        else{
            context.getString(ResourceIds.fullPrice, getPriceWithSymbol(productDetails))
        }

        requireBinding().tvPricePerMonth.text =
            getPricingPhase(productDetails)?.getYearlyPriceText(context)
        // Each flag applies a dialog text appearance to one view, replacing its layout style.
        if (remoteConfig.isPriceTextSmall()){
           requireBinding().tvPricePerMonth.setTextViewAppearanceRes(ThemeIds.themeDialogBase)
        }
        if (remoteConfig.isFullPriceTextSmall()){
            requireBinding().tvPrice.setTextViewAppearanceRes(ThemeIds.themeDialogBase)
        }
        if (remoteConfig.isMonthNumberTextSmall()){
            requireBinding().tvPeriodLength.setTextViewAppearanceRes(ThemeIds.themeDialog)
        }

        data.percent?.let {percent ->
            val percentI = percent.toInt()
            // Only a percent whose integer value is above zero gets chip text. The third option
            // uses the highlighted chip, in black when the welcome offer is black.
            if (percentI > 0) {
                requireBinding().tvTopChip.text = context.getString(ResourceIds.discountPercent,percentI)
                requireBinding().tvTopChip.isVisible = true
                requireBinding().tvTopChip.setViewBackgroundResource(
                    when(data.number){
                        ButtonSubscribeData.Number.THIRD -> if (remoteConfig.isWelcomeOfferBlack()) DrawableRes2.chipHighlightedBlack else DrawableRes2.chipHighlighted
                        else->DrawableRes2.chip
                    }
                )
            }
        }

        // Only a non-empty remote text replaces the layout's welcome text.
        if (remoteConfig.getWelcomeOfferText() != ""){
            requireBinding().tvWelcomeOffer.text = remoteConfig.getWelcomeOfferText()
        }
        if(remoteConfig.isWelcomeOfferBlack()) {
            requireBinding().tvWelcomeOffer.setViewBackgroundResource(ColorRes2.black)
        }
        val periodDays = getPeriodDays(productDetails)
        val freeTrialUsed: Boolean = rxShared.getFreeTrialUsed().get()
        // A trial label needs a positive trial length and an unused trial, and then it replaces
        // the welcome offer.
        if (periodDays > 0 && !freeTrialUsed){
            requireBinding().tvTrialPeriod.text =context.getString(ResourceIds.freeTrialDays, periodDays)
            requireBinding().tvTrialPeriod.isVisible = true
            requireBinding().tvWelcomeOffer.isVisible = false


        }else{
            // Without a trial, only the third option shows the welcome offer. The others hide the
            // trial label with isInvisible, so its space stays reserved.
            if (data.number == ButtonSubscribeData.Number.THIRD){
                requireBinding().tvTrialPeriod.isVisible = false
                requireBinding().tvWelcomeOffer.isVisible = true
            }else {
                requireBinding().tvTrialPeriod.isInvisible = true
                requireBinding().tvWelcomeOffer.isVisible = false
            }
        }
        // Applies the unchecked styling directly, since setChecked(false) on a fresh button
        // returns early.
        onCheckedChanged(false)
    }

    @LayoutRes
    override fun getLayout(): Int {
        return if (remoteConfig.isMonthlyPriceUnderneath()) LayoutIds.subscriptionButtonMonthDown else LayoutIds.subscriptionButtonM3yy
    }

    override fun onCheckedChanged(checked: Boolean) {
        requireBinding().tvPeriodLength.setTextViewColor(if (checked) textBlackColor else textGreyColor)
        requireBinding().tvPeriodUnit.setTextViewColor(if (checked) textBlackColor else textGreyColor)

        // With the full price shown, the unchecked flag keeps it always visible; otherwise its
        // visibility follows checked.
        if (remoteConfig.isShowFullPrice()) {
            requireBinding().tvPrice.visibility = if (remoteConfig.isShowFullPriceUnchecked()) View.VISIBLE else (checked).toVisibility()
        } else {
            requireBinding().tvPrice.isVisible = false
        }
        if (remoteConfig.isShowMonthPrice()) {
            requireBinding().tvPricePerMonth.visibility = if (remoteConfig.isShowMonthPriceUnchecked()) View.VISIBLE else (checked).toVisibility()
        } else {
            requireBinding().tvPricePerMonth.isVisible = false
        }
        requireBinding().divider.setViewBackgroundColor(if (checked) textBlackColor else textGreyColor)

        // The third option's chip stays visible in both states; other chips show only when checked
        // and a percent exists.
        if (data.number == ButtonSubscribeData.Number.THIRD) {
            requireBinding().tvTopChip.isVisible = true
        } else {
            requireBinding().tvTopChip.isInvisible = !(checked && data.percent != null)
        }
        // Without this flag the price texts keep their layout colors.
        if (remoteConfig.isCheckedPriceTextBlack()){
            requireBinding().tvPrice.setTextViewColor( if (checked) textBlackColor else textGreyColor)
            requireBinding().tvPricePerMonth.setTextViewColor( if (checked) textBlackColor else textGreyColor)
        }


        requireBinding().tvTrialPeriod.setTextViewColor(if (checked) textBlackColor else textGreyColor)
        // A checked third option gets the high background, black under the welcome-offer flag; any
        // other checked option gets checkedBackground.
        requireBinding().frame.background = if(checked && data.number == ButtonSubscribeData.Number.THIRD) if(remoteConfig.isWelcomeOfferBlack()) highCheckedBackgroundBlack else highCheckedBackground  else if(checked) checkedBackground else uncheckedBackground

    }

    override fun onAvailabilityChanged(available: Boolean) {
        // The icon marks unavailability: its visibility is driven by the negated flag.
        requireBinding().icon.visibility = (!available).toVisibility()

    }
}
