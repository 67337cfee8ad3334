/*
 * Wraps the Play Billing client in RxJava for subscription purchases. Each public call first waits
 * for the ConnectionMonitor to report CONNECTED. It then goes through connectClient, which builds
 * and starts the client on demand and emits it once the setup listener has pushed true into
 * connectionState. Every connectClient call restarts a three-minute inactivity timer that tears
 * the client down when it runs out. billingClient, connectionState and disconnectSubscription are
 * shared by the request chains, the timer and the setup listener. Purchase outcomes arrive
 * separately, through onPurchasesUpdated, as PurchaseResult values on purchaseUpdates.
 */
package com.evlaria.babymonitor3g.billing

import android.app.Activity
import android.content.Context
import app.connection.ConnectionMonitor
import app.data.firebase.recordException
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import logging.Logger
import java.util.concurrent.TimeUnit

class BillingRepository(private val firebaseState: ConnectionMonitor, private val context: Context):
    PurchasesUpdatedListener {

    companion object {
        private const val DISCONNECT_AFTER_ACTION_MINUTES = 3L
    }

    /**
     * Starts false. It becomes true when setup reports BILLING_UNAVAILABLE and goes back to false
     * after the next successful setup.
     */
    val billingUnavailable = BehaviorRelay.createDefault(false)

    /**
     * Null before the first request, and again after endConnection or BILLING_UNAVAILABLE, so that
     * the next request builds a fresh client.
     */
    private var billingClient: BillingClient? = null

    /**
     * Has no initial value. Only an OK setup pushes true. Teardown and every failed setup or
     * disconnect push false.
     */
    private val connectionState = BehaviorRelay.create<Boolean>()
    /**
     * Each emission restarts the timeout window in scheduleDisconnect.
     */
    private val disconnectRequest = PublishRelay.create<Unit>()
    /**
     * Starts disposed so that the first scheduleDisconnect builds the timer chain.
     */
    private var disconnectSubscription = Disposable.disposed()

    /**
     * A PublishRelay keeps nothing, so only subscribers present when onPurchasesUpdated fires see
     * that result.
     */
    val purchaseUpdates = PublishRelay.create<PurchaseResult>()

    // Ends the billing connection once no request has come in for the timeout period
    private fun scheduleDisconnect() {
        // Keeps a single timer chain. It is rebuilt only when disposed: initially, after the
        // timeout has fired, or after the setup listener disposes it.
        if(disconnectSubscription.isDisposed) {
            // timeout errors once no Unit arrives for three minutes. doOnTerminate then runs
            // endConnection on the main thread, and the empty onError stops the TimeoutException
            // from reaching the global error handler. Disposing this chain instead does not run
            // endConnection.
            disconnectSubscription = disconnectRequest
                .timeout(DISCONNECT_AFTER_ACTION_MINUTES, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate { endConnection() }
                .subscribeBy(onError = { })
        }
        // Sent after subscribing so that every call restarts the window. For example, calls at
        // minute 0 and minute 2 end the connection at minute 5.
        disconnectRequest.accept(Unit)
    }

    /**
     * Clearing the field makes the next connectClient build a new client. The false value does not
     * fail callers already waiting, because they filter for true.
     */
    private fun endConnection() {
        Logger.d("End connection called")
        billingClient?.endConnection()
        billingClient = null
        connectionState.accept(false)
    }

    private fun connectClient():Single<BillingClient>{
        // Runs before anything else, so even a request that ends up waiting for setup extends the
        // idle timer.
        scheduleDisconnect()
        // startConnection is asynchronous. Its outcome reaches billingClientStateListener, which
        // feeds connectionState.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build()
            billingClient?.startConnection(billingClientStateListener)
        }

        // A ready client is returned at once. Otherwise the chain waits for a true on
        // connectionState, which is replayed if already set, and also re-checks isReady so that an
        // older true cannot release a client that is not ready yet.
        return billingClient?.let { client ->
            if (client.isReady) {
                Single.just(client)
            } else {
                connectionState
                    .filter { it }
                    .map { client }
                    .filter { it.isReady }
                    .firstOrError()
            }
        } ?: Single.error(Exception("Billing client is null"))
        //TODO throw again on billing unavailabe?
    }

    /**
     * Waits for the first CONNECTED state. If the monitor's stream ends without one, firstOrError
     * fails the chain instead of connecting.
     */
    private fun connectIfConnected(): Single<List<Purchase>> =
        firebaseState.connectionObservable
            .filter { it == ConnectionMonitor.ConnectionState.CONNECTED }
            .firstOrError()
            .flatMap{ connectClient() }
            .flatMap { querySubscriptions(it) }

    /**
     * Public entry point that yields the user's current subscription purchases once both
     * connections are up.
     */
    fun getConnectionFlow():Single<List<Purchase>> =  connectIfConnected()

    private fun querySubscriptions(it: BillingClient): Single<List<Purchase>> {
        val queryParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
            // Turns the one-shot callback into a Single. A subscriber that has already gone is
            // skipped, and a non-OK code becomes a typed BillingException.
            return Single.create { s: SingleEmitter<List<Purchase>> ->
                it.queryPurchasesAsync(queryParams) { purchaseResult, purchaseList ->
                    if(s.isDisposed) return@queryPurchasesAsync
                    if (purchaseResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        s.onSuccess(purchaseList)
                    } else {
                        s.onError(BillingException.fromResult(purchaseResult))
                    }
                }
            }
    }

    /**
     * Adds one SUBS product entry per id, in the given order, so every id is queried as a
     * subscription.
     */
    private fun buildProductParams(listOfProductIds:List<String>): QueryProductDetailsParams {
        val productList = ArrayList<QueryProductDetailsParams.Product>()
        listOfProductIds.forEach { reference ->
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(reference)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            )
        }

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()
        return  queryProductDetailsParams
    }

    /**
     * Same gating as the purchase query, but the result moves to the main thread before the
     * details query is issued.
     */
    fun queryProductDetailsByIds(listOfProductIds: List<String>):Single<List<ProductDetails>>{
        return firebaseState.connectionObservable
            .filter { it == ConnectionMonitor.ConnectionState.CONNECTED }
            .firstOrError()
            .flatMap{ connectClient() }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { queryProductDetails(it,listOfProductIds) }
    }



    /**
     * Mirrors querySubscriptions, emitting the product details or a typed BillingException.
     */
    private fun queryProductDetails(it: BillingClient, listOfProductIds: List<String>): Single<List<ProductDetails>> {
        val queryProductDetailsParams: QueryProductDetailsParams = buildProductParams(listOfProductIds)
            return Single.create { s: SingleEmitter<List<ProductDetails>> ->
                it.queryProductDetailsAsync(queryProductDetailsParams) { purchaseResult, purchaseList ->
                    if(s.isDisposed) return@queryProductDetailsAsync
                    if (purchaseResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        s.onSuccess(purchaseList)
                    } else {
                        s.onError(BillingException.fromResult(purchaseResult))
                    }
                }
            }
    }

    /**
     * The billing client calls this for every purchase change made through this client. A null
     * list becomes an empty one, so each PurchaseResult always has a list.
     */
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        Logger.e("$result, $purchases")
        val purchaseList = purchases ?: listOf()
        // OK becomes Success, USER_CANCELED becomes Canceled, and every other code becomes Failed
        // with the raw result kept.
        val purchaseResult = when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> PurchaseResult.Success(result,purchaseList)
            BillingClient.BillingResponseCode.USER_CANCELED -> PurchaseResult.Canceled(result,purchaseList)
            else -> PurchaseResult.Failed(result,purchaseList)
        }
        purchaseUpdates.accept(purchaseResult)
    }

    /**
     * Completes once the billing screen has been launched. Whether the purchase went through
     * arrives later on purchaseUpdates, not here.
     */
    fun launchPurchaseFlow(activity: Activity, flowParams: BillingFlowParams): Completable {
        return firebaseState.connectionObservable
            .filter { it == ConnectionMonitor.ConnectionState.CONNECTED }
            .firstOrError()
            .flatMap{ connectClient() }
            .map {
                val result = it.launchBillingFlow(activity, flowParams)
                Logger.d("launchFlow result:$result" )
                // Throwing inside map turns a refused launch into an error of the returned
                // Completable.
                if(result.responseCode != BillingClient.BillingResponseCode.OK){
                    throw BillingException.fromResult(result)
                }
            }
            .ignoreElement()
    }

    /**
     * Receives the result of every startConnection call, including the restarts it triggers
     * itself.
     */
    private val billingClientStateListener = object : BillingClientStateListener {
        override fun onBillingSetupFinished(result: BillingResult) {
            Logger.d("onBillingSetupFinished, resultCode:${result.responseCode}")
            when (result.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    Logger.d("BillingServiceConnected")
                    // This is the only place that pushes true, which releases any connectClient
                    // waiting for setup.
                    connectionState.accept(true)
                    billingUnavailable.accept(false)
                }
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> {
                    connectionState.accept(false)
                    // Disposing without teardown keeps the client, but lets the next
                    // scheduleDisconnect start a new timer chain.
                    disconnectSubscription.dispose()
                }
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    connectionState.accept(false)
                    disconnectSubscription.dispose()
                }
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                    Logger.d("billing unavailable errror")
                    // The client is dropped so that a later request retries setup with a newly
                    // built one.
                    billingClient = null
                    connectionState.accept(false)
                    billingUnavailable.accept(true)
                }
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                    // Only signals not-ready. The client and the idle timer both stay as they are.
                    connectionState.accept(false)
                }
                else->{
                    // Any other setup failure is mapped to its typed exception and reported
                    // through recordException.
                    val error = BillingException.fromResult(result)
                    connectionState.accept(false)
                    disconnectSubscription.dispose()
                    error.recordException()
                }
            }
        }

        override fun onBillingServiceDisconnected() {
            Logger.e("BillingServiceDisconnected")
            connectionState.accept(false)
            Logger.d("Restarting lost connection")
            // Retries on the same client with this listener. If teardown has already cleared
            // billingClient, nothing is restarted.
            billingClient?.startConnection(this)
        }
    }

}
