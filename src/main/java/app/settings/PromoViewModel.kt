/*
 * Lets a settings screen submit a promo code to a cloud call and reports the outcome through
 * LiveData. applyPromoCode waits until the connection monitor reports connected, sends the
 * uppercased code, and keeps loadingLiveData true from subscription until the chain ends. Known
 * promo errors become message resource ids, and other errors are only recorded. On success the
 * returned sku is turned into a product variant for resultLiveData. Analytics events are logged on
 * the first read of resultLiveData, on each attempt and on each applied code.
 */
package app.settings

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.billing.pricing.PeriodFormatter
import app.connection.ConnectionMonitor
import app.data.firebase.postResult
import app.data.firebase.recordException
import app.res.ResourceIds
import app.settings.SharedPrefs as AppSettings
import app.sharing.CloudRepository
import app.util.RxTransformers
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import com.evlaria.babymonitor3g.data.model.LiveEvent
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.exceptions.PromoIsDisabled
import com.evlaria.babymonitor3g.data.exceptions.PromoNotExistsException
import java.util.Locale
import javax.inject.Inject

class PromoViewModel(appContext: Application) : BaseViewModel(appContext) {

    /**
     * The fields below are filled during construction, so they are set before any method runs;
     * reading one before injection would throw UninitializedPropertyAccessException.
     */
    init {
        App.getApp(appContext).component.inject(this)
    }

    @Inject
    lateinit var firebaseState: ConnectionMonitor
    @Inject
    lateinit var shared: AppSettings

    @Inject
    lateinit var cloudFunctions: CloudRepository

    /**
     * lazy delays creating the result LiveData until resultLiveData is first read, so the
     * promo_code_opened event fires at most once per view model.
     */
    private val resultLazy = lazy { initResultLiveData() }

    val loadingLiveData = MutableLiveData<Boolean>()

    val messageLiveData = MutableLiveData<LiveEvent<Int>>()

    val resultLiveData: MutableLiveData<LiveEvent<PeriodFormatter.ProductVariant>>
        get() = resultLazy.value

    private fun initResultLiveData(): MutableLiveData<LiveEvent<PeriodFormatter.ProductVariant>> {
        logPromoOpened()
        return MutableLiveData()
    }

    fun applyPromoCode(promoCode: String) {
        // The code is logged as typed, before uppercasing and before any connection exists. Each
        // call adds a new subscription to disposables without cancelling earlier ones, so two
        // quick calls send two requests.
        logPromoTried(promoCode)
        // Waits for a connection before sending the code.
        disposables += firebaseState
                .observeFirebaseConnected()
                .filter { it }
                .firstOrError()
                .flatMap {
                    // filter plus firstOrError waits for the first true from the monitor. If that
                    // stream ends without a true, NoSuchElementException reaches onError.
                    // Locale.ROOT keeps the case mapping independent of device language, e.g.
                    // "promo1" becomes "PROMO1".
                    cloudFunctions.applyPromoCode(promoCode.uppercase(Locale.ROOT))
                }
                .doOnSubscribe { c ->
                    loadingLiveData.postValue(true)
                }
                .doFinally { loadingLiveData.postValue(false) }
                .compose(RxTransformers.applySingle())
                .subscribeBy(
                        onError = {
                            if (it is PromoNotExistsException) {
                                // Only these two exception types produce a user-facing message.
                                messageLiveData.postResult(ResourceIds.promoNotExists)
                            } else if (it is PromoIsDisabled) {
                                messageLiveData.postResult(ResourceIds.promoDisabled)
                            } else {
                                // Any other error, including a connection stream that ended early,
                                // is recorded without posting a message, so the UI only sees
                                // loading turn false.
                                it.recordException()
                            }
                        },
                        onSuccess = {
                            val productVariant = PeriodFormatter.fromSku(it)

                            if (productVariant == null) {
                                // fromSku returned null for an unrecognised sku, so nothing is
                                // posted to resultLiveData or messageLiveData.
                                Exception("Got wrong sku = $it}").recordException()
                            } else {
                                resultLiveData.postResult(productVariant)
                                // The audioPlaying setting is set to true after every successful
                                // apply.
                                shared.audioPlaying.set(true)

                                logPromoApplied(productVariant.period.name)
                            }
                        }
                )
    }

    /**
     * The event carries the applied period's enum name and the room id currently stored in
     * settings.
     */
    private fun logPromoApplied(type: String) {
        val roomId = shared.roomId.get()
        val firebaseAnalytics = Firebase.analytics

        val params = ParametersBuilder().apply {
            param("type", type)
            param("roomId", roomId)
        }

        firebaseAnalytics.logEvent("promo_code_applied", params.bundle)
    }

    /**
     * Despite the parameter name, callers pass the raw promo code.
     */
    private fun logPromoTried(type: String) {
        val firebaseAnalytics = Firebase.analytics

        val params = ParametersBuilder().apply {
            param("type", type)
        }

        firebaseAnalytics.logEvent("promo_code_tried", params.bundle)
    }

    /**
     * Sent with no parameters; only initResultLiveData calls this.
     */
    private fun logPromoOpened() {
        val firebaseAnalytics = Firebase.analytics

        val params = ParametersBuilder()

        firebaseAnalytics.logEvent("promo_code_opened", params.bundle)
    }
}
