/*
 * Runs the subscription purchase screen. It shows a carousel of pages that turns by itself, three
 * plan buttons (month, year and lifetime) filled from the view model's buttonsData, and a buy
 * button whose label depends on the selected plan and on any active purchase. When current
 * subscriptions exist, a list of them replaces the carousel. The screen acts differently when
 * hosted by ParentActivity or PairingActivity. Injection in onViewCreated must come before any use
 * of the injected fields, and onStart opens the carousel timer and subscription stream that onStop
 * disposes.
 */
package com.evlaria.babymonitor3g.ui.settings.subscription

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.billing.freeTrialDays
import com.evlaria.babymonitor3g.billing.recurringBillingText
import com.evlaria.babymonitor3g.billing.subscriptionDescription
import com.evlaria.babymonitor3g.data.model.EventObserver
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import com.evlaria.babymonitor3g.data.model.subscription.CurrentSubscription
import com.evlaria.babymonitor3g.extensions.observeChanges
import com.evlaria.babymonitor3g.extensions.observeUpdates
import com.evlaria.babymonitor3g.extensions.openPlayStore
import com.evlaria.babymonitor3g.extensions.visibleOrGone
import app.alerts.UserProgressTracker
import app.sharing.SessionRepository as AuthService
import remoteconfig.RemoteConfigManager as AppRemoteConfig
import app.settings.SharedPrefs as RxShared
import com.evlaria.babymonitor3g.ui.base.BaseFragment
import com.evlaria.babymonitor3g.ui.pairing.PairingActivity
import com.evlaria.babymonitor3g.ui.pairing.PairingViewModel
import com.evlaria.babymonitor3g.ui.parent.ParentActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_subscription_outer_2021.*
import app.ui.extensions.setTextViewResource
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SubscriptionFragment20213: BaseFragment<SubscriptionViewModel>(false){

    /**
     * The plan now marked selected. startPurchase buys its skuDetails, and active purchase updates
     * relabel it. It stays null until selectButton runs, and returns to null if no button is
     * flagged after data loads.
     */
    private var selectedButton: SubscriptionButton? = null

    @Inject
    lateinit var rxShared: RxShared

    @Inject
    lateinit var auth: AuthService

    @Inject
    lateinit var crashlytics: FirebaseCrashlytics

    @Inject
    lateinit var remoteConfig: AppRemoteConfig

    private var snackbar: Snackbar? = null

    /**
     * Built only inside PairingActivity, through the activity-scoped provider, so the activity's
     * buy clicks and button text pass through this shared model. In other hosts it is null, so
     * every use is a null-safe call.
     */
    private  val pairingViewModel: PairingViewModel? by lazy {
        if(isPairingActivity()){
            ViewModelProvider(requireActivity()).get(PairingViewModel::class.java)
        }else{
            null
        }
    }

    override fun getLayoutId(): Int{
        return R.layout.fragment_subscription_outer_2021
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the crashlytics and remoteConfig calls below and before the adapter's
        // first access, since lateinit fields throw until injected.
        App.getApp(requireContext().applicationContext).component.inject(this)

        crashlytics.log("SubscriptionNew create")

        viewPager.adapter = CarouselAdapter(requireActivity())
        viewModel.load()
        setupViews()

        recyclerSubscriptions.let {
            it.adapter = subscriptionAdapter
            it.layoutManager = LinearLayoutManager(requireContext())
        }

        buttonMonth1.setListener(buttonListener)
        buttonYear1.setListener(buttonListener)
        buttonLifetime.setListener(buttonListener)
        // Monthly is the default choice, and selectButton also fills the description, billing text
        // and buy label.
        selectButton(buttonMonth1)

        tvCancelAnyTime.setTextViewResource(R.string.label_recurring_billing)
        tvCorona.visibility = remoteConfig.showCoronaNote().visibleOrGone()
        tvTrustParents.visibility = remoteConfig.showTrustParents().visibleOrGone()

        btnBuy.setOnClickListener { startPurchase() }
        // Touching the carousel stops its automatic paging
        if(viewPager.childCount>0 && activity !is PairingActivity){
            viewPager.getChildAt(0).setOnTouchListener{_,_ ->
                carouselDisposable.dispose()
                false
            }
        }
        // Toggles between the lifetime and monthly plans. When on, the label adds the lifetime
        // button's discounted price in brackets after the offer text.
        switchBigOffer?.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                selectButton(buttonLifetime)
                switchBigOffer?.text = getString(R.string.special_offer)+"  (${buttonLifetime?.discountPriceText?.text})"
            } else {
                selectButton(buttonMonth1)
                switchBigOffer?.text = getString(R.string.special_offer)
            }
        }

        // Lets the pairing activity's own button start a purchase, and EventObserver delivers each
        // click once.
        pairingViewModel?.buyClicks?.observe(viewLifecycleOwner, EventObserver<Unit>{
            startPurchase()
        })

        bindViewModel()
    }

    /**
     * Only a ParentActivity host is closed through its navigator, and other hosts are left as they
     * are.
     */
    private fun closeParentFlow(){
        (activity ?: requireActivity()).let {
            if(it is ParentActivity){
                it.navigator.closeSubscription()
            }
        }
    }

    private fun bindViewModel() {

        // zip pairs each button with the matching element of the triple in month, year, lifetime
        // order. Afterwards the button flagged as selected is reselected, and if none is flagged
        // the selection is cleared.
        viewModel.buttonsData.observeData(this) { subscriptions ->

            arrayOf(buttonMonth1, buttonYear1, buttonLifetime)
                .zip(arrayOf(subscriptions.first, subscriptions.second, subscriptions.third)){ view, data ->
                    view.setup(data,rxShared, viewModel.config)}

            selectButton(arrayOf(buttonMonth1, buttonYear1, buttonLifetime).firstOrNull { it.isSelected })

            showLoading(false)
            (activity as? ParentActivity)?.setLifetimeButton(buttonLifetime)
        }

        // Relabels the current plan when the active purchase changes, so that the label shows the
        // change-plan text.
        viewModel.subscriptionsController.activePurchase.observeData(viewLifecycleOwner){
            selectedButton?.let {updateBuyButton(it)}
        }

        // After a purchase succeeds, a toast is shown. The parent flow is then closed, or the
        // pairing model is told, while other hosts get only the toast.
        viewModel.subscriptionsController.purchaseSuccess.observe(viewLifecycleOwner, EventObserver{
            val message = getString(R.string.msg_successfully_subscribed)
            activity?.let {Toast.makeText(it, message, Toast.LENGTH_LONG).show()}
            when{
                isParentActivity() -> closeParentFlow()
                isPairingActivity() -> {
                    pairingViewModel?.onSubscribed()
                }
            }
        })

        // Any view model error shows a toast and then leaves the screen through a back press.
        viewModel.errorEvent.observe(viewLifecycleOwner, EventObserver{
            activity?.let {Toast.makeText(it, R.string.msg_error_occurred, Toast.LENGTH_LONG).show()}
            activity?.onBackPressed()
        })

        // Play Store connection errors are ignored in the parent flow. Elsewhere they show an
        // indefinite snackbar whose action opens the Play Store, and onDestroy dismisses it.
        viewModel.subscriptionsController.connectionError.observeData(viewLifecycleOwner){error ->
            if(error){
                if(isParentActivity()){
                    return@observeChanges
                }
                snackbar = Snackbar.make(requireView(), R.string.msg_error_connecting_to_play_store, Snackbar.LENGTH_INDEFINITE).let{
                    it.setAction(R.string.action_show){ this.activity?.let {a -> a.openPlayStore()}}
                }
                snackbar?.show()
            }
        }


        // Forwards each countdown value to the current subscriptions list.
        viewModel.countdown.observeUpdates(this) {subscriptionAdapter.updateCountdown(it)}

    }

    override fun onDestroy() {
        super.onDestroy()
        crashlytics.log("subscriptionNew destroy")
        snackbar?.dismiss()
    }

    override fun onStart() {
        super.onStart()
        startCarousel()
        observeSubscriptions()
        // The loading state stays on until buttonsData holds a value.
        showLoading(viewModel.buttonsData.value== null)
    }

    override fun onStop() {
        super.onStop()
        // Stops the page timer and the list updates while the screen is not visible, and onStart
        // opens both again.
        carouselDisposable.dispose()
        subscriptionsDisposable.dispose()
        shimmerLayout.d()
    }

    private fun isPairingActivity() = activity is PairingActivity

    private fun isParentActivity() = activity is ParentActivity


    /**
     * Does nothing when no plan is selected, its skuDetails are null or the fragment is detached.
     * Analytics and progress are logged only after the purchase call.
     */
    private fun startPurchase(){
        selectedButton?.skuDetails?.let { skuDetails->
            activity?.let {
                viewModel.purchase(it, skuDetails)
                Firebase.analytics.logEvent("subscription_button"){}
                UserProgressTracker.track(UserProgressState.PurchaseClick)
            }
        }
    }

    /**
     * Label precedence is: existing purchase, then special offer, then trial already used, then
     * 7-day trial, then another trial length, then continue. Example: a 3-day trial, no purchase,
     * no offer and an unused trial give the num-day trial text with 3. If the trial is used and
     * showTrialAfterUsed is false, the label is continue.
     */
    private fun updateBuyButton(button : SubscriptionButton){

        val skuDetails = button.skuDetails
        if(skuDetails == null){
            return
        }

        val specialOffer = button.isSpecialOffer()

        // Reads the latest stored value directly, whichever observer triggered the update.
        val sub = viewModel.subscriptionsController.activePurchase.value
        val subPurchased = sub!= null

        val freeTrialDays = skuDetails.freeTrialDays()
        val freeTrialUsed = rxShared.freeTrialUsed.get()

        val buyButtonText  = when{
            subPurchased -> getString(R.string.change_subscription_plan)
            specialOffer -> if(viewModel.config.continueForSpecialOffer()){
                getString(R.string.action_continue)
            } else {
                getString(R.string.get_special_offer)
            }
            freeTrialUsed-> if(viewModel.config.showTrialAfterUsed() && freeTrialDays != 0){
                getString(R.string.start_your_num_day_trial, freeTrialDays)
            }else {
                getString(R.string.action_continue)
            }
            freeTrialDays == 7 -> getString(R.string.start_week_trial)
            freeTrialDays != 0 -> getString(R.string.start_your_num_day_trial, freeTrialDays)
            else -> getString(R.string.action_continue)
        }
        btnBuy.text = buyButtonText

        // Only the visible label is overridden; the pairing screen still gets the computed text
        if(viewModel.config.alwaysContinue()){
            btnBuy.text = getString(R.string.action_continue)
        }

        pairingViewModel?.buttonText?.value = buyButtonText
    }

    /**
     * The old button is deselected first, so reselecting the same button leaves it selected.
     * Missing skuDetails set both texts to null, and selectedButton is assigned even when the
     * argument is null.
     */
    private fun selectButton(button: SubscriptionButton?){
        selectedButton?.let { it.markSelected(false)}
        button?.let {
            it.markSelected(true)
            tvSubscriptionDescription.text = it.skuDetails?.let{
                it.subscriptionDescription(requireContext())
            }
            tvCancelAnyTime.text = it.skuDetails?.let{
                it.recurringBillingText(requireContext())
            }
            updateBuyButton(it)
        }
        selectedButton = button
    }

    private val buttonListener = object: SubscriptionButton.Listener {
        override fun onButtonSelected(button: SubscriptionButton) {
            selectButton(button)
        }
    }

    private fun showLoading(show: Boolean){

        // While loading, the buy button is disabled so no purchase can start before plan data
        // arrives.
        if(show){
            btnBuy.isEnabled = false
            llSubscriptions.visibility = View.GONE
            shimmerLayout.visibility = View.GONE
        } else {
            btnBuy.isEnabled = true
            shimmerLayout.visibility = View.GONE
            llSubscriptions.visibility = View.GONE
        }
    }

    private fun setupViews(){
        // Returns early when the fragment is detached from its activity.
        activity?: return

        btnClose.apply {
            // The click handler is attached only when canClose is true, and otherwise the close
            // button is hidden.
            visibility = if(viewModel.canClose) {
                setOnClickListener { closeParentFlow() }
                View.VISIBLE
            }else {
                View.GONE
            }
        }

        if(isParentActivity()){
            // In the parent flow, the pending flag is cleared, the app is marked ready if the lite
            // version was accepted, and the screen view is tracked.
            viewModel.rxShared.subscriptionPending.set(false)
            if(viewModel.rxShared.isLiteVersionAccepted.get()) {
                App.setReady(true)
            }
            UserProgressTracker.track(UserProgressState.ParentSubscriptionShow)
        } else {
            // Outside the parent flow the panel is drawn flat, without margins
            flRounded.let {
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(0,0,0,0)
                it.layoutParams = params
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    it.elevation = 0F
                }
            }
        }

        // The remote config decides whether the special offer switch appears at all.
        switchBigOffer?.visibility = if(remoteConfig.showSpecialOfferSwitch()){ View.VISIBLE } else { View.GONE }

        if(remoteConfig.useSmallText()){
            // TextView.setTextSize with a float uses sp units, so both texts shrink to 10 sp.
            tvCancelAnyTime.textSize = 10F
            tvSubscriptionDescription.textSize = 10F
        }
    }

    /**
     * Keeps only entries whose canShow is true. The stateless object is reused as the RxJava map
     * function on every subscription.
     */
    private object SubscriptionFilter: Function<List<CurrentSubscription>, List<CurrentSubscription>>{
        override fun apply(subs: List<CurrentSubscription>) = subs.filter { it.canShow }
    }

    /**
     * Starts as disposed, so an onStop before any onStart disposes harmlessly.
     */
    private var subscriptionsDisposable = Disposables.disposed()

    /**
     * Lazy so that auth is read only after injection. Its first access comes after inject in
     * onViewCreated.
     */
    private val subscriptionAdapter : SubscriptionAdapter by lazy{
        SubscriptionAdapter(auth.userId())
    }

    // Shows the list of current subscriptions, or the carousel when there are none
    private fun observeSubscriptions(){
        // Each filtered list first switches which view is visible, and then the adapter receives
        // it.
        val subscriptions = viewModel.subscriptionsController.subscriptions
            .map(SubscriptionFilter)
            .doOnNext { list ->
                recyclerSubscriptions.visibility = list.isNotEmpty().visibleOrGone()
                viewPager.visibility = list.isEmpty().visibleOrGone()
            }
        subscriptionsDisposable = subscriptions.subscribeBy { subscriptionAdapter.setItems(it) }
    }

    // Advances the carousel every 7 seconds, wrapping around after the last page
    private fun startCarousel(){
        // interval first fires 7 seconds after subscribing. With 4 items, page 2 moves to 3, and
        // page 3 wraps to 0.
        val carouselTimer = Observable.interval(7, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
        carouselDisposable = carouselTimer.subscribeBy {
            val currentItem = viewPager.currentItem
            if (currentItem<CarouselItem.items().size-1){
                viewPager.currentItem = currentItem+1
            } else{
                viewPager.currentItem = 0
            }
        }

    }

    /**
     * Starts disposed, like subscriptionsDisposable, so the touch listener and onStop can dispose
     * it safely before the first timer starts.
     */
    private var carouselDisposable = Disposables.disposed()
}
