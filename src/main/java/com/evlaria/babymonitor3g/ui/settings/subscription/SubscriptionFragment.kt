/*
 * Shows the subscription plans, lets the user pick one of three plan buttons and starts a purchase
 * through the view model. onViewCreated lays the screen out differently depending on whether it is
 * hosted by ParentActivity, then wires the pager, the buy button and the LiveData observers.
 * onResume starts three Rx chains (discount countdown, pager auto-scroll and the list of current
 * subscriptions), and onPause disposes all of them, so they run only while the screen is in the
 * foreground. The one piece of shared UI state is selectedButton: selectButton sets it, and
 * updateBottomButton and onPurchaseClick read it. Buttons are looked up by fixed view IDs, so the
 * lookups return null until addButton has put them into llButtons.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.billing.subscriptionInfo
import com.evlaria.babymonitor3g.billing.trialDays
import com.evlaria.babymonitor3g.common.RxUtils
import com.evlaria.babymonitor3g.data.model.EventObserver
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import com.evlaria.babymonitor3g.data.model.subscription.ButtonSubscribeData
import com.evlaria.babymonitor3g.data.model.subscription.CurrentSubscription
import com.evlaria.babymonitor3g.extensions.increment
import com.evlaria.babymonitor3g.extensions.observeNonNull
import com.evlaria.babymonitor3g.extensions.observeValue
import com.evlaria.babymonitor3g.extensions.visibleOrGone
import app.alerts.UserProgressTracker
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import com.evlaria.babymonitor3g.ui.parent.ParentActivity
import com.evlaria.babymonitor3g.ui.widget.SubscriptionButton

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.subscribeBy

import kotlinx.android.synthetic.main.dialog_subscription_outer.*

import logging.logd

import java.util.concurrent.TimeUnit

import kotlin.random.Random

class SubscriptionFragment :
    BaseFragment<SubscriptionViewModel>(false) {

    /**
     * Uses childFragmentManager, so the pager's pages are child fragments of this screen; the
     * adapter is created on first access in onViewCreated.
     */
    private val pagerAdapter by lazy { SubscriptionPagerAdapter(childFragmentManager) }
    /**
     * Null when the account has no userId, and because the value is lazy it stays null for the
     * fragment's lifetime; every later use goes through ?. so the purchase list, its items and its
     * timer are then simply skipped.
     */
    private val recyclerAdapter by lazy { viewModel.account.userId?.let { PurchaseEventsAdapter(it) } }
    /**
     * Built on the first touch of the pager, using the context available at that moment.
     */
    private val gestureDetector by lazy { GestureDetectorCompat(context, GestureListener()) }

    /**
     * The plan button that is currently checked; while it is null, onPurchaseClick and
     * updateBottomButton return without doing anything.
     */
    private var selectedButton: SubscriptionButton? = null
    /**
     * Kept so that onPause and onDestroy can reach the last snackbar; each billingUnavailable
     * emission that shows one replaces it.
     */
    private var snackbar: Snackbar? = null

    /**
     * Each disposable starts out already disposed, so onPause can dispose it before anything has
     * run, and the isDisposed check in startDiscountCountdown lets the first call start a chain.
     */
    private var autoScrollDisposable: Disposable =
        Disposables.disposed()
    private var discountDisposable: Disposable =
        Disposables.disposed()
    private var subscriptionDisposable: Disposable =
        Disposables.disposed()

    override fun getLayoutId(): Int {
        return R.layout.dialog_subscription_outer
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.start()

        // The adapter is attached only when it exists; without a userId the recycler keeps its
        // layout manager but has no adapter.
        recyclerPurchaseEvents.layoutManager = LinearLayoutManager(context)
        recyclerAdapter?.run {
            recyclerPurchaseEvents.adapter = this
        }

        // True when the host activity is ParentActivity; this decides between the full-screen
        // variant (close button, header) and the embedded card variant.
        val parentGiftDemand = isParentActivity()

        if (parentGiftDemand) {
            // Clears needShowSubscription now that the screen is actually on display.
            viewModel.rxShared.needShowSubscription.set(false)

            if (viewModel.rxShared.isLiteVersionAccepted.get()) {
                App.setReady(true)
            }
            UserProgressTracker.sendProgressInfo(UserProgressState.ParentSubscriptionShow)

            // Without a close button, the header text is replaced with title_subscribe.
            val showBack = viewModel.showCloseButton
            if (showBack) {
                btnClose.visibility = View.VISIBLE
                btnClose.setOnClickListener { goBack() }
            } else {
                btnClose.visibility = View.GONE
                tvHeader.text =
                    getString(R.string.title_subscribe)
            }
        } else {
            // Outside ParentActivity the opening is counted and tracked, and the rounded card is
            // flattened: its margins are set to zero, and its elevation is set to 0 only on API 21
            // and above, where the elevation property exists.
            viewModel.rxShared.subscriptionOpened.increment(1)
            viewModel.trackSubscriptionOpened()
            flRounded.run {
                val params = layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(0, 0, 0, 0)
                layoutParams = params
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    elevation = 0f
                }
            }
        }

        org.jetbrains.anko.j_2.g(
            tvCancelAnyTime,
            viewModel.cancelTextRes
        )

        if (viewModel.remoteConfig.smallInfoText) {
            org.jetbrains.anko.h_2.d(tvInfo, R.style.CustomTextSmall)
        }

        if (viewModel.remoteConfig.showCorona) {
            tvCorona.apply {
                visibility = View.VISIBLE
            }
        }

        // Example: with a discount the timeout label shows and the title hides; without a discount
        // the title shows only inside ParentActivity.
        val discountVisible = viewModel.hasDiscount
        tvDiscountTimeout.visibility = discountVisible.visibleOrGone()
        titleLayout.visibility = (!discountVisible && isParentActivity()).visibleOrGone()
        // onResume calls this again, but the isDisposed guard keeps a second countdown from
        // starting while the first is still live.
        startDiscountCountdown()

        viewPager.adapter = pagerAdapter
        // The listener returns false, so the pager still handles swipes itself; the detector only
        // watches touches in order to stop auto-scroll.
        viewPager.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            false
        }

        btnSubscribe.setOnClickListener {
            onPurchaseClick()
        }

        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // These restart the chains that onPause disposed, so returning to the screen resumes the
        // countdown and auto-scroll.
        startDiscountCountdown()
        startAutoScroll()
        observeSubscriptions()
        viewModel.refresh()
    }

    override fun onPause() {
        // All three chains touch views or adapters, so they are stopped before the fragment leaves
        // the foreground.
        autoScrollDisposable.dispose()
        discountDisposable.dispose()
        subscriptionDisposable.dispose()
        snackbar?.s()

        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()

        snackbar?.s()
        logd("Subscription on destroy")
    }

    private fun goBack() {
        (activity as? ParentActivity)?.viewModel?.closeSubscription()
            ?: activity?.onBackPressed()
    }

    // Counts the remaining discount offers down, one by one, with random delays
    private fun startDiscountCountdown() {
        viewModel.apply {
            if (hasDiscount) {
                if (discountDisposable.isDisposed) {
                    // Takes the stored remaining count, subtracts passedOffers and writes the
                    // result back. Example: 10 stored and 3 passed gives 7; the source then emits
                    // 6 down to 0, each value going through DiscountOfferDelayMapper, and
                    // Observable.just(7) is also passed into the chain. A timeout of 0 or less
                    // gives an empty range.
                    val timeout =
                        rxShared.discountOffersRemain.get() - passedOffers
                    rxShared.discountOffersRemain.set(timeout)
                    discountDisposable = Observable
                        .fromIterable(timeout - 1 downTo 0)
                        .m(DiscountOfferDelayMapper(this))
                        .Y(
                            Observable.just(timeout)
                        )
                        .compose(RxUtils.applyObservableIoSchedulers())
                        .subscribeBy(onNext = DiscountOffersHandler(this, this@SubscriptionFragment))
                }
            }
        }
    }

    private fun startAutoScroll() {
        // Remote values outside 0..30 fall back to 5 seconds, so 45 becomes 5, 10 stays 10 and 0
        // is accepted as is.
        val interval =
            viewModel.remoteConfig.autoScrollInterval.let { interval ->
                if (interval < 0 || interval > 30) {
                    5L
                } else {
                    viewModel.remoteConfig.autoScrollInterval.toLong()
                }
            }
        autoScrollDisposable =
            Flowable
                .interval(interval, TimeUnit.SECONDS)
                .compose(RxUtils.applyFlowableIoSchedulers())
                .subscribeBy(onNext = { _ ->

                    viewPager?.let { pager ->
                        val newPosition = pager.currentItem + 1
                        // Wraps to the first page after the last. Example: with 3 pages on item 2,
                        // newPosition 3 is not below 3, so the pager goes to 0; with no adapter
                        // numPages is 0 and the pager always goes to 0.
                        val numPages = pager.adapter?.count ?: 0

                        viewPager.currentItem =
                            if (newPosition >= numPages) 0 else newPosition
                    }
                })
    }

    private fun observeViewModel() {
        // The row is cleared and the three buttons are re-added in a fixed order, so the ID
        // lookups find the new views. The new buttons are different objects from the old
        // selectedButton, so selectButton's inequality check lets the default apply again. With an
        // existing purchase, availability and button text are then recomputed.
        viewModel.buttons.observeData(this) { skuDetailsButtons ->
            llButtons.removeAllViews()
            addButton(skuDetailsButtons.first)
            addButton(skuDetailsButtons.second)
            addButton(skuDetailsButtons.third)
            selectDefaultButton()

            viewModel.billing.currentPurchase.value?.run {
                updateButtonsAvailability(g())
                updateBottomButton()
            }
        }

        // With no purchase, the info text (subject to remote config) and the cancel text are
        // shown; with a purchase, only tvTurnInfo is shown. The default button is also reselected.
        viewModel.billing.currentPurchase.observe(viewLifecycleOwner, Observer { purchase ->
            purchase?.let {
                selectDefaultButton()
            }
            updateButtonsAvailability(purchase?.g())
            tvInfo.visibility =
                (purchase == null && viewModel.remoteConfig.showSubscriptionInfo).visibleOrGone()
            tvCancelAnyTime.visibility = (purchase == null).visibleOrGone()
            tvTurnInfo.visibility = (purchase != null).visibleOrGone()
            updateBottomButton()
        })

        // After a success a long toast is shown, and the screen closes itself only inside
        // ParentActivity.
        viewModel.billing.purchaseSucceeded.observe(viewLifecycleOwner, EventObserver { subscribed ->
            val msg =
                getString(R.string.msg_successfully_subscribed)
            activity?.toast(msg, Toast.LENGTH_LONG)

            if (isParentActivity()) {
                goBack()
            }
        })

        // Billing that never initialised shows an error toast and leaves the screen.
        viewModel.billingNotInitialized.observe(viewLifecycleOwner, EventObserver { billingNotInit ->
            activity?.toast(
                R.string.msg_error_occurred, Toast.LENGTH_LONG
            )
            activity?.onBackPressed()
        })

        // The Play Store error snackbar appears only when billing is unavailable, the user is not
        // premium and the screen is not in ParentActivity. Because it is indefinite, it stays
        // until it is handled in onPause or onDestroy.
        viewModel.billing.billingUnavailable.observeData(viewLifecycleOwner) { billingUnAvailable ->
            logd("Billing sev unavailable")
            if (billingUnAvailable && !viewModel.rxShared.isPremium.get()) {
                if (!isParentActivity()) {
                    snackbar = Snackbar.make(
                        requireView(),
                        R.string.msg_error_connecting_to_play_store,
                        Snackbar.LENGTH_INDEFINITE
                    )
                    snackbar?.O()
                }
            }
        }

        viewModel.timer.observeValue(this) { time ->
            recyclerAdapter?.setTimer(time)
        }
    }

    private fun observeSubscriptions() {
        // Only subscriptions with canShow pass SubscriptionFilter. The block passed next to the
        // filter shows the purchases list when the filtered list is not empty and shows the pager
        // otherwise, so the two never appear together.
        subscriptionDisposable =
            viewModel.billing.currentSubscriptions.W(SubscriptionFilter).B {
                flPurchases.visibility = it.isNotEmpty().visibleOrGone()
                viewPager.visibility = it.isEmpty().visibleOrGone()
            }
                .subscribeBy(onNext = { subs ->
                    recyclerAdapter?.setItems(subs)
                })
    }

    /**
     * Overloads for a string resource and for plain text, both defaulting to a short toast.
     */
    private fun Context.toast(res: Int, len: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(this, res, len).show()
    }

    private fun Context.toast(msg: String, len: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(this, msg, len).show()
    }

    private fun onPurchaseClick() {
        // Nothing happens until a plan button has been selected, and nothing happens once the
        // fragment is detached from its activity.
        val skuDetails = selectedButton?.skuDetails ?: return
        activity?.let { activity ->
            viewModel.buy(activity, skuDetails)
            Firebase.analytics.logEvent("subscription_button") {}
            UserProgressTracker.sendProgressInfo(UserProgressState.PurchaseClick)
        }
    }

    private fun updateBottomButton() {
        val skuDetails = selectedButton?.skuDetails ?: return
        // The THIRD button is treated as the annual plan.
        val isAnnual = selectedButton?.data?.number == ButtonSubscribeData.Number.THIRD

        context?.let { context ->
            val isSubscriptionChange = viewModel.billing.currentPurchase.value != null

            val trialPeriodDays = trialDays(skuDetails)

            val isFreeTrialUsed = viewModel.rxShared.freeTrialUsed.get()

            // The first matching branch wins: plan change, then annual, then used trial, then
            // default. Example, when no trial has been used: 7 trial days gives start_week_trial,
            // 3 gives start_num_day_trial with 3, and 0 gives action_continue.
            val btnText = when {
                isSubscriptionChange -> {
                    getString(R.string.change_subscription_plan)
                }
                isAnnual -> {
                    if (viewModel.remoteConfig.continueOnAnnual) {
                        getString(
                            R.string.action_continue
                        )
                    } else {
                        getString(
                            R.string.get_special_offer
                        )
                    }
                }
                isFreeTrialUsed -> {
                    if (viewModel.remoteConfig.showTrialAfterUsed && trialPeriodDays != 0) {
                        getString(R.string.start_num_day_trial, trialPeriodDays)
                    } else {
                        getString(
                            R.string.action_continue
                        )
                    }
                }
                else -> {
                    if (trialPeriodDays == 7) {
                        getString(
                            R.string.start_week_trial
                        )
                    } else if (trialPeriodDays != 0) {
                        getString(R.string.start_num_day_trial, trialPeriodDays)
                    } else {
                        getString(
                            R.string.action_continue
                        )
                    }
                }
            }

            // A label longer than 25 characters gets 20, otherwise 48; the same value is passed to
            // both calls below.
            val btnTextSize =
                if (btnText.length > 25) {
                    20
                } else {
                    48
                }

            btnSubscribe?.apply {
                text = btnText

                btnSubscribe?.let { button ->
                    org.jetbrains.anko.h_2.b(button, btnTextSize)
                    org.jetbrains.anko.h_2.c(button, btnTextSize)
                }
            }

            // The text below the buttons is built from the selected plan's details, whether it is
            // annual, the remote display flags and the context.
            tvInfo.text = subscriptionInfo(
                skuDetails,
                isAnnual,
                viewModel.remoteConfig.showMonthlyPrice,
                viewModel.remoteConfig.showFullPrice,
                viewModel.remoteConfig.showTrialInfo,
                viewModel.remoteConfig.showSaving,
                context
            )
        }
    }

    /**
     * A button is marked unavailable when g() of the current purchase equals g() of its
     * skuDetails; otherwise it stays available.
     */
    private fun updateButtonsAvailability(curSub: String?) {
        getFirstButton()?.apply {
            isAvailable = curSub != skuDetails?.g()
        }
        getSecondButton()?.apply {
            isAvailable = curSub != skuDetails?.g()
        }
        getThirdButton()?.apply {
            isAvailable = curSub != skuDetails?.g()
        }
    }

    private fun addButton(buttonData: ButtonSubscribeData) {
        // Returns without adding anything when the fragment has no context.
        val context = context ?: return
        val button =
            buttonData
                .createButton(context)
                .apply {
                    // The view ID comes from the button's Number, which is what getFirstButton,
                    // getSecondButton and getThirdButton search for. Width 0 with weight 1 gives
                    // the three buttons equal shares of the row.
                    id = buttonData.number.id
                    layoutParams = LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
                    )
                    setOnClickListener(
                        SelectButtonClickListener(
                            this@SubscriptionFragment
                        )
                    )
                }

        llButtons.addView(button)
        logd("button ${buttonData.skuDetails.d()} added")
    }

    private fun getFirstButton() =
        view?.findViewById<SubscriptionButton>(ButtonSubscribeData.Number.FIRST.id)

    private fun getSecondButton() =
        view?.findViewById<SubscriptionButton>(ButtonSubscribeData.Number.SECOND.id)

    private fun getThirdButton() =
        view?.findViewById<SubscriptionButton>(ButtonSubscribeData.Number.THIRD.id)

    /**
     * Without a purchase the second button is chosen. With a purchase and preferFirstButton, the
     * first is chosen; otherwise the second, unless its g() matches the purchase, in which case
     * the first. A null lookup falls back to the second.
     */
    private fun selectDefaultButton() {
        val curSub =
            viewModel.billing
                .currentPurchase
                .value
        val button = curSub
            ?.let {
                if (viewModel.remoteConfig.preferFirstButton) {
                    getFirstButton()
                } else {
                    val purchasedSku = curSub.g()
                    if (purchasedSku != getSecondButton()?.skuDetails?.g()) {
                        getSecondButton()
                    } else {
                        getFirstButton()
                    }
                } ?: selectButtonOrDefault()
            } ?: selectButtonOrDefault()

        selectButton(button)
    }

    private fun selectButtonOrDefault() = getSecondButton()

    private fun selectButton(selectedButton: SubscriptionButton?) {
        // Does nothing for the button that is already selected or for one with isAvailable false.
        // A null argument passes the check, unchecks the old button and leaves nothing selected,
        // and updateBottomButton then returns early.
        if (this.selectedButton != selectedButton && selectedButton?.isAvailable != false) {
            this.selectedButton?.setChecked(false)
            this.selectedButton = selectedButton
            selectedButton?.setChecked(true)
            updateBottomButton()
        }
    }

    /**
     * Shows the number of offers still remaining in the discount label.
     */
    private fun showDiscountTimeout(remDelay: Int) {
        tvDiscountTimeout.text =
            getString(
                R.string.label_get_hurry_num_offers_remain, remDelay
            )
    }

    private fun isParentActivity() = activity is ParentActivity

    // Stops the pager auto-scroll as soon as the user touches it
    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Any touch on the pager ends auto-scroll until the next onResume starts it again.
         */
        override fun onDown(e: MotionEvent): Boolean {
            autoScrollDisposable.dispose()
            return super.onDown(e)
        }
    }

    private object SubscriptionFilter : Function<List<CurrentSubscription>, List<CurrentSubscription>> {
        override fun apply(subs: List<CurrentSubscription>) = subs.filter { it.canShow }
    }

    private class DiscountOfferDelayMapper(val viewModel: SubscriptionViewModel) :
        Function<Int, ObservableSource<out Int>> {
        /**
         * Passes s a random value from 0 up to, but excluding, offerDelay * 2, in milliseconds.
         * Random.nextLong throws if that bound is not above 0.
         */
        override fun apply(t: Int): ObservableSource<out Int> =
            Observable.just(t)
                .s(Random.nextLong(0L, viewModel.offerDelay * 2L), TimeUnit.MILLISECONDS)
    }

    private class DiscountOffersHandler(
        private val viewModel: SubscriptionViewModel,
        private val fragment: SubscriptionFragment
    ) : (Int) -> Unit {
        /**
         * Stores the remaining count and the time of this update. A positive count updates the
         * label; reaching 0 leaves the screen through onBackPressed.
         */
        override fun invoke(remDelay: Int) {
            viewModel.rxShared.discountOffersRemain.set(remDelay)
            viewModel.rxShared.discountOffersUpdateTime.set(System.currentTimeMillis())
            if (remDelay > 0) {
                fragment.showDiscountTimeout(remDelay)
            } else {
                fragment.activity?.onBackPressed()
            }
        }
    }

    private class SelectButtonClickListener(
        private val fragment: SubscriptionFragment
    ) : View.OnClickListener {
        /**
         * Selects the tapped button, and when buyOnSelect is set it starts the purchase right away
         * without waiting for the buy button.
         */
        override fun onClick(view: View) {
            fragment.selectButton(view as? SubscriptionButton)
            if (fragment.viewModel.remoteConfig.buyOnSelect) {
                fragment.onPurchaseClick()
            }
        }
    }
}
