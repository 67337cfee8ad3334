/*
 * Renders a simpler subscription option with the period number and unit, the formatted price and
 * an optional discount label. bindData inflates the binding, writes the texts from
 * ButtonSubscribeData, and ends with onCheckedChanged(false) to apply the unchecked state. When
 * the option is checked, its labels and divider turn black, the discount label appears, label5
 * appears only for the SECOND option, and the frame gets checkedBackground.
 */
package com.evlaria.babymonitor3g.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.billing.pricing.PeriodFormatter
import app.billing.pricing.getFormattedPrice
import app.binding.FrameInfoBinding
import com.evlaria.babymonitor3g.data.model.subscription.ButtonSubscribeData
import app.ui.extensions.setTextViewColor
import app.ui.extensions.setViewBackgroundColor
import app.res.LayoutIds
import app.res.ResourceIds
import app.data.firebase.toVisibility

/**
 * A button to choose subscribe option from
 */
class SecondPlanButton  constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    data: ButtonSubscribeData,
) : SubscriptionButton2(context, attrs, defStyle, data) {

    private var binding: FrameInfoBinding? = null

    private fun requireBinding(): FrameInfoBinding {
       return binding!!
    }


    fun inflateView(): View {
        binding = FrameInfoBinding.inflate(LayoutInflater.from(context), this)
        return requireBinding().root
    }

    override fun bindData() {
        // Reads the data property once into a local that the lines below use.
        val data = data
        inflateView()
        requireBinding().label1.text =
            PeriodFormatter.getPeriodNumber(data.productDetails.productId).toString()
        requireBinding().label2.text =
            PeriodFormatter.getPeriodUnitText(data.productDetails.productId, context)

        requireBinding().label3.text = data.productDetails.getFormattedPrice()
        // With a null percent, label4 keeps the text from its layout; onCheckedChanged still shows
        // or hides it.
        data.percent?.let {
            requireBinding().label4.text =  context.getString(ResourceIds.discountPercent,it.toInt())
        }
        onCheckedChanged(false)
    }

    override fun getLayout(): Int {
        return LayoutIds.subscriptionButtonSecondPlan
    }

    override fun onCheckedChanged(checked: Boolean) {
        // label5 depends on both the state and the option: only the checked SECOND option shows
        // it.
        requireBinding().label5.visibility = (checked && data.number == ButtonSubscribeData.Number.SECOND).toVisibility()
        requireBinding().label1.setTextViewColor( if (checked) textBlackColor else textGreyColor)
        requireBinding().label2.setTextViewColor(if (checked) textBlackColor else textGreyColor)
        requireBinding().label3.setTextViewColor(if (checked) textBlackColor else textGreyColor)
        requireBinding().divider.setViewBackgroundColor(if (checked) textBlackColor else textGreyColor)
        requireBinding().label4.setTextViewColor(if (checked) textBlackColor else textGreyColor)
        // The discount label follows the checked state alone, whether or not a percent was set.
        requireBinding().label4.visibility = (checked).toVisibility()


        // Unlike MonthDownButton, no option gets a highlighted frame here; the only choice is
        // checked or unchecked.
        requireBinding().frame.background = if(checked) checkedBackground else uncheckedBackground

    }

    override fun onAvailabilityChanged(available: Boolean) {
        requireBinding().icon.visibility = (!available).toVisibility()
    }
}
