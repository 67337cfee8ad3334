/*
 * Builds the subscription paywall screen: it shows three plan buttons, each mirrored in a second
 * copy, plus rotating onboarding and review pagers, a feature list, an awards header and the
 * user's active subscriptions. Bindings are taken from the included layouts in onCreateView.
 * Dependencies are injected in onViewCreated, which then wires the views and starts observing the
 * view model. onStart starts the two rotation timers and the subscription stream, and onStop
 * disposes them. Price buttons arrive through buttonsLive; selection state lives in
 * subscribeButtons and feeds the buy button's label, the billing texts and the purchase launch.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription

import app.base.BindingListAdapter
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import app.billing.pricing.getFullBillingDetails
import app.billing.pricing.getPeriodDays
import app.billing.pricing.getPriceMicros
import com.android.billingclient.api.Purchase
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.EventObserver
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import com.evlaria.babymonitor3g.data.model.subscription.ChoosePlan
import com.evlaria.babymonitor3g.data.model.subscription.CurrentSubscription
import com.evlaria.babymonitor3g.data.model.subscription.CustomerReview
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import com.evlaria.babymonitor3g.ui.main.MainActivity
import com.evlaria.babymonitor3g.ui.pairing.PairingActivity
import com.evlaria.babymonitor3g.ui.pairing.PairingViewModel
import com.evlaria.babymonitor3g.ui.parent.ParentActivity
import app.binding.ChooseYourPlanBinding
import app.binding.CustomerReviewsBinding
import app.binding.FragmentSubscriptionBinding
import app.binding.HeaderBinding
import app.binding.OnboardingBinding
import app.binding.SubscriptionBinding
import app.binding.SubscriptionButtonsBinding
import app.ui.extensions.setTextViewResource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import androidx.core.content.ContextCompat
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import rating.RatingViewModel
import remoteconfig.RemoteConfigManager
import com.evlaria.babymonitor3g.R
import app.sharing.SessionRepository
import app.settings.SharedPrefs as AppSettings
import app.alerts.UserProgressTracker
import app.data.firebase.observeData
import app.data.firebase.openPlayStore
import app.data.firebase.toVisibility

class SubscriptionFragmentOct2022 : BaseFragment<TripleButtonsViewModel, FragmentSubscriptionBinding>(false) {
    companion object

    /**
     * Nested bindings pulled out of binding.onboardingContent in onCreateView; each is lateinit,
     * so none may be read before that call.
     */
    private lateinit var bindingFragmentSubscriptionOct: OnboardingBinding
    private lateinit var bindingCustomerReviews: CustomerReviewsBinding
    private lateinit var bindingChooseYourPlan: ChooseYourPlanBinding
    private lateinit var bindingAwards: HeaderBinding
    private lateinit var bindingSubscriptionPlans: SubscriptionBinding
    /**
     * Second copy of the three plan buttons. Every bind, select and listener call on
     * bindingSubscriptionPlans is repeated here so that both rows show the same plans and
     * selection.
     */
    private lateinit var bindingSubscriptionPlansDuplicate: SubscriptionButtonsBinding
    private var snackbar: Snackbar? = null

    @Inject
    lateinit var rxShared: AppSettings

    @Inject
    lateinit var auth: SessionRepository

    @Inject
    lateinit var crashlytics: FirebaseCrashlytics

    @Inject
    lateinit var remoteConfig: RemoteConfigManager

    /**
     * All six plan buttons (three main, three duplicate). It is first assigned when buttonsLive
     * emits, and deselectAllButtons reads it, so that method needs buttons to have loaded.
     */
    private lateinit var listOfSubscribeButtons: List<SubscriptionButton>

    /**
     * The currently selected plan as its main and duplicate button pair. onPurchaseClick buys
     * index 0, and onPurchaseSuccess relabels from the first entry.
     */
    private val subscribeButtons: MutableList<SubscriptionButton> = mutableListOf()


    /**
     * Scoped to the activity and created on first access. It is null unless the host is
     * PairingActivity, so the ?. calls on it do nothing under other hosts.
     */
    private val pairingViewModel by lazy {
        if (isPairingActivity()) {
            ViewModelProvider(requireActivity())[PairingViewModel::class.java]
        } else null
    }

    private val ratingViewModel by lazy {
        if (isPairingActivity()) {
            ViewModelProvider(requireActivity())[RatingViewModel::class.java]
        } else null
    }

    private val subscriptionAdapter by lazy {
        SubscriptionAdapter(auth.currentUserId)
    }

    /**
     * The adapter follows isChoosePlanSimple, the same flag onViewCreated uses to hide the plan
     * header, divider, footer and note, so the list style and its chrome stay in step.
     */
    private val listAdapter: BindingListAdapter<ChoosePlan, *> by lazy {
        if (viewModel.remoteConfig.isChoosePlanSimple) FeatureAdapter() else ChoosePlanAdapter()
    }

    private val reviewAdapter by lazy { ReviewAdapter() }

    /**
     * These start as already-disposed handles, so onStop can call dispose on them even if onStart
     * never replaced them.
     */
    private var subscriptionDisposable = Disposable.disposed()
    private var onboardingTimer = Disposable.disposed()
    private var reviewTimer = Disposable.disposed()

    /**
     * Shared by all six plan buttons; a null button is ignored.
     */
    private val buttonListener = SubscriptionButton.ClickListener { button ->
        button?.let(::onPlanSelected)
    }

    /**
     * Fills the awards header from remote config values; the ratings count is joined with a
     * localized label, for example "4.8" and "12k" give "12k " plus that label.
     */
    private fun bindAwards() {
        bindingAwards.sixthText.text = viewModel.remoteConfig.appRating
        bindingAwards.fifthText.text = viewModel.remoteConfig.numOfAppRatings + " " + getString(R.string.num_of_ratings_text)
        bindingAwards.secondText.text = viewModel.remoteConfig.appleYear
        bindingAwards.firstText.text = viewModel.remoteConfig.appleYearDescription
        bindingAwards.fourthText.text = viewModel.remoteConfig.appDownloads
    }

    /**
     * While loading, the buy button is disabled and both plan rows are hidden behind the shimmer.
     * Clearing it reverses all of this. onStart calls it with true when buttonsLive has no value
     * yet, and the buttonsLive observer calls it with false.
     */
    private fun showLoading(loading: Boolean) {
        if (loading) {
            bindingFragmentSubscriptionOct.loadingShimmer.apply {
                bindingFragmentSubscriptionOct.actionButton.isEnabled = false
                bindingSubscriptionPlans.layout.isVisible = false
                bindingSubscriptionPlansDuplicate.innerLayout.isVisible = false
                visibility = View.VISIBLE
                startShimmer()
            }
        }
        else {
            bindingFragmentSubscriptionOct.actionButton.isEnabled = true
            bindingFragmentSubscriptionOct.loadingShimmer.apply {
                stopShimmer()
                visibility = View.GONE
            }
            bindingSubscriptionPlans.layout.isVisible = true
            bindingSubscriptionPlansDuplicate.innerLayout.isVisible = true
        }
    }

    private fun setupView() {
        val activity = activity ?: return
        // The footer is visible only under ParentActivity when the user already has premium
        // access, and then tapping it closes the subscription screen. Under MainActivity the
        // action bar gets the expired-trial title and an up arrow.
        binding.footerView.isVisible = when (activity) {
            is ParentActivity -> {
                if (viewModel.hasPremiumAccess()) {
                    binding.footerView.setOnClickListener { openParentScreen() }
                    true
                } else false
            }
            is PairingActivity -> false
            else -> {
                (activity as? MainActivity)?.let {
                    it.supportActionBar?.apply {
                        setTitle(R.string.trial_expired_title)
                        setDisplayHomeAsUpEnabled(true)
                    }
                }
                false
            }
        }
        // Under ParentActivity it marks the server offline, sets the app ready when the camera is
        // active, and records that the paywall was shown. Under any other host the content card
        // loses its margins and elevation so it fills the screen flat.
        if (isParentActivity()) {
            viewModel.rxShared.serverOnline.set(false)
            if (viewModel.rxShared.cameraActive.get()) {
                App.setReady(true)
            }

            UserProgressTracker.advanceState(UserProgressState.ParentSubscriptionShow)
        } else {
            val params = binding.contentLayout.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, 0, 0, 0)
            binding.contentLayout.layoutParams = params
            binding.contentLayout.elevation = 0f
        }
    }

    /**
     * Bottom sheet listing cancellation steps; "got it" only dismisses it, and the steps link
     * opens the external help page in a browser intent. It returns early if the fragment has no
     * context.
     */
    private fun showCancelDialog() {
        val context = context ?: return
        val sheetDialog = BottomSheetDialog(context)
        val sheetContent = layoutInflater.inflate(R.layout.layout_cancel_steps, null)

        sheetContent.findViewById<AppCompatButton>(R.id.got_it).setOnClickListener {
            sheetDialog.dismiss()
        }

        sheetContent.findViewById<TextView>(R.id.view_steps).setOnClickListener {
            openSupportPage()
        }

        sheetDialog.setContentView(sheetContent)
        sheetDialog.show()
    }

    private fun openSupportPage() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/googleplay/answer/7018481?hl=en&co=GENIE.Platform%3DAndroid#zippy=%2Ccancel-a-subscription-on-the-google-play-app%2Cget-a-refund-on-subscriptions")))
    }

    /**
     * Active subscriptions are filtered to the showable ones and toggle the list against the card
     * block; the adapter then receives them. The stream is replaced on each onStart and disposed
     * in onStop.
     */
    private fun observeSubscriptions() {
        subscriptionDisposable = viewModel.subscriptionsController
            .activeSubscriptions
            .map(::filterVisible)
            .doOnNext(::updateSubscriptionList)
            .subscribeBy(onNext = subscriptionAdapter::setItems)
    }

    /**
     * Keeps only entries with canShow set, in their original order; an empty input gives an empty
     * list.
     */
    private fun filterVisible(subs: List<CurrentSubscription>): List<CurrentSubscription> {
        val result = mutableListOf<CurrentSubscription>()
        subs.forEach {
            if (it.canShow) {
                result.add(it)
            }
        }
        return result
    }

    /**
     * The list and the card block get opposite flags, so exactly one of them is meant to show.
     * This runs after onViewCreated hides the card block for German, so a later update can set its
     * visibility again.
     */
    private fun updateSubscriptionList(list: List<CurrentSubscription>) {
        bindingFragmentSubscriptionOct.recyclerView.visibility = list.isNotEmpty().toVisibility()
        bindingFragmentSubscriptionOct.cardBlock.root.visibility = list.isEmpty().toVisibility()
    }

    /**
     * The purchase argument is not read. Relabeling the selected button makes updateButtonText see
     * a non-null purchase value and pick the welcome-offer text.
     */
    private fun onPurchaseSuccess(purchase: Purchase?) {
        if (subscribeButtons.isNotEmpty()) {
            updateButtonText(subscribeButtons.first())
        }
    }

    /**
     * Both pagers advance one page every 7 seconds on the main thread and wrap to the first page
     * after the last. For example, with three pages the order is 0, 1, 2, 0.
     */
    private fun startRotationTimers() {
        onboardingTimer = Observable.interval(7, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            onNext = {
                var nextPage = bindingFragmentSubscriptionOct.viewPager.currentItem
                nextPage = if (nextPage < SubscriptionPagerAdapter.pageList.size - 1) {
                    bindingFragmentSubscriptionOct.viewPager.setCurrentItem(++nextPage)
                    nextPage
                } else {
                    bindingFragmentSubscriptionOct.viewPager.setCurrentItem(0)
                    0
                }
            }
        )
        // The review pager wraps using the adapter's item count; with the four reviews from
        // setupReviews it cycles 0 to 3 and then back to 0.
        reviewTimer = Observable.interval(7, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeBy(
            onNext = {
                var nextPage = bindingCustomerReviews.customerReviewViewPager.currentItem
                nextPage = if (nextPage < reviewAdapter.items.size - 1) {
                    bindingCustomerReviews.customerReviewViewPager.setCurrentItem(++nextPage)
                    nextPage
                } else {
                    bindingCustomerReviews.customerReviewViewPager.setCurrentItem(0)
                    0
                }
            }
        )
    }

    /**
     * buttonsLive delivers the three plans as a triple (first, second, third). The observer reads
     * remoteConfig and rxShared, so it must be registered after injection in onViewCreated.
     */
    private fun observeViewModel() {
        viewModel.buttonsLive.observeData(this) {
            // Here videoEnabled becomes true when the second plan costs more than 100 whole units,
            // or else when isRoundPrices is on. Integer division truncates: 129,990,000 micros
            // gives 129, so the flag is true; 100,990,000 gives 100, which falls through to
            // isRoundPrices. Missing micros count as 0.
            if (remoteConfig.isRoundThreeDigitsPrices) {
                // price is given in micros
                val price3 = (it.second.productDetails.getPriceMicros() ?: 0L) / 1000000
                if (price3 > 100) {
                    rxShared.videoEnabled.set(true)
                } else {
                    if (remoteConfig.isRoundPrices) {
                        rxShared.videoEnabled.set(true)
                    } else {
                        rxShared.videoEnabled.set(false)
                    }
                }
            } else {
                if (remoteConfig.isRoundPrices) {
                    rxShared.videoEnabled.set(true)
                } else {
                    rxShared.videoEnabled.set(false)
                }
            }

            // Buttons are bound after videoEnabled is set, so bind sees the new value of rxShared.
            bindingSubscriptionPlans.firstButton.bind(it.first, rxShared, viewModel.remoteConfig)
            bindingSubscriptionPlansDuplicate.firstButton.bind(it.first, rxShared, viewModel.remoteConfig)
            bindingSubscriptionPlans.secondButton.bind(it.second, rxShared, viewModel.remoteConfig)
            bindingSubscriptionPlansDuplicate.secondButton.bind(it.second, rxShared, viewModel.remoteConfig)
            bindingSubscriptionPlans.thirdButton.bind(it.third, rxShared, viewModel.remoteConfig)
            bindingSubscriptionPlansDuplicate.thirdButton.bind(it.third, rxShared, viewModel.remoteConfig)

            listOfSubscribeButtons = listOf(bindingSubscriptionPlans.firstButton,bindingSubscriptionPlansDuplicate.firstButton,bindingSubscriptionPlans.secondButton,bindingSubscriptionPlansDuplicate.secondButton,bindingSubscriptionPlans.thirdButton,bindingSubscriptionPlansDuplicate.thirdButton)

            // Sets the default selection: the third plan in both rows when the flag is on.
            // Otherwise the second plan goes into subscribeButtons as a pair, but only the main
            // row's second button is marked selected.
            if (remoteConfig.isDefaultThirdSubscription) {
                subscribeButtons.clear()
                deselectAllButtons()
                subscribeButtons.add(bindingSubscriptionPlans.thirdButton)
                subscribeButtons.add(bindingSubscriptionPlansDuplicate.thirdButton)
                bindingSubscriptionPlans.thirdButton.updateSelection(true)
                bindingSubscriptionPlansDuplicate.thirdButton.updateSelection(true)
            } else {
                subscribeButtons.clear()
                subscribeButtons.add(bindingSubscriptionPlans.secondButton)
                subscribeButtons.add(bindingSubscriptionPlansDuplicate.secondButton)
                bindingSubscriptionPlans.secondButton.updateSelection(true)
            }

            // Each optional part is empty when its flag is off. The billing details always come
            // from the second button, whatever the default selection is.
            val text = if (remoteConfig.isYouWontBeCharged) context?.getString(R.string.devider_text) else ""
            val freeTrial = if (remoteConfig.isGoogleCanCharge24h) context?.getString(R.string.freetrial_sub_title) else ""

            bindingFragmentSubscriptionOct.subtitleText.text = text + " " + bindingSubscriptionPlans.secondButton.productDetails?.getFullBillingDetails(requireContext()) + " " + freeTrial
            bindingFragmentSubscriptionOct.footerText.text = text + " " + bindingSubscriptionPlans.secondButton.productDetails?.getFullBillingDetails(requireContext())  + " " + freeTrial

            updateButtonText(bindingSubscriptionPlans.secondButton)

            showLoading(false)
        }

        viewModel.subscriptionsController
            .purchase
            .observeData(viewLifecycleOwner) { onPurchaseSuccess(it) }

        // Each purchaseStatus event shows a purchase-failed toast. A parent host then closes the
        // paywall, and a pairing host submits the pairing so the flow can continue.
        viewModel.subscriptionsController
            .purchaseStatus
            .observe(viewLifecycleOwner, EventObserver {
                val text = getString(R.string.purchaase_failed_error)
                activity?.let {
                    Toast.makeText(it, text, Toast.LENGTH_LONG).show()
                }
                if (isParentActivity()) {
                    openParentScreen()
                } else if (isPairingActivity()) {
                    pairingViewModel?.submitPairing()
                }
            })

        // An error event shows a cancellation toast and then performs a back press on the host
        // activity.
        viewModel.errorSignal.observe(viewLifecycleOwner, EventObserver {
            activity?.let {
                Toast.makeText(it, R.string.invite_cancelled, Toast.LENGTH_LONG).show()
            }
            activity?.onBackPressed()
        })

        viewModel.subscriptionsController
            .billingUnavailable
            .observeData(viewLifecycleOwner) { showRetrySnackbar(it) }

        // Passes the offset time to the subscription adapter for its timestamp display.
        viewModel.offsetTimeLive.observeData(this) { offsetTime ->
            subscriptionAdapter.setTimestamp(offsetTime)
        }
    }

    /**
     * Shown only when billing is reported unavailable and the host is not ParentActivity. It stays
     * until acted on or until onDestroy dismisses it, and its action opens the Play Store page.
     */
    private fun showRetrySnackbar(show: Boolean) {
        if (!show) {
            return
        }

        if (isParentActivity()) {
            return
        }

        snackbar = Snackbar
            .make(requireView(), R.string.subscription_init_failed_text, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.yes) { openAppSettings() }
        snackbar?.show()
    }

    private fun openAppSettings() {
        activity?.openPlayStore()
    }

    /**
     * If activity is null, requireActivity throws. Any host other than ParentActivity is left
     * untouched.
     */
    private fun openParentScreen() {
        val activity = activity ?: requireActivity()
        if (activity is ParentActivity) {
            activity.getVM().closeSubscription()
        }
    }

    private fun isPairingActivity(): Boolean {
        return activity is PairingActivity
    }

    private fun isParentActivity(): Boolean {
        return activity is ParentActivity
    }

    /**
     * Buys the first selected button's product. It returns before launching or logging if that
     * product or the activity is missing, so the analytics event and progress step are recorded
     * only after a launch call.
     */
    private fun onPurchaseClick() {
        val productDetails = subscribeButtons[0].productDetails ?: return
        val activity = activity ?: return
        viewModel.launchPurchase(activity, productDetails)

        Firebase.analytics.logEvent("subscription_button") { }

        UserProgressTracker.advanceState(UserProgressState.PurchaseClick)
    }

    /**
     * Returning false leaves the touch unconsumed so the pager still gets it; after this the
     * onboarding pager stays put until the next onStart restarts the timer.
     */
    private fun pauseSubscriptionTimer(): Boolean {
        onboardingTimer.dispose()
        return false
    }

    private fun pauseReviewTimer(): Boolean {
        reviewTimer.dispose()
        return false
    }

    /**
     * Builds the fixed feature comparison list. Only the first row is marked free, and every row
     * is marked pro. The list gets a vertical divider using the app's divider drawable when that
     * drawable resolves.
     */
    private fun setupPlans() {
        val plans = listOf(
            ChoosePlan(
                featureName = getString(R.string.full_access_apps),
                isFree = true,
                isPro = true
            ),
            ChoosePlan(
                featureName = getString(R.string.free_trial_before_paying),
                isFree = false,
                isPro = true
            ),

            ChoosePlan(
                featureName = getString(R.string.achievements),
                isFree = false,
                isPro = true
            ),
            ChoosePlan(
                featureName = getString(R.string.more_basic_apps),
                isFree = false,
                isPro = true
            ),

            ChoosePlan(
                featureName = getString(R.string.watch_multiple_cameras_at_once),
                isFree = false,
                isPro = true
            ),
            ChoosePlan(
                featureName = getString(R.string.artificial_intelligence),
                isFree = false,
                isPro = true
            ),
            ChoosePlan(
                featureName = getString(R.string.full_bundle_of_neuromonitor_and_hyperspacemonitor),
                isFree = false,
                isPro = true
            ),
            ChoosePlan(
                featureName = getString(R.string.unlimited_video_history),
                isFree = false,
                isPro = true
            ),
            ChoosePlan(
                featureName = getString(R.string.one_subscription_to_rule_them_all),
                isFree = false,
                isPro = true
            )
        )

        listAdapter.setItems(plans)

        bindingChooseYourPlan.planList.adapter = listAdapter
        bindingChooseYourPlan.planList.layoutManager = LinearLayoutManager(requireContext())

        val divider = DividerItemDecoration(bindingChooseYourPlan.planList.context, DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(bindingChooseYourPlan.planList.context, R.drawable.divider)?.let {
            divider.setDrawable(it)
        }
        bindingChooseYourPlan.planList.addItemDecoration(divider)
    }

    /**
     * The reviews are fixed in code, each rated 5.
     */
    private fun setupReviews() {
        val items = mutableListOf<CustomerReview>()
        items.add(CustomerReview("Anna Miller", "Easy to install and setup, worked perfectly minutes after starting download! I immediately signed up for the payment plan to get all the features!", 5))
        items.add(CustomerReview("Laura Brooks", "This app worked incredibly well! I used a tablet with, set it up high and I could watch my kid anytime I wanted!", 5))
        items.add(CustomerReview("Kate Rowan", "Wonderful experience! I have it hooked up to my old iPhones and android phones. No confusion when doing so. Straight forward! ", 5))
        items.add(CustomerReview("Tom Hale", "This app is amazing and helped me alot , easy to use, now i can watch my children everytime! I recommend paid version, everyone should try it", 5))

        reviewAdapter.setItems(items)

        bindingCustomerReviews.customerReviewViewPager.adapter = reviewAdapter
        bindingCustomerReviews.customerReviewViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Returning true consumes every touch, so users cannot swipe reviews and only the timer
        // changes the page.
        bindingCustomerReviews.customerReviewViewPager.setOnTouchListener { _, _ -> true }

        bindingCustomerReviews.reviewsDots.setViewPager2(bindingCustomerReviews.customerReviewViewPager)
    }

    private fun onActionClicked() {
        Firebase.analytics.logEvent("tap_cancel_any_time") { }

        showCancelDialog()
    }

    private fun onActionButtonClicked() {
        onPurchaseClick()
    }

    private fun deselectAllButtons() {
        listOfSubscribeButtons.forEach {
            it.updateSelection(false)
        }
    }

    /**
     * A tap on either copy of a plan selects that plan in both rows. If the id matches none of the
     * six buttons, nothing stays selected, but the texts are still rebuilt from the tapped button.
     */
    private fun onPlanSelected(button: SubscriptionButton) {
        subscribeButtons.clear()
        deselectAllButtons()

        when (button.id) {
            bindingSubscriptionPlans.firstButton.id, bindingSubscriptionPlansDuplicate.firstButton.id -> {
                subscribeButtons.add(bindingSubscriptionPlans.firstButton)
                subscribeButtons.add(bindingSubscriptionPlansDuplicate.firstButton)
                bindingSubscriptionPlans.firstButton.updateSelection(true)
                bindingSubscriptionPlansDuplicate.firstButton.updateSelection(true)
            }
            bindingSubscriptionPlans.secondButton.id, bindingSubscriptionPlansDuplicate.secondButton.id -> {
                subscribeButtons.add(bindingSubscriptionPlans.secondButton)
                subscribeButtons.add(bindingSubscriptionPlansDuplicate.secondButton)
                bindingSubscriptionPlans.secondButton.updateSelection(true)
                bindingSubscriptionPlansDuplicate.secondButton.updateSelection(true)
            }
            bindingSubscriptionPlans.thirdButton.id, bindingSubscriptionPlansDuplicate.thirdButton.id -> {
                subscribeButtons.add(bindingSubscriptionPlans.thirdButton)
                subscribeButtons.add(bindingSubscriptionPlansDuplicate.thirdButton)
                bindingSubscriptionPlans.thirdButton.updateSelection(true)
                bindingSubscriptionPlansDuplicate.thirdButton.updateSelection(true)
            }
        }

        val text = if (remoteConfig.isYouWontBeCharged) context?.getString(R.string.devider_text) else ""
        val freeTrial = if (remoteConfig.isGoogleCanCharge24h) context?.getString(R.string.freetrial_sub_title) else ""

        bindingFragmentSubscriptionOct.subtitleText.text = text + " " + button.productDetails?.getFullBillingDetails(requireContext()) + " " + freeTrial
        bindingFragmentSubscriptionOct.footerText.text = text + " " + button.productDetails?.getFullBillingDetails(requireContext())  + " " + freeTrial

        updateButtonText(button)
    }

    /**
     * Branches are checked in order, so the first match wins: a welcome purchase, then
     * isBestValue, then a used trial, then the trial length. For example, period 7 with
     * isBtnBuyYourTrial off gives the fixed your_trial text; period 14 gives the template filled
     * with 14. Period 0 uses the free-trial text only when isBtnBuy0Trial is on; otherwise it
     * falls back to continue.
     */
    private fun updateButtonText(button: SubscriptionButton) {
        val details = button.productDetails ?: return
        val purchased = button.isBestValue()
        val welcomeOfferApplied = viewModel.subscriptionsController.purchase.value != null
        val period = details.getPeriodDays()
        val trialUsed = rxShared.freeTrialUsed.get()
        val res = when {
            welcomeOfferApplied -> {
                getString(R.string.click_to_buy_button_text)
            }
            purchased -> if (viewModel.remoteConfig.isBtnBuyWelcomeTextContinue) {
                getString(R.string.btn_continue)
            } else {
                getString(R.string.purchased_button_text)
            }
            trialUsed -> {
                if (viewModel.remoteConfig.isBtnBuyTrialTextContinue) {
                    getString(R.string.btn_continue)
                } else {
                    getString(R.string.use_free_trial_button_text)
                }
            }
            period == 7 -> {
                if (viewModel.remoteConfig.isBtnBuyYourTrial) {
                    getString(R.string.btn_your_trial_time, period)
                } else {
                    getString(R.string.your_trial_button_text)
                }
            }
            period != 0 -> {
                if (viewModel.remoteConfig.isBtnBuyYourTrial) {
                    getString(R.string.btn_your_trial_time, period)
                } else {
                    getString(R.string.your_trial_button_tex_template, period)
                }
            }
            period == 0 && viewModel.remoteConfig.isBtnBuy0Trial -> {
                getString(R.string.use_free_trial_button_text)
            }
            else -> {
                getString(R.string.btn_continue)
            }
        }
        bindingFragmentSubscriptionOct.actionButton.text = res
        // This overrides only the visible label. ratingViewModel still receives the computed res,
        // so the pairing flow's next button can differ from this one.
        if (viewModel.remoteConfig.isBtnBuyAlwaysContinue) {
            bindingFragmentSubscriptionOct.actionButton.text = getString(R.string.btn_continue)
        }
        ratingViewModel?.nextButtonText?.value = res

    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?) =
        FragmentSubscriptionBinding.inflate(inflater, parent, false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class inflates the main binding here; the nested bindings below read from it.
        val root = super.onCreateView(inflater, container, savedInstanceState)
        // The sub-bindings are the onboarding layout's own included blocks, and they must exist
        // before onViewCreated and later callbacks touch them.
        bindingFragmentSubscriptionOct = binding.onboardingContent
        bindingCustomerReviews = bindingFragmentSubscriptionOct.secondCardBlock
        bindingChooseYourPlan = bindingFragmentSubscriptionOct.firstCardBlock
        bindingAwards = bindingFragmentSubscriptionOct.toolbar
        bindingSubscriptionPlans = bindingFragmentSubscriptionOct.bottomBlock
        bindingSubscriptionPlansDuplicate = bindingFragmentSubscriptionOct.bottomSectionBlock
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        crashlytics.log("SubscriptionFragmentOct2022 destroy")
        snackbar?.dismiss()
    }

    override fun onStart() {
        super.onStart()
        startRotationTimers()
        observeSubscriptions()
        // The shimmer is shown only while buttonsLive has no value; the buttons observer clears
        // it.
        showLoading(viewModel.buttonsLive.value == null)
    }

    override fun onStop() {
        super.onStop()
        subscriptionDisposable.dispose()
        reviewTimer.dispose()
        onboardingTimer.dispose()
        // Timers stop and the subscription stream is dropped while the fragment is not visible;
        // onStart rebuilds all three.
        bindingFragmentSubscriptionOct.loadingShimmer.stopShimmer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection has to come before any use of rxShared, auth, crashlytics or remoteConfig. It
        // also comes before the first access of the lazy subscriptionAdapter, which reads auth.
        App.getApp(requireContext().applicationContext)
            .component
            .inject(this)
        crashlytics.log("SubscriptionFragmentOct2022 create")

        bindingFragmentSubscriptionOct.viewPager.adapter = SubscriptionPagerAdapter(requireActivity(), viewModel.remoteConfig)

        val lang: String = Locale.getDefault().language
        // The card block is hidden for German; updateSubscriptionList can set its visibility again
        // later.
        if (lang == "de") {
            bindingFragmentSubscriptionOct.cardBlock.root.visibility = View.GONE
        }

        if (viewModel.remoteConfig.isChoosePlanSimple) {
            bindingChooseYourPlan.planHeader.visibility = View.GONE
            bindingChooseYourPlan.planDivider.visibility = View.GONE
            bindingChooseYourPlan.planFooter.visibility = View.GONE
            bindingChooseYourPlan.planNote.visibility = View.GONE
        }

        val indicator = bindingFragmentSubscriptionOct.dotsIndicator
        indicator.setViewPager2(bindingFragmentSubscriptionOct.viewPager)
        // Starts loading the plan buttons; their result arrives through the buttonsLive observer
        // registered in observeViewModel.
        viewModel.loadTripleButtons()

        setupView()

        bindingFragmentSubscriptionOct.recyclerView.adapter = subscriptionAdapter
        bindingFragmentSubscriptionOct.recyclerView.layoutManager = LinearLayoutManager(requireContext())

        bindingSubscriptionPlans.firstButton.setListener(buttonListener)
        bindingSubscriptionPlansDuplicate.firstButton.setListener(buttonListener)
        bindingSubscriptionPlans.secondButton.setListener(buttonListener)
        bindingSubscriptionPlansDuplicate.secondButton.setListener(buttonListener)
        bindingSubscriptionPlans.thirdButton.setListener(buttonListener)
        bindingSubscriptionPlansDuplicate.thirdButton.setListener(buttonListener)

        bindingFragmentSubscriptionOct.titleText.setTextViewResource(R.string.cancel_anytime_text)

        if (!viewModel.remoteConfig.isShowFirstSubDescription) {
            bindingFragmentSubscriptionOct.footerText.visibility = View.GONE
        }

        viewModel.remoteConfig.isShowReviewsFor7Andr
        if (viewModel.remoteConfig.isCancelAnyTimeClickable) {
            bindingFragmentSubscriptionOct.titleText.setOnClickListener {
                onActionClicked()
            }
        }

        bindingFragmentSubscriptionOct.actionButton.setOnClickListener {
            onActionButtonClicked()
        }

        // Touch-to-pause is attached only when the pager already has a child at this point and the
        // host is not PairingActivity.
        if (bindingFragmentSubscriptionOct.viewPager.childCount > 0 && activity !is PairingActivity)
            bindingFragmentSubscriptionOct.viewPager.getChildAt(0).setOnTouchListener { _, _ ->
                pauseSubscriptionTimer()
            }

        if (bindingCustomerReviews.customerReviewViewPager.childCount > 0 && activity !is PairingActivity)
            bindingCustomerReviews.customerReviewViewPager.getChildAt(0).setOnTouchListener { _, _ ->
                pauseReviewTimer()
            }


        // Under PairingActivity the rating flow's next click starts the same purchase as the buy
        // button.
        ratingViewModel?.nextClickEvent?.observe(viewLifecycleOwner, EventObserver {
            onPurchaseClick()
        })

        observeViewModel()

        if (viewModel.remoteConfig.isTermsTextSmall) {
            bindingFragmentSubscriptionOct.titleText.textSize = 10F
            bindingFragmentSubscriptionOct.subtitleText.textSize = 10F
            bindingFragmentSubscriptionOct.footerText.textSize = 10F
        }

        // These run after observeViewModel; they fill static content that does not depend on the
        // loaded buttons.
        setupPlans()

        setupReviews()

        bindAwards()

    }
}
