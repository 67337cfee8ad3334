/*
 * Common base for subscription option views: it injects settings and remote config, inflates the
 * subclass layout and calls bindData while the base constructor runs. Subclasses supply getLayout,
 * bindData, onCheckedChanged and onAvailabilityChanged. Callers change the state only through
 * setChecked and setAvailable, which ignore repeated values and pass real changes to those hooks.
 * Colors and drawables are getters that resolve their resource each time they are read.
 */
package com.evlaria.babymonitor3g.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.subscription.ButtonSubscribeData
import javax.inject.Inject
import remoteconfig.RemoteConfigManager
import app.res.ColorRes2
import app.res.DrawableRes2
import app.settings.SharedPrefs as AppSettings
import util.getColor
import util.getDrawable

/**
 * A button to choose subscribe option from
 */
abstract class SubscriptionButton2 constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int,
    val data: ButtonSubscribeData

) : ConstraintLayout(context, attrs, defStyle) {


    /**
     * Injected in init before initView, so a subclass's bindData can already read rxShared and
     * remoteConfig.
     */
    @Inject
    lateinit var rxShared: AppSettings
    @Inject
    lateinit var remoteConfig: RemoteConfigManager

    val productDetails = data.productDetails

    /**
     * Holds the last applied state, so setChecked and setAvailable can skip repeated values.
     */
    private var checked: Boolean = false
    private var available: Boolean = false

    init {
        // Injection must come first, because inflating and binding read remoteConfig and rxShared.
        App.getApp(context.applicationContext).component.inject(this)
        initView()
        // Set only after initView, so available is still false while bindData runs.
        available = true
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(getLayout(), this, true)
    }

    private fun initView() {
        inflateLayout()
        bindData()

    }

    abstract fun bindData()

    /**
     * For example, when available is false, setChecked(true) returns and checked stays false;
     * setChecked(false) on an unchecked button also returns at once.
     */
    fun setChecked(checked: Boolean) {
        if (this.checked == checked) return
        if (checked && !available) return
        // The hook runs before the field is updated, so during the call this.checked still holds
        // the old value.
        onCheckedChanged(checked)
        this.checked = checked

    }

    fun setAvailable(available: Boolean) {
        if (this.available == available) return
        this.available = available
        // Also sets the view's enabled state to match the availability.
        isEnabled = available
        onAvailabilityChanged(available)
    }

    @LayoutRes
    abstract fun getLayout(): Int

    /**
     * Called when the button this should highlight(or remove highlight) available option
     * @param checked if the value is checked
     */
    protected abstract fun onCheckedChanged(checked: Boolean)

    /**
     * Called when a related option is available, or not
     */
    protected abstract fun onAvailabilityChanged(available: Boolean)


    /**
     * Each getter calls getDrawable or getColor again on every read; this class keeps no copy of
     * the result.
     */
    protected val checkedBackground: Drawable
        get() = getDrawable(context, DrawableRes2.subscriptionChecked)

    protected val highCheckedBackground:Drawable
        get() = getDrawable(context, DrawableRes2.subscriptionHighChecked)
    protected val highCheckedBackgroundBlack:Drawable
        get() = getDrawable(context, DrawableRes2.subscriptionHighCheckedBlack)

    protected val newPriceCheckedBackGround: Int get() = getColor(context, ColorRes2.newPriceChecked)
    protected val newPriceNormalBackground: Int get() = getColor(context, ColorRes2.grey)


    protected val priceDefCheckedColor: Int get() = getColor(context, ColorRes2.priceDefChecked)

    protected val defCheckedBackgroundColor: Int
        get() = getColor(context, ColorRes2.defCheckedBackground)
    protected val defNormalBackgroundColor: Int
        get() = getColor(context, ColorRes2.white)
    protected val nameCheckedColor: Int
        get() = getColor(context, ColorRes2.white)
    protected val uncheckedBackground: Drawable
        get() = getDrawable(context, DrawableRes2.subscriptionUnchecked)

    protected val textGreyColor: Int get() = getColor(context, ColorRes2.grey)
    protected val textWhiteColor: Int get() = getColor(context, ColorRes2.white)
    protected val textBlackColor: Int get() = getColor(context, ColorRes2.black)
}
