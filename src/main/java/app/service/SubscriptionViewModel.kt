/*
 * Connects subscription data from Firebase, product details from the billing library and purchase
 * results, and keeps the UI state and stored flags in step with them. The init block starts four
 * streams. Firebase subscriptions go into the activeSubscriptions relay. Cached purchases come
 * through the billing connection flow. Product details are loaded once the connection is up and
 * remote config is active. Live purchase updates arrive last. Purchases are passed to
 * verifyPurchase, which saves them to Firebase, and to analytics, and both read skuDetails to find
 * the matching product. If product details have not loaded yet, that work is skipped.
 * launchBillingFlow starts a purchase, and its result comes back through purchaseUpdates.
 */
package app.service

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.alerts.BillingAnalytics
import app.analytics.EventLogger
import app.billing.pricing.PeriodFormatter
import app.billing.pricing.SkuGroup
import app.billing.pricing.getCurrencyCode
import app.billing.pricing.getPeriodDays
import app.billing.pricing.getPriceMicros
import app.connection.ConnectionMonitor
import app.data.firebase.LiveDataUtils
import com.evlaria.babymonitor3g.data.model.LiveEvent
import app.data.firebase.PurchaseMapper
import app.data.firebase.ViewUtils
import app.data.firebase.logError
import logging.Logger
import app.purchase.PurchaseAnalyticsRepository
import app.settings.SharedPrefs as AppSettings
import app.sharing.SessionRepository
import app.subscription.CurrentSubscriptionSource
import app.subscription.PurchaseRepository
import app.util.RxTransformers
import app.util.withErrorHandling
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.BillingFlowParams
import app.analytics.EventParams
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.evlaria.babymonitor3g.billing.BillingException
import com.evlaria.babymonitor3g.billing.BillingRepository
import com.evlaria.babymonitor3g.billing.PurchaseResult
import com.evlaria.babymonitor3g.data.model.subscription.CurrentSubscription
import com.evlaria.babymonitor3g.data.model.subscription.PurchaseAnalytics
import com.google.firebase.database.ServerValue
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.kotlin.zipWith
import remoteconfig.RemoteConfigManager

class SubscriptionViewModel(
    private val firebaseSubscription: CurrentSubscriptionSource,
    private val firebasePurchase: PurchaseRepository,
    private val rxShared: AppSettings,
    private val remoteConfig: RemoteConfigManager,
    private val firebaseDiscount: PurchaseAnalyticsRepository,
    private val auth: SessionRepository,
    private val firebaseState: ConnectionMonitor,
    private val billingClientRx: BillingRepository,
    private val crashlytics: FirebaseCrashlytics,
    private val analytics: FirebaseAnalytics,
    appContext: Context,
    private val fbLogger: EventLogger
) {

    /**
     * Holds the init subscriptions and the one-off save calls from verifyPurchase and
     * recordPurchaseAnalytics. The reload and purchase-flow subscriptions are held in the two
     * separate fields below.
     */
    private val disposables = CompositeDisposable()
    /**
     * Built on first use, from the context passed to the constructor.
     */
    val purchaseTracker by lazy { createPurchaseTracker(appContext) }
    /**
     * Created on first access, which happens in init when observeFirebaseSubscriptions subscribes
     * the relay to the Firebase stream.
     */
    val activeSubscriptions: BehaviorRelay<List<CurrentSubscription>> by lazy { createSubscriptionSubject() }
    val skuDetails: BehaviorRelay<List<ProductDetails>> by lazy { createSkuSubject() }
    val purchase = MutableLiveData<Purchase?>()
    /**
     * Holds the first product id of a PENDING purchase, not its purchase token, or null when no
     * purchase is pending.
     */
    private val purchaseToken = MutableLiveData<String?>()
    val billingUnavailable = MutableLiveData<Boolean>()
    val purchaseStatus = MutableLiveData<LiveEvent<Boolean>>()
    /**
     * Starts out disposed so that the first call to launchBillingFlow is allowed to run. While it
     * is not disposed, further launches are ignored.
     */
    private var purchaseFlowDisposable: Disposable = Disposable.disposed()
    private var billingReloadDisposable: Disposable = Disposable.disposed()

    /**
     * The order of these calls matters. observeFirebaseSubscriptions forces the lazy
     * activeSubscriptions relay into being and fills it before any reader runs.
     */
    init {
        observeFirebaseSubscriptions()
        observeProductDetails()
        observeSkuDetails()
        observePurchaseUpdates()
        disposables.add(
            billingClientRx.billingUnavailable.subscribeBy(
                onNext = { postBillingUnavailable(it) }
            )
        )
    }

    /**
     * Despite its name, this returns the currency code of the first loaded product, or null when
     * no product details have been loaded.
     */
    val primaryProductId: String?
        get() = skuDetails.value?.firstOrNull()?.getCurrencyCode()

    // True when the subscription list check fails while product details are already loaded
    val combinedSubscriptionState: Single<Boolean>
        get() {
            // firstOrError on a BehaviorRelay takes its current value at once, or waits for the
            // first value if it is still empty.
            val subsSingle: Single<Boolean> =
                activeSubscriptions
                    .map { ViewUtils.hasSubscription(it) }
                    .firstOrError()
            val skuListSingle: Single<Boolean> =
                skuDetails
                    .map { it.isNotEmpty() }
                    .firstOrError()

            // zip waits for both values. For example, if hasSubscription gives false and two
            // products are loaded, the pair (false, true) maps to true.
            return subsSingle.zipWith(skuListSingle)
                .map { (prev, curr) -> !prev && curr }
        }

    /**
     * Returns false when the relay has no value yet.
     */
    fun hasActiveSubscription(): Boolean =
        activeSubscriptions.value?.any { it.isActive } ?: false

    val billingStream = billingClientRx.billingUnavailable

    private fun observeFirebaseSubscriptions() {
        // The doOnNext steps come before onErrorReturn, so the empty list sent on error skips the
        // stored-flag updates and only resets the relay. After an error the stream ends and stops
        // following Firebase.
        val subscriptionsStream =
            firebaseSubscription.observeSubscriptions()
                .doOnError { logSubscriptionError(it) }
                .doOnNext { updateActiveSubscriptions(it) }
                .doOnNext { onSubscriptionsLoaded(it) }
                .onErrorReturn { emptyListOnError(it) }
                .subscribe(activeSubscriptions)

        disposables.add(subscriptionsStream)
    }

    private fun observeProductDetails() {
        // Starts a new connection flow only after the previous one has finished. This keeps
        // reloadBilling from running the cache load twice at the same time.
        if (!billingReloadDisposable.isDisposed) return

        billingReloadDisposable = billingClientRx.getConnectionFlow()
            .subscribeBy(
                onError = { logRxError(it) },
                onSuccess = { onPurchasesFromCache(it) }
            )
    }

    private fun observeSkuDetails() {
        // Waits for the first CONNECTED state, activates remote config, reads the product ids from
        // it, then queries their details. retry(1) resubscribes the whole chain once, but only for
        // fatal or billing-unavailable errors. Any other error goes straight to
        // handleBillingError.
        val productDetailsStream = firebaseState.connectionObservable
            .filter { isConnected(it) }
            .firstOrError()
            .flatMap { remoteConfigFlow(it) }
            .map { parseSkuList(it) }
            .flatMap { queryProductDetails(it) }
            .retry(1) { isFatalBillingError(it) }

        disposables.add(
            productDetailsStream.subscribeBy(
                onError = { handleBillingError(it) },
                onSuccess = { onSkuDetailsLoaded(it) }
            )
        )
    }

    private fun observePurchaseUpdates() {
        disposables.add(
            billingClientRx.purchaseUpdates.subscribeBy(
                onNext = { handlePurchaseUpdate(it) },
                onError = { logPurchaseUpdateError(it) }
            )
        )
    }


    /**
     * Stores the product id of the first subscription that is in grace for the signed-in user. If
     * none matches, it stores an empty string, so a previous value does not remain.
     */
    private fun updateSubscriptionProductId(subscriptions: List<CurrentSubscription>) {
        val sku = subscriptions
            .firstOrNull { it.isGrace(auth.currentUserId) }
            ?.productId
            .orEmpty()

        rxShared.graceSku.set(sku)
    }

    private fun createPurchaseTracker(context: Context) =
        BillingAnalytics(
            context,
            rxShared,
            fbLogger,
            analytics
        )

    private fun createSubscriptionSubject() = BehaviorRelay.create<List<CurrentSubscription>>()

    private fun isConnected(state: ConnectionMonitor.ConnectionState): Boolean {
        return state == ConnectionMonitor.ConnectionState.CONNECTED
    }

    private fun logSubscriptionError(error: Throwable) {
        logError(error)
    }

    private fun logRxError(error: Throwable) {
        logError(error)
    }


    private fun remoteConfigFlow(state: ConnectionMonitor.ConnectionState): SingleSource<RemoteConfigManager> {
        return remoteConfig.prepareAndActivate()
    }

    private fun parseSkuList(remoteConfig: RemoteConfigManager): List<String> {
        return SkuGroup.productIds(remoteConfig)
    }

    private fun queryProductDetails(
        skuIds: List<String>
    ): SingleSource<List<ProductDetails>> {
        return billingClientRx.queryProductDetailsByIds(skuIds)
    }

    /**
     * Chooses which errors earn the single retry in observeSkuDetails.
     */
    private fun isFatalBillingError(error: Throwable): Boolean {
        return error is BillingException.FatalException ||
                error is BillingException.BillingUnavailableException
    }

    private fun logPurchaseUpdateError(error: Throwable) {
        logError(error)
    }

    /**
     * Unlike the guarded observeProductDetails, observeSkuDetails has no guard, so each call
     * starts a new product-details query.
     */
    fun reloadBilling() {
        Logger.debug("Billing reload called")
        observeProductDetails()
        observeSkuDetails()
    }

    private fun onSkuDetailsLoaded(skuDetailsResult: List<ProductDetails>) {
        Logger.debug("Sku details loaded")
        skuDetails.accept(skuDetailsResult)
    }

    private fun updateActiveSubscriptions(subscriptions: List<CurrentSubscription>) {

        // Stores whether any subscription is active before trackSubscriptionEvent runs. Its second
        // check reads the same audioPlaying flag.
        val anyActive = subscriptions.any { it.isActive }
        rxShared.audioPlaying.set(anyActive)
        if (subscriptions.any { it.isActive }) {
            val subscription = subscriptions.first { it.isActive }
            // Uses only the first active subscription. A missing price becomes 0, a missing trial
            // flag counts as a trial, and a missing product id becomes an empty string. The price
            // goes through toInt, so any fraction is dropped.
            trackSubscriptionEvent(
                subscription.price?.toInt() ?: 0,
                subscription.trial ?: true,
                subscription.productId ?: ""
            )
        }
    }

    /**
     * Each event sits behind a stored flag that is set before logging, so each one fires only
     * while its flag is still false.
     */
    private fun trackSubscriptionEvent(price: Int, trial: Boolean, productId: String) {

        if (!rxShared.sendBothDevPurchases.get()) {

            rxShared.sendBothDevPurchases.set(true)
            val params = EventParams()
            params.putLong("value", price.toLong())
            params.putString("currency", "USD")
            analytics.logEvent("both_dev_purchases", params.bundle)
        }

        // The second-device event needs audioPlaying true and hasPurchases false. hasPurchases is
        // set in markPurchaseCompleted after a save succeeds on this device.
        if (!rxShared.sendPurchaseSecondDevice.get() &&
            rxShared.audioPlaying.get() &&
            !rxShared.hasPurchases.get()
        ) {
            rxShared.sendPurchaseSecondDevice.set(true)
            if (trial) {
                val params = EventParams()
                params.putLong("value", price.toLong())
                params.putString("currency", "USD")
                analytics.logEvent("purchase_on_second_device", params.bundle)
            } else {
                val params = EventParams()
                params.putLong("value", price.toLong())
                params.putString("currency", "USD")
                analytics.logEvent("subscription_on_second_device", params.bundle)
            }
            // The whole-unit price is turned into micros, so a price of 5 is sent as 5,000,000.
            fbLogger.logPurchase(
                "USD",
                price * 1000000L,
                productId,
                "purchase_on_second_device"
            )
        }
    }

    private fun onPurchasesFromCache(purchases: List<Purchase>) {
        processCachedPurchases(purchases)
    }

    private fun onSubscriptionsLoaded(subscriptions: List<CurrentSubscription>) {

        updateSubscriptionProductId(subscriptions)

    }

    /**
     * Returns without saving when the product details are not loaded, when PeriodFormatter finds
     * no period for the product id, or when the stored messaging token is empty.
     */
    private fun recordPurchaseAnalytics(purchase: Purchase) {
        val matchedSku = skuDetails.value
            ?.firstOrNull { it.productId == purchase.products.first() }
            ?: return

        val price = PeriodFormatter.fromProductId(purchase.products.first())
        val period = price?.period ?: return

        val token = rxShared.messagingToken.get()
        if (token.isEmpty()) return

        val purchaseAnalytics = PurchaseAnalytics(
            token,
            purchase.purchaseToken,
            matchedSku.getPeriodDays(),
            purchase.products.first(),
            period.name
        )

        disposables.add(
            firebaseDiscount.savePurchaseAnalytics(purchaseAnalytics)
                .withErrorHandling()
        )
    }

    /**
     * Example: for a PENDING purchase A and PURCHASED purchases B (time 100) and C (time 200), A's
     * first product id is posted as the pending id, and C is posted and verified.
     */
    private fun processCachedPurchases(purchases: List<Purchase>) {
        Logger.debug("Received cashed purchases: $purchases")
        if (purchases.size > 1) {
            purchaseTracker.logCashedPurchases(purchases.size)
        }
        val pendingPurchase = purchases.firstOrNull {
            it.purchaseState == Purchase.PurchaseState.PENDING
        }
        purchaseToken.postValue(pendingPurchase?.products?.first())
        if (pendingPurchase != null) {
            Logger.debug("Got purchase with PurchaseState.PENDING purchase:$pendingPurchase")
        }
        // Picks the PURCHASED item with the latest purchase time; with none, null is posted and the held
        // purchase is cleared.
        val newPurchase = purchases.filter {
            it.purchaseState == Purchase.PurchaseState.PURCHASED
        }.maxByOrNull { it.purchaseTime }
        purchase.postValue(newPurchase)
        if (newPurchase != null) {
            verifyPurchase(newPurchase)
        }
    }

    /**
     * Unlike processCachedPurchases, purchase is posted only when a PURCHASED item exists. An
     * update with only pending items keeps the purchase already held.
     */
    private fun processPurchaseUpdate(purchases: List<Purchase>) {

        if (purchases.size > 1) {
            purchaseTracker.logMultiplePurchases(purchases.size)
        }
        val pendingPurchase = purchases.firstOrNull {
            it.purchaseState == Purchase.PurchaseState.PENDING
        }
        purchaseToken.postValue(pendingPurchase?.products?.first())
        if (pendingPurchase != null) {
            purchaseTracker.logPendingPurchase(pendingPurchase)
            Logger.debug("Got purchase with PurchaseState.PENDING purchase:$pendingPurchase")
        }
        val newPurchase = purchases.filter {
            it.purchaseState == Purchase.PurchaseState.PURCHASED
        }.maxByOrNull { it.purchaseTime }

        if (newPurchase != null) {

            verifyPurchase(newPurchase)
            recordPurchaseAnalytics(newPurchase)

            // Called before postValue, so the tracker receives the purchase held before this
            // update.
            purchaseTracker.handlePurchase(newPurchase, purchase.value, skuDetails.value)
            rxShared.audioPlaying.set(true)
            val matchedSku = skuDetails.value
                ?.firstOrNull { it.productId == newPurchase.products.first() }
            // A product with a non-zero period-days value counts as a trial. An unknown product
            // also counts as a trial.
            val trial = matchedSku?.let { it.getPeriodDays() != 0 } ?: true
            val price = PeriodFormatter.fromProductId(newPurchase.products.first())
            trackSubscriptionEvent(
                price?.price ?: 0,
                trial,
                newPurchase.products.first()
            )
            purchase.postValue(newPurchase)
            LiveDataUtils.trigger(purchaseStatus)
        }
    }

    /**
     * Skips the save when the product details are not loaded or have no entry matching the
     * purchase's first product id.
     */
    private fun verifyPurchase(purchase: Purchase) {
        val matchingSku = skuDetails.value
            ?.firstOrNull { it.productId == purchase.products.first() }
            ?: return

        val trial = matchingSku.getPeriodDays() != 0
        val price = matchingSku.getPriceMicros()
        // The price arrives in micros. For example, 4,990,000 becomes 4.99. A missing price
        // becomes 0.0.
        val priceValue = price?.toLong()?.toDouble()?.div(1_000_000) ?: 0.0
        val currency = matchingSku.getCurrencyCode().orEmpty()

        val purchaseModel = PurchaseMapper.fromPurchase(
            purchase,
            rxShared.installId.get(),
            priceValue,
            currency,
            trial,
            ServerValue.TIMESTAMP
        )

        // On success the stored purchase flags are set. On failure the error is only logged and
        // the flags are left unchanged.
        val purchaseWork = firebasePurchase
            .savePurchase(purchaseModel)
            .compose(RxTransformers.completableSchedulers())
        disposables.add(
            purchaseWork.subscribeBy(
                onError = { logAndIgnoreError(it) },
                onComplete = { markPurchaseCompleted() }
            )
        )
    }

    private fun logAndIgnoreError(error: Throwable) {
        logError(error)
    }

    private fun logPurchaseError(error: Throwable) {
        logError(error)
    }

    /**
     * Sets the three stored flags that trackSubscriptionEvent and other readers check.
     */
    private fun markPurchaseCompleted() {
        rxShared.audioPlaying.set(true)
        rxShared.hasPurchases.set(true)
        rxShared.freeTrialUsed.set(true)
    }

    private fun trackPurchaseSuccess(productDetails: ProductDetails) {
        purchaseTracker.onPurchaseClick(productDetails, purchase.value)
    }

    private fun postBillingUnavailable(isUnavailable: Boolean) {
        Logger.debug("billingUnavailableRelay: $isUnavailable")
        billingUnavailable.postValue(isUnavailable)
    }

    /**
     * Allows only one purchase flow at a time. The lastStartTime counter is incremented before the
     * offer check, so it goes up even when the launch stops because the offer token is missing.
     */
    fun launchBillingFlow(activity: Activity, productDetails: ProductDetails) {
        if (!purchaseFlowDisposable.isDisposed) return

        ViewUtils.increment(rxShared.lastStartTime, 1)
        // Uses the offer token of the first subscription offer. With no offers, it records a
        // non-fatal exception and returns without launching.
        val offerToken = productDetails.subscriptionOfferDetails
            ?.get(0)
            ?.offerToken
            ?: run {
                FirebaseCrashlytics.getInstance().recordException(Exception("Billing offer token is null"))
                return
            }

        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setOfferToken(offerToken)
            .setProductDetails(productDetails)
            .build()

        val billingFlowBuilder = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productParams))

        // When a purchase is already held, its token is passed as the old purchase, so the flow
        // updates that subscription instead of starting a separate one.
        purchase.value?.let { existingPurchase ->
            val subscriptionUpdateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setOldPurchaseToken(existingPurchase.purchaseToken)
                .setReplaceProrationMode(3)
                .build()
            billingFlowBuilder.setSubscriptionUpdateParams(subscriptionUpdateParams)
        }

        val params = billingFlowBuilder.build()
        // Completion is tracked as a click via onPurchaseClick. The actual purchase result arrives
        // later through purchaseUpdates.
        purchaseFlowDisposable = billingClientRx
            .launchPurchaseFlow(activity, params)
            .subscribeBy(
                onError = { logPurchaseError(it) },
                onComplete = { trackPurchaseSuccess(productDetails) }
            )
    }

    /**
     * Every error is recorded in Crashlytics. Only the four connection and availability types mark
     * billing as unavailable, and the rest are logged.
     */
    private fun handleBillingError(throwable: Throwable) {
        crashlytics.recordException(throwable)
        if (throwable is BillingException.FatalException ||
            throwable is BillingException.BillingUnavailableException ||
            throwable is BillingException.ServiceDisconnectedException ||
            throwable is BillingException.ServiceUnavailableException
        ) {
            Logger.debug("isBillingServiceError set to true on:$throwable")
            billingUnavailable.postValue(true)
        } else {
            logError(throwable)
        }
    }

    private fun createSkuSubject() = BehaviorRelay.create<List<ProductDetails>>()

    private fun emptyListOnError(throwable: Throwable): List<CurrentSubscription> {
        return emptyList()
    }

    /**
     * Only a Success result changes purchase state. Every other result is passed to the tracker.
     */
    private fun handlePurchaseUpdate(result: PurchaseResult) {
        Logger.debug("Received purchases update:$result")
        if (result is PurchaseResult.Success) {
            processPurchaseUpdate(result.purchases)
        } else {
            purchaseTracker.onPurchasesUpdate(result)
        }

    }
}
