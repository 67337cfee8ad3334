/*
 * Shows a subscription paywall with three plan buttons, a list of current subscriptions, an
 * auto-advancing carousel and a purchase button. Its layout and flows change with the host:
 * ParentActivity, PairingActivity or any other activity. onViewCreated injects dependencies, wires
 * the views and starts the LiveData observers. onStart and onStop own two Rx subscriptions, the
 * carousel timer and the active-subscription stream. Button data flows from the view model through
 * refreshButtons into selectButton and updateButtonText, which keep selectedButton, the terms
 * title and the action text in step. Billing results come back as toasts, navigation or a Play
 * Store snackbar.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import app.analytics.EventParams
import app.binding.FrameContainerBinding
import app.billing.pricing.getFullBillingDetails
import app.billing.pricing.getPeriodDays
import app.billing.pricing.getPriceMicros
import app.data.firebase.observeData
import app.data.firebase.openPlayStore
import app.data.firebase.toVisibility
import app.alerts.UserProgressTracker
import animation.FadeAnimations
import rating.RatingViewModel
import com.evlaria.babymonitor3g.R
import app.settings.SharedPrefs as AppSettings
import app.sharing.SessionRepository
import app.ui.extensions.setTextViewResource
import com.android.billingclient.api.Purchase
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.EventObserver
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import com.evlaria.babymonitor3g.data.model.subscription.ButtonSubscribeData
import com.evlaria.babymonitor3g.data.model.subscription.CurrentSubscription
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import com.evlaria.babymonitor3g.ui.main.MainActivity
import com.evlaria.babymonitor3g.ui.pairing.PairingActivity
import com.evlaria.babymonitor3g.ui.pairing.PairingViewModel
import com.evlaria.babymonitor3g.ui.parent.ParentActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import kotlinx.coroutines.delay
import remoteconfig.RemoteConfigManager
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SubscriptionFragmentNew :
    BaseFragment<TripleButtonsViewModel, FrameContainerBinding>(false) {

    /**
     * All injected fields are lateinit and are filled only by the component injection in
     * onViewCreated, so none may be read before that call.
     */
    @Inject
    lateinit var rxShared: AppSettings

    @Inject
    lateinit var auth: SessionRepository

    @Inject
    lateinit var crashlytics: FirebaseCrashlytics

    @Inject
    lateinit var remoteConfig: RemoteConfigManager

    /**
     * The button currently highlighted. selectButton is its only writer, and it becomes null when
     * selectButton is passed null.
     */
    private var selectedButton: SubscriptionButton? = null

    /**
     * Lazy and cached: it is resolved on first access from the activity-scoped ViewModelProvider.
     * The host at that moment decides the result, and it stays null for the fragment's life
     * outside PairingActivity.
     */
    private val pairingViewModel: PairingViewModel? by lazy {
        createPairingViewModel()
    }

    /**
     * Same rule as pairingViewModel: non-null only in PairingActivity, so every use below is a
     * null-safe call that does nothing elsewhere.
     */
    private val purchaseViewModel: RatingViewModel? by lazy {
        createPurchaseViewModel()
    }

    /**
     * Built on first access from auth.currentUserId. That first access comes in onViewCreated,
     * after injection, which auth needs.
     */
    private val productAdapter by lazy {
        createProductAdapter()
    }

    /**
     * Both start as already-disposed handles, so the dispose calls in onStop and onCarouselTouch
     * need no null checks before the first subscription exists.
     */
    private var dataDisposable = Disposable.disposed()
    private var timerDisposable = Disposable.disposed()

    /**
     * Kept so onDestroy can dismiss an indefinite snackbar still on screen.
     */
    private var snackbar: Snackbar? = null

    /* ────────────────────────────────────────────────────────────── */
    /* Lazy initializers                                              */
    /* ────────────────────────────────────────────────────────────── */

    private fun createPairingViewModel(): PairingViewModel? =
        if (isPairingActivity) {
            ViewModelProvider(requireActivity()).get(PairingViewModel::class.java)
        } else {
            null
        }

    private fun createPurchaseViewModel(): RatingViewModel? =
        if (isPairingActivity) {
            ViewModelProvider(requireActivity()).get(RatingViewModel::class.java)
        } else {
            null
        }

    private fun createProductAdapter(): SubscriptionAdapter {
        return SubscriptionAdapter(
            auth.currentUserId
        )
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FrameContainerBinding = FrameContainerBinding.inflate(inflater, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Injection happens here, after super.onViewCreated. Every injected field used below
        // depends on it.
        App.getApp(requireContext().applicationContext)
            .component
            .inject(this)

        crashlytics.log("SubscriptionNew create")

        // The pager adapter gets viewModel.remoteConfig, while several flags elsewhere read the
        // injected remoteConfig field.
        binding.contentBlock.viewPager.adapter = SubscriptionPagerAdapter(requireActivity(), viewModel.remoteConfig)

        // Requests the three button data sets. The result arrives later through buttonsLive, which
        // observeViewModel observes.
        viewModel.loadTripleButtons()

        setupLayout()

        binding.contentBlock.recyclerView.adapter = productAdapter

        binding.contentBlock.recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // All three buttons share buttonListener, which sends a tap to selectButton.
        binding.contentBlock.primarySubscriptionButton.setListener(buttonListener)
        binding.contentBlock.secondarySubscriptionButton.setListener(buttonListener)
        binding.contentBlock.tertiarySubscriptionButton.setListener(buttonListener)

        binding.contentBlock.subtitleText.setTextViewResource(R.string.termsNew)

        binding.contentBlock.subtitleText.setOnClickListener(this::onCancelAnyTimeClick)

        binding.contentBlock.footerText.visibility = remoteConfig.isPandemicDiscount.toVisibility()

        binding.contentBlock.actionButton.setOnClickListener(this::onPurchaseButtonClick)

        // Touching the first pager child stops auto-advance. The listener is attached only if the
        // pager already has children at this point, and never in PairingActivity.
        if (binding.contentBlock.viewPager.childCount > 0 && activity !is PairingActivity) {
            binding.contentBlock.viewPager.getChildAt(0)
               ?.setOnTouchListener(this::onCarouselTouch)
        }

        if (viewModel.remoteConfig.isAppsWeLoveSubscriptionNew) {
            bindUserInfo()
        }

        // This observer is registered only in PairingActivity. There the action button is hidden,
        // so purchases start from this event.
        purchaseViewModel?.nextClickEvent?.observe(
            viewLifecycleOwner,
            EventObserver(this::onPurchaseRequested)
        )

        observeViewModel()

        // Remote flags applied after binding, so they override layout defaults for the terms and
        // title text sizes and the middle button.
        if (viewModel.remoteConfig.isTermsTextSmall) {
            binding.contentBlock.subtitleText.textSize = 10f
            binding.contentBlock.titleText.textSize = 10f
        }

        if (viewModel.remoteConfig.isSecondSubscriptionGone) {
            binding.contentBlock.secondarySubscriptionButton.visibility = View.GONE
        }

    }

    /* ────────────────────────────────────────────────────────────── */
    /* Lifecycle                                                       */
    /* ────────────────────────────────────────────────────────────── */

    override fun onStart() {
        super.onStart()
        // Both subscriptions are created again on every start and disposed in onStop, so they run
        // only while the fragment is started.
        startTimer()
        observeProducts()
        // The shimmer shows only until buttonsLive has a value. refreshButtons turns it off once
        // data arrives.
        setLoading(viewModel.buttonsLive.value == null)
    }

    override fun onStop() {
        super.onStop()
        // Stops the pending carousel step and the product stream; the shimmer is stopped too
        // because it animates while loading.
        timerDisposable.dispose()
        dataDisposable.dispose()
        binding.contentBlock.loadingShimmer.stopShimmer()
    }

    override fun onDestroy() {
        super.onDestroy()
        crashlytics.log("subscriptionNew destroy")
        // Dismisses a retry snackbar that LENGTH_INDEFINITE would otherwise leave showing.
        snackbar?.dismiss()
    }

    /* ────────────────────────────────────────────────────────────── */
    /* Product data / UI updates                                       */
    /* ────────────────────────────────────────────────────────────── */

    private fun observeProducts() {

        // Each emission is filtered to showable items, then used to toggle list and carousel
        // visibility, then handed to the adapter. The same filtered list reaches both steps.
        val dataTask = viewModel
            .subscriptionsController
            .activeSubscriptions
            .map(::filterShownSubscriptions)
            .doOnNext(::updateEmptyState)
            .subscribeBy(onNext = ::updateProductList)

        dataDisposable = dataTask
    }

    private fun filterShownSubscriptions(
        subs: List<CurrentSubscription>
    ): List<CurrentSubscription> =
        subs.filter { it.canShow }

    /**
     * An empty list hides the recycler and lets updateCarouselVisibility show the carousel or
     * card. A non-empty list shows the recycler and hides both.
     */
    private fun updateEmptyState(list: List<CurrentSubscription>) {
        binding.contentBlock.recyclerView.visibility =
            list.isNotEmpty().toVisibility()

        updateCarouselVisibility(list.isEmpty())
    }

    private fun updateProductList(list: List<CurrentSubscription>) {
        // Replaces the adapter's items with the filtered list.
        productAdapter.setItems(list)
    }

    /* ────────────────────────────────────────────────────────────── */
    /* Timer / Carousel                                               */
    /* ────────────────────────────────────────────────────────────── */

    private fun startTimer() {
        // Observable.timer emits a single value after 7 seconds and completes, so each onStart
        // advances the carousel at most once. observeOn keeps the page change on the main thread.
        val timerTask = Observable
            .timer(7, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = ::advanceCarousel)

        timerDisposable = timerTask
    }

    private fun advanceCarousel(tick: Long) {
        val carousel = binding.contentBlock.viewPager
        // Wraps to the first page after the last. With 3 pages lastIndex is 2, so page 1 moves to
        // 2 and page 2 moves back to 0.
        val lastIndex = SubscriptionPagerAdapter.pageList.size - 1

        if (carousel.currentItem < lastIndex) {
            carousel.currentItem++
        } else {
            carousel.currentItem = 0
        }
    }

    /* ────────────────────────────────────────────────────────────── */
    /* Observe viewModel                                              */
    /* ────────────────────────────────────────────────────────────── */

    private fun observeViewModel() {

        // buttonsLive and offsetTimeLive are tied to the fragment's own lifecycle. The other
        // observers are tied to viewLifecycleOwner.
        viewModel.buttonsLive.observeData(this, ::refreshButtons)

        viewModel.subscriptionsController.purchase.observeData(viewLifecycleOwner, ::onPurchaseUpdated)

        viewModel.subscriptionsController.purchaseStatus.observe(
            viewLifecycleOwner,
            EventObserver(this::onPurchaseError)
        )

        viewModel.errorSignal.observe(
            viewLifecycleOwner,
            EventObserver(this::onSubscriptionClosed)
        )

        // Emits whether billing is unavailable; showRetrySnackbar decides whether anything is
        // shown.
        viewModel.subscriptionsController.billingUnavailable.observeData(viewLifecycleOwner, ::showRetrySnackbar)

        viewModel.offsetTimeLive.observeData(this, ::updateCountdown)
    }

    /* ────────────────────────────────────────────────────────────── */
    /* Observers                                                      */
    /* ────────────────────────────────────────────────────────────── */

    private fun refreshButtons(
        tripleButtons: Triple<
                ButtonSubscribeData,
                ButtonSubscribeData,
                ButtonSubscribeData
                >
    ) {

        // 1) Price of the second button in micros
        val thirdPriceMicros =
            tripleButtons.second.productDetails.getPriceMicros() ?: 0L

        // 2) Convert micros → whole currency units
        val priceInCurrencyUnits = thirdPriceMicros / 1_000_000L

        // The first matching branch wins. Example: a second-button price of 149_990_000 micros
        // gives 149 units, so with isRoundThreeDigitsPrices on, videoEnabled is set true.
        // Otherwise isRoundPrices alone decides. The value is written before the buttons bind with
        // rxShared.
        when {
            remoteConfig.isRoundThreeDigitsPrices
                    && priceInCurrencyUnits > 100 -> {

                rxShared.videoEnabled.set(true)
            }
            remoteConfig.isRoundPrices -> {

                rxShared.videoEnabled.set(true)
            }
            else -> {

                rxShared.videoEnabled.set(false)
            }
        }

        // Each button binds its own element of the triple: first, second and third in order.
        binding.contentBlock.primarySubscriptionButton.bind(
            data = tripleButtons.first,
            rxShared = rxShared,
            remoteConfig = viewModel.remoteConfig
        )
        binding.contentBlock.secondarySubscriptionButton.bind(
            data = tripleButtons.second,
            rxShared = rxShared,
            remoteConfig = viewModel.remoteConfig
        )
        binding.contentBlock.tertiarySubscriptionButton.bind(
            data = tripleButtons.third,
            rxShared = rxShared,
            remoteConfig = viewModel.remoteConfig
        )

        // The selection starts as the first button that reports isSelected after binding, or null
        // if none does. The defaults below override it, and the first-plan default runs last, so
        // it wins over the third-plan default.
        val newSelectedButton = listOf(
            binding.contentBlock.primarySubscriptionButton,
            binding.contentBlock.secondarySubscriptionButton,
            binding.contentBlock.tertiarySubscriptionButton)
            .firstOrNull { it.isSelected }

        selectButton(
            newSelectedButton
        )

        if (remoteConfig.isDefaultThirdSubscription) {
            selectButton(
                newSelectedButton = binding.contentBlock.tertiarySubscriptionButton
            )
        }

        if (remoteConfig.isDefaultFirstSubscription) {
            selectButton(
                newSelectedButton = binding.contentBlock.primarySubscriptionButton
            )
        }

        // Data is bound and a selection made, so the content replaces the shimmer and the action
        // button is enabled.
        setLoading(false)

    }

    private fun onPurchaseUpdated(
        purchase: Purchase?
    ) {
        // Recomputes the action text for the current button, because any non-null purchase
        // switches it to the downgrade label.
        selectedButton?.let(::updateButtonText)
    }

    private fun onPurchaseError(
        unit: Boolean
    ) {
        // The parameter is not read; every error emission gets the same toast.
        val msg = getString(R.string.firebase_error)
        activity?.let { Toast.makeText(it, msg, Toast.LENGTH_LONG).show() }

        // A parent host leaves the paywall and a pairing host continues pairing. Any other host
        // only shows the toast.
        if (isParentActivity) {
            navigateToParentHome()
        } else if (isPairingActivity) {
            pairingViewModel?.submitPairing()
        }
    }

    private fun onSubscriptionClosed(
        unit: Unit
    ) {
        activity?.let { activity ->
            Toast.makeText(activity, R.string.sub_closed, Toast.LENGTH_LONG).show()
        }
        // Shows the closed message, then leaves the screen through the activity's back handling.
        activity?.onBackPressed()
    }

    private fun showRetrySnackbar(
        visible: Boolean
    ) {
        // Shown only when billing is reported unavailable and the host is not ParentActivity.
        // LENGTH_INDEFINITE keeps it up until its action is tapped or onDestroy dismisses it.
        if (!visible || isParentActivity) return

        snackbar = Snackbar.make(requireView(), R.string.play_store_unavailable, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.open_google_location, ::onSnackbarActionClick)
        snackbar?.show()
    }

    private fun onSnackbarActionClick(
        view: View
    ) {
        // Does nothing if the fragment is already detached when the action is tapped.
        activity?.let { activity ->
            activity.openPlayStore()
        }
    }

    private fun updateCountdown(
        timestamp: Long
    ) {
        // Forwards the offset time so the product list can show its countdown.
        productAdapter.setTimestamp(timestamp)
    }

    /* ────────────────────────────────────────────────────────────── */
    /* Buttons listener                                               */
    /* ────────────────────────────────────────────────────────────── */

    private val buttonListener = SubscriptionButton.ClickListener { button ->
        onButtonSelected(button)
    }

    /* ────────────────────────────────────────────────────────────── */
    /* Purchase request                                               */
    /* ────────────────────────────────────────────────────────────── */

    private fun onPurchaseRequested(unit: Unit) {
        launchPurchaseFlow()
    }

    /* ────────────────────────────────────────────────────────────── */
    /* Launch purchase flow                                           */
    /* ────────────────────────────────────────────────────────────── */

    private fun launchPurchaseFlow() {
        // Returns silently when there is no selected button, no product details or no host
        // activity. A tap before the buttons load therefore does nothing.
        val buttonData  = selectedButton ?: return
        val details     = buttonData.productDetails ?: return
        val activity    = activity ?: return

        // Analytics and progress tracking run after the launch call, once per attempted purchase.
        viewModel.launchPurchase(activity, details)

        Firebase.analytics
            .logEvent("subscription_button", EventParams().bundle)

        UserProgressTracker.track(UserProgressState.PurchaseClick)
    }

    /* ────────────────────────────────────────────────────────────── */
    /* Navigation                                                     */
    /* ────────────────────────────────────────────────────────────── */

    private fun navigateToParentHome() {
        // Only a ParentActivity host is closed, through its view model. Other hosts are left
        // unchanged.
        val activity = activity ?: requireActivity()
        if (activity is ParentActivity) {
            activity.getVM().closeSubscription()
        }
    }

    /* ────────────────────────────────────────────────────────────── */
    /* Small helpers                                                  */
    /* ────────────────────────────────────────────────────────────── */

    private val isPairingActivity: Boolean
        get() = activity is PairingActivity

    private val isParentActivity: Boolean
        get() = activity is ParentActivity


    private fun onButtonSelected(
        button: SubscriptionButton?
    ) {
        selectButton(button)
    }

    private fun onCancelAnyTimeClick(view: View) {
        val analytics = Firebase.analytics
        analytics.logEvent("tap_cancel_any_time", EventParams().bundle)
    }

    private fun onPurchaseButtonClick(view: View) {
        launchPurchaseFlow()
    }

    private fun onCarouselTouch(
        view: View, event: MotionEvent
    ): Boolean {
        // Stops auto-advance for the rest of this start. Returning false leaves the touch
        // unconsumed, so the pager still handles swipes.
        timerDisposable.dispose()
        return false
    }

    private fun onCloseClick(view: View) {
        navigateToParentHome()
    }

    private fun selectButton(
        newSelectedButton: SubscriptionButton?
    ) {
        // The previous button is cleared first, so at most one of the buttons this method selects
        // shows as selected.
        selectedButton?.updateSelection(false)

        newSelectedButton?.run {
            updateSelection(true)
            // A flag that is off gives an empty string, but its separating spaces stay in the
            // title.
            val willNotCharge  = if (remoteConfig.isYouWontBeCharged) this@SubscriptionFragmentNew.context?.getString(
                R.string.wont_be_charged_text
            ) else ""
            val google24hLine  = if (remoteConfig.isGoogleCanCharge24h) this@SubscriptionFragmentNew.context?.getString(
                R.string.charge_info_text_1
            ) else ""

            // The title joins the optional no-charge line, the product's full billing details and
            // the optional 24h line.
            binding.contentBlock.titleText.text = "${willNotCharge} ${
                productDetails
                    ?.getFullBillingDetails(requireContext())
            } $google24hLine"

            // The action text follows every selection change, including the defaults applied in
            // refreshButtons.
            updateButtonText(this)
        }

        // Stored last, so the deselect at the top of the next call reaches this button.
        selectedButton = newSelectedButton
    }

    private fun updateButtonText(
        button: SubscriptionButton
    ) {
        val details   = button.productDetails ?: return
        val isWelcome = button.isBestValue()
        // Any non-null value in the purchase LiveData counts as a downgrade, whatever the purchase
        // is.
        val isDowngrade = viewModel
            .subscriptionsController.purchase.value
            ?.let { true } ?: false
        val trialDays = details.getPeriodDays()
        val freeTrial = rxShared.freeTrialUsed.get()
        // Branch order matters: an existing purchase, then best value, then the freeTrial flag,
        // then trial length. Example: no purchase, not best value, freeTrial false and a 7-day
        // period give btn_buy_week_trial unless isBtnBuyYourTrial is on. A 3-day period gives
        // btn_buy_trial with 3.
        val text = when {
            isDowngrade -> getString(R.string.subscribe_button_buy_downgrade)
            isWelcome -> { when {
                viewModel.remoteConfig.isBtnBuyWelcomeTextContinue -> getString(R.string.btn_buy_now_continue)
                else -> getString(R.string.btn_buy_now)
            } }
            freeTrial -> {
                when {
                    viewModel.remoteConfig.isBtnBuyTrialTextContinue && trialDays != 0 -> {
                        when {
                            viewModel.remoteConfig.isBtnBuyYourTrial && trialDays != 0 -> getString(R.string.btn_buy_your_trial, trialDays)
                            else -> getString(R.string.btn_buy_trial, trialDays)
                        }
                    }
                    else -> { getString(R.string.btn_buy_now_continue) }
                } }
            trialDays == 7 -> {
                when {
                    viewModel.remoteConfig.isBtnBuyYourTrial -> getString(R.string.btn_buy_your_trial, trialDays)
                    else -> getString(R.string.btn_buy_week_trial)
                } }
            trialDays != 0 -> {
                when {
                    viewModel.remoteConfig.isBtnBuyYourTrial -> getString(R.string.btn_buy_your_trial, trialDays)
                    else -> getString(R.string.btn_buy_trial, trialDays)
                } }
            else -> getString(R.string.btn_buy_now_continue)
        }

        binding.contentBlock.actionButton.text = text

        // This override changes only the visible button. nextButtonText below still receives the
        // computed text.
        if (viewModel.remoteConfig.isBtnBuyAlwaysContinue) {

            binding.contentBlock.actionButton.text = getString(R.string.btn_buy_now_continue)

        }

        // In a pairing host, publishes the label for the pairing flow's own button. Elsewhere
        // purchaseViewModel is null and nothing is sent.
        purchaseViewModel?.nextButtonText?.value = text
    }

    private fun setLoading(
        visible: Boolean
    ) {
        // While loading, the action button is disabled so no purchase can start before the buttons
        // are bound.
        if (visible) {
            binding.contentBlock.actionButton.isEnabled = false
            binding.contentBlock.contentLayout.visibility = View.GONE
            binding.contentBlock.loadingShimmer.visibility = View.VISIBLE
            binding.contentBlock.loadingShimmer.startShimmer()
        } else {
            binding.contentBlock.actionButton.isEnabled = true
            binding.contentBlock.loadingShimmer.stopShimmer()
            binding.contentBlock.loadingShimmer.visibility = View.GONE
            binding.contentBlock.contentLayout.visibility = View.VISIBLE
        }
    }

    private fun setupLayout() {
        val activity = activity ?: return
        when (activity) {
            is ParentActivity -> {
                // Only premium users in a parent host get a close button. It starts transparent
                // and unclickable.
                if (viewModel.hasPremiumAccess()) {
                    binding.backButton.setOnClickListener(this::onCloseClick)
                    binding.backButton.visibility = View.VISIBLE

                    binding.backButton.alpha = 0f
                    binding.backButton.isClickable = false

                    // Close button becomes usable only after the configured delay
                    lifecycle.coroutineScope.launchWhenResumed {
                        // subscriptionXTime is multiplied by 1000 for delay's milliseconds, so 3
                        // gives 3000 ms. launchWhenResumed suspends the block while the fragment
                        // is not resumed.
                        delay(remoteConfig.subscriptionXTime * 1000)
                        binding.backButton.isClickable = true
                        // After the delay the button is made clickable, then either faded in over
                        // the configured duration or shown at once.
                        if (remoteConfig.isSubscriptionXFadeIn) {
                            FadeAnimations.fadeIn(binding.backButton, remoteConfig.subscriptionXFadeInDuration).start()
                        } else {
                            binding.backButton.alpha = 1f
                        }
                    }
                } else {
                    binding.backButton.visibility = View.GONE
                }
            }
            is PairingActivity -> {
                // A pairing host hides the purchase button, since purchases there come from
                // nextClickEvent. INVISIBLE keeps the back button's space in the layout.
                binding.contentBlock.actionButton.visibility = View.GONE
                binding.backButton.visibility = View.INVISIBLE
            }
            else -> {
                (activity as? MainActivity)?.supportActionBar?.apply {
                    // Only a MainActivity host gets the action bar title and up arrow. Other
                    // non-parent, non-pairing hosts only lose the back button.
                    setTitle(R.string.pref_header_subscription)
                    setDisplayHomeAsUpEnabled(true)
                }
                binding.backButton.visibility = View.GONE
            }
        }

        if (isParentActivity) {
            // A parent host marks the server offline, and marks the app ready if the camera flag
            // is set, before tracking the paywall view.
            viewModel.rxShared.serverOnline.set(false)
            if (viewModel.rxShared.cameraActive.get()) {
                App.setReady(true)
            }

            UserProgressTracker.track(UserProgressState.ParentSubscriptionShow)

        } else {
            // Outside a parent host the content container loses its margins and elevation.
            val params = binding.contentLayout.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(0, 0, 0, 0)
            binding.contentLayout.layoutParams = params
            binding.contentLayout.elevation = 0f
        }
    }

    private fun updateCarouselVisibility(visible: Boolean) {
        if (!visible) {
            binding.contentBlock.cardBlock.root.visibility = View.GONE
            binding.contentBlock.viewPager.visibility = View.GONE
        } else {
            // Only reached when the product list is empty. The flag picks either the trial
            // explanation card or the carousel, never both.
            if (viewModel.remoteConfig.isHowTrialWorksSubscriptionNew) {
                binding.contentBlock.cardBlock.root.visibility = View.VISIBLE
                binding.contentBlock.viewPager.visibility = View.GONE
            } else {
                binding.contentBlock.cardBlock.root.visibility = View.GONE
                binding.contentBlock.viewPager.visibility = View.VISIBLE
            }
        }
    }

    private fun bindUserInfo() {
        // Fills the header from remote config strings only. It is called only when
        // isAppsWeLoveSubscriptionNew is on.
        binding.contentBlock.header.root.visibility = View.VISIBLE
        binding.contentBlock.header.firstText.text = viewModel.remoteConfig.appRating
        // The rating count is followed by a space and the ratings string.
        binding.contentBlock.header.secondText.text = "${viewModel.remoteConfig.numOfAppRatings} ${getString(R.string.ratings)}"

        binding.contentBlock.header.thirdText.text = viewModel.remoteConfig.appleYear
        binding.contentBlock.header.fourthText.text = viewModel.remoteConfig.appleYearDescription

        binding.contentBlock.header.fifthText.text = viewModel.remoteConfig.appDownloads
    }

}
