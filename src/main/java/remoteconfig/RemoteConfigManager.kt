/*
 * Loads Firebase Remote Config and exposes its values as typed properties. At construction, one
 * cached Completable applies the settings and then the defaults. It then waits for the session's
 * first state and runs a fetch followed by an activation. Fetch results go to updateSubject, and a
 * finished activation clears the shouldUpdateConfig preference. fetchAndActivateIfNeeded starts
 * that fetch again when the stored subscription reports disposed and the preference is set;
 * prepareAndActivate wraps it in a Single of this manager. Each property reads the active value
 * again on every access, so a new activation changes what later reads return.
 */
package remoteconfig

import io.reactivex.rxjava3.kotlin.subscribeBy
import android.content.Context
import android.net.Uri
import android.os.Build
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import app.billing.pricing.SkuGroup
import app.data.firebase.recordException
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import logging.Logger
import onboarding.OnboardingPage
import app.settings.SharedPrefs
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.Subject
import resources.FontResources
import app.util.withErrorHandling as subscribeSafe
import app.sharing.SessionRepository
import java.util.Locale

class RemoteConfigManager(
    private val remoteConfig: FirebaseRemoteConfig,
    private val context: Context,
    private val auth: SessionRepository,
    private val shared: SharedPrefs,
    private val crashlytics: FirebaseCrashlytics
) {
    /**
     * Holds the subscription to the current updateFetch. fetchAndActivateIfNeeded starts a new
     * fetch only when this reports isDisposed, which stops a second fetch from overlapping one
     * that is still running.
     */
    private var disposable = Disposable.disposed()
    /**
     * Replaced in init and in fetchAndActivateIfNeeded. Because the stored chain is cached, the
     * ambWith in fetchAndActivateIfNeeded gets the outcome of the run already under way instead of
     * starting another fetch.
     */
    private var updateFetch: Completable = Completable.never()
    /**
     * A BehaviorSubject, so a late subscriber first gets the latest outcome: true after a
     * successful fetch, false after a cancelled or failed one. It is created on first access.
     */
    val updateSubject: Subject<Boolean> by lazy {
        createStateSubject()
    }
    private val listener = Listener()

    init {
        Logger.log("Remote config init")
        // The order matters: settings, then defaults, then the fetch and activation. Defaults
        // therefore exist before any value is fetched. cache() lets later subscribers share this
        // single run and replay how it ended.
        updateFetch = configureCompletable() // configure
            .andThen(setDefaultsCompletable()) // set defaults
            .doOnComplete { logFetchAndActivate() } // log
            .andThen(fetchOnLaunch()) // fetch and activate once auth emits
            .cache()
        // Subscribing here starts the chain at once. A completion is ignored; an error is only
        // recorded, so a failed start never throws out of the constructor.
        disposable = updateFetch.subscribeBy(onError = { handleInitError(it) })
    }

    private fun createStateSubject(): BehaviorSubject<Boolean> = BehaviorSubject.create()

    private fun logFetchAndActivate() = crashlytics.log("fetchAndActivate() called in init")

    private fun handleInitError(it: Throwable) = it.recordException()

    private fun configureCompletable(): Completable = Completable.create { configureSettings(it) }

    /**
     * fetchCompletable always passes an explicit interval to fetch, so this 60-second minimum does
     * not set the interval for the fetches made in this class.
     */
    private fun configureSettings(it: CompletableEmitter) {
        val settings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(60)
            .build()

        remoteConfig.setConfigSettingsAsync(settings)
            .addOnSuccessListener { _ -> it.onComplete() }
            .addOnFailureListener { error -> it.onError(error) }
    }

    private fun setDefaultsCompletable(): Completable = Completable.create { setDefaultsEmitter(it) }

    private fun setDefaultsEmitter(it: CompletableEmitter) {
        // Supplies the values that every getter returns for a key until a fetched value has been
        // activated.
        remoteConfig.setDefaultsAsync(RemoteConfigKey.defaults(context))
            .addOnSuccessListener { i ->  it.onComplete() }
            .addOnFailureListener { error -> it.onError(error) }
    }

    private fun activateCompletable(): Completable = Completable.create { activateEmitter(it) }

    private fun activateEmitter(it: CompletableEmitter) {
        // The Boolean from activate() goes to onActivated, which ignores it. The emitter completes
        // both when new values were activated and when there was nothing new.
        remoteConfig.activate()
            .addOnSuccessListener { success -> onActivated(it, success) }
            .addOnFailureListener { error -> failActivation(it, error) }
    }

    private fun onActivated(it: CompletableEmitter, i: Boolean) {
        crashlytics.log("remote config activated success")
        it.onComplete()
    }

    private fun failActivation(it: CompletableEmitter, error: Exception) {
        Logger.log("Activate error")
        it.onError(error)
    }

    /**
     * Used both at launch and for updates. The chain waits until auth.firstState emits, and the
     * emitted value is passed along but not used by fetchThenActivate.
     */
    private fun fetchOnLaunch(): Completable {
        return auth.firstState
            .flatMapCompletable { fetchThenActivate(it) }
    }

    private fun fetchThenActivate(it: String): CompletableSource {
        // The interval is read when this chain is built, at the moment firstState emits. If the
        // fetch or the activation errors, markConfigUpdated never runs and shouldUpdateConfig
        // stays true. The next fetchAndActivateIfNeeded call can then retry.
        return fetchCompletable(fetchInterval)
            .andThen(activateCompletable())
            .doOnComplete {markConfigUpdated()}
    }

    private fun markConfigUpdated() {
        Logger.log("Config updated")
        // Setting this to false is the signal fetchAndActivateIfNeeded waits for, and it also
        // switches fetchInterval back to the long interval.
        shared.shouldUpdateConfig.set(false)
    }

    private fun fetchCompletable(interval: Long): Completable = Completable.create {
        fetchAsyncEmitter(interval, it)
    }

    private fun fetchAsyncEmitter(interval: Long, it: CompletableEmitter) {
        crashlytics.log("fetchAsync called")
        // Both listeners can fire for one task. For a failed task that carries an exception,
        // onFetchComplete does nothing, so that case is reported only through onFetchFailure.
        remoteConfig.fetch(interval)
            .addOnCompleteListener { task -> onFetchComplete(it, task) }
            .addOnFailureListener { error -> onFetchFailure(it, error) }
    }

    /**
     * A successful task reports true on updateSubject. A cancelled task reports false and errors
     * the emitter. A task that is neither and has no exception completes the emitter normally and
     * reports nothing here; failures are handled in onFetchFailure.
     */
    private fun onFetchComplete(it: CompletableEmitter, task: Task<*>) {
        if (task.isSuccessful) {
            Logger.log("remote config fetched success")
            updateSubject.onNext(true)
            it.onComplete()
        } else if (task.isCanceled) {
            updateSubject.onNext(false)
            it.onError(task.exception ?: Exception("Task cancelled with unknown Exception"))
        } else if (task.exception == null) it.onComplete()

    }

    private fun onFetchFailure(it: CompletableEmitter, error: Exception) {
        updateSubject.onNext(false)
        // updateSubject gets false on every failure. When it.isDisposed holds, the error is only recorded
        // to Crashlytics instead of being passed to the emitter.
        if (it.isDisposed) crashlytics.recordException(error) else it.onError(error)
    }

    /**
     * Chooses 0 seconds when an update is requested, so the fetch does not reuse cached values.
     * Otherwise it is 10800 seconds, so a fetch within three hours of the last one can reuse
     * cached values.
     */
    private val fetchInterval: Long get() = if (shared.shouldUpdateConfig.get()) DEV_MODE_FETCH else FETCH_TIME_INTERVAL_SEC

    /**
     * Recomputed on every read as the union of the remote list and the fixed list. A model listed
     * in either set counts.
     */
    private val manualSwitchModels: Set<String>
        get() = cameraSwitchErrorList + blockedModels


    // Models that always use manual camera switching
    private val blockedModels: Set<String>
        get() {
            // Each entry is uppercased with the default locale and trimmed.
            // isCameraSwitchDeviceCheck matches these as prefixes, so "SM-G985" also matches a
            // model such as "SM-G985F".
            return listOf(
                "SM-G985",
                "SM-G986",
                "SM-N975",
                "SM-G988",
                "SM-N976",
                "SM-G977",
                "SM-G960",
                "LMV600",
                "LM=V600",
                "LIO-N29",
                "ELS-NX9",
                "KFMUWI"
            ).map { it.uppercase(Locale.getDefault()).trim().toString() }.toSet()
        }

    /**
     * Splits the comma-separated value and drops blank entries, so an empty value gives an empty
     * set. Example: "sm-a505, ,SM-G970" gives {"SM-A505", "SM-G970"}.
     */
    private val cameraSwitchErrorList: Set<String>
        get() = getStringConfig(RemoteConfigKey.CAMERA_SWITCH_ERROR_LIST)
            .split(",")
            .map { it.uppercase(Locale.getDefault()).trim().toString() }
            .filter { !it.isBlank() }
            .toSet()

    private fun getStringConfig(key: RemoteConfigKey): String {
        // Looks up the value by the enum constant's name, so the remote parameter key must match
        // that name exactly.
        return remoteConfig.getString(key.name)
    }

    private fun getIntConfig(key: RemoteConfigKey): Int {
        // Narrows the Long with toInt(), which keeps only the low 32 bits. Example: 4294967297
        // becomes 1.
        return remoteConfig.getLong(key.name).toInt()
    }

    private fun getLongConfig(key: RemoteConfigKey): Long {
        return remoteConfig.getLong(key.name)
    }

    /**
     * Used through Single.defer in prepareAndActivate, so the Single emits this manager only after
     * the Completable before it has completed.
     */
    private fun wrapDeferred(): SingleSource<RemoteConfigManager> = Single.just(this)

    /**
     * States checkers
     */
    fun isEnabled(key: RemoteConfigKey) = remoteConfig.getBoolean(key.name)

    val isOnboardXGray get() = isEnabled(RemoteConfigKey.ONBOARD_X_GRAY)

    val isGatheringOnce get() = isEnabled(RemoteConfigKey.IS_GATHERING_ONCE)

    val isOnboardingSkipX get() = isEnabled(RemoteConfigKey.ONBOARDING_SKIP_X)

    /**
     * All three must hold: the remote flag, SDK above 26 (API 27 or later), and hardware
     * acceleration. A model on the ban list therefore also turns this off.
     */
    val isH264HighEnabled get() = isEnabled(RemoteConfigKey.IS_H264HIGH_ENABLED) && Build.VERSION.SDK_INT > 26 && isHardwareAccelerationEnabled

    val isPandemicDiscount get() = isEnabled(RemoteConfigKey.PANDEMIC_DISCOUNT)

    /**
     * Each ban-list entry is trimmed and uppercased, then compared for an exact match with
     * Build.MODEL, not a prefix match. Example: the list "pixel 3, SM-A505" turns acceleration off
     * on model "SM-A505" but not on "SM-A505F".
     */
    val isHardwareAccelerationEnabled get() = isEnabled(RemoteConfigKey.IS_HARDWARE_ACCELERATION_ENABLED)
            && !getStringConfig(RemoteConfigKey.BAN_HARDWARE_ACCELERATION_LIST)
        .split(",")
        .map { it.trim().toString().uppercase(Locale.getDefault()) }
        .contains(Build.MODEL.trim().toString().uppercase(Locale.getDefault()))

    val parentInterstitialDelaySec get() = getLongConfig(RemoteConfigKey.PARENT_INTERSTITIAL_DELAY_SEC)

    val isLiteVersionOn get() = isEnabled(RemoteConfigKey.LITE_VERSION_ON)

    val pauseListenerDisposeDelaySec get() = getLongConfig(RemoteConfigKey.PAUSE_LISTENER_DISPOSE_DELAY_SEC)

    val isCameraSwitchDeviceCheck: Boolean
        get() {
            val isCheckOn = isEnabled(RemoteConfigKey.CAMERA_SWITCH_DEVICE_CHECK)
            if (!isCheckOn) return false
            // The model is uppercased and trimmed like the list entries, and startsWith also
            // ignores case.
            val currentModel = Build.MODEL.uppercase(Locale.getDefault()).trim().toString()
            val isManualSwitch = manualSwitchModels.any { currentModel.startsWith(it, true) }
            if (isManualSwitch) {
                // Logs the event on every read that returns true, so each access of this property
                // can send another analytics event.
                Firebase.analytics
                    .logEvent(
                        "manual_switch",
                        ParametersBuilder().apply { param("model", currentModel) }.bundle
                    )
            }
            return isManualSwitch
        }

    val isPreReviewCancelable get() = isEnabled(RemoteConfigKey.PRE_REVIEW_CANCELABLE)

    val isMonthNumberTextSmall get() = isEnabled(RemoteConfigKey.MONTH_NUMBER_TEXT_SMALL)

    val preReviewDislikeTitle: String?
        get() = getStringConfig(RemoteConfigKey.PRE_REVIEW_DISLIKE_TITLE).takeIf { it.isNotEmpty() }

    val isMonthPriceBlack get() = isEnabled(RemoteConfigKey.MONTH_PRICE_BLACK)

    val isPreReviewLikeIt get() = isEnabled(RemoteConfigKey.PRE_REVIEW_LIKEIT)

    val isMonthPriceBold get() = isEnabled(RemoteConfigKey.MONTH_PRICE_BOLD)

    val preReviewLikeTitle: String?
        get() = getStringConfig(RemoteConfigKey.PRE_REVIEW_LIKE_TITLE).takeIf { it.isNotEmpty() }

    val isMonthlyPriceUnderneath get() = isEnabled(RemoteConfigKey.IS_MONTHLY_PRICE_UNDERNEATH)

    val preReviewMessage: String?
        get() = getStringConfig(RemoteConfigKey.PRE_REVIEW_MESSAGE).takeIf { it.isNotEmpty() }

    /**
     * True when either the local audioPlaying preference or the remote flag is set; each one alone
     * is enough.
     */
    val isRecognizeNewPriceEnabled: Boolean get() = shared.audioPlaying.get() || isMultiRtcLite

    val progressBarTime get() = getIntConfig(RemoteConfigKey.PROGRESS_BAR_TIME)

    val isMultiRtcLite get() = isEnabled(RemoteConfigKey.IS_MULTI_RTC_LITE)

    val isRecognizeCryNoParents get() = isEnabled(RemoteConfigKey.RECOGNIZE_CRY_NO_PARENTS)

    val isOct2022SubscriptionDesign get() = isEnabled(RemoteConfigKey.IS_OCT_2022_SUBSCRIPTION_DESIGN)

    val reviewBoardingPageNumber: Int get() = getIntConfig(RemoteConfigKey.REVIEW_BOARDING_PAGE_NUMBER)

    val isPairByCodeBoarding get() = isEnabled(RemoteConfigKey.PAIR_BY_CODE_BOARDING)

    val rtcWrongRestartTimeMs get() = getLongConfig(RemoteConfigKey.RTC_WRONG_RESTART_TIME_MS)

    val isPriceTextSmall get() = isEnabled(RemoteConfigKey.PRICE_TEXT_SMALL)

    val isSecondSubscriptionGone get() = isEnabled(RemoteConfigKey.SECOND_SUBSCRIPTION_GONE)

    val isRoundThreeDigitsPrices get() = isEnabled(RemoteConfigKey.IS_ROUND_3_DIGITS_PRICES)

    val isRoundMonthlyPrices get() = isEnabled(RemoteConfigKey.IS_ROUND_MONTHLY_PRICES)

    val isRoundPrices get() = isEnabled(RemoteConfigKey.IS_ROUND_PRICES)

    val isShowFirstSubDescription get() = isEnabled(RemoteConfigKey.SHOW_FIRST_SUB_DISCRITPION)

    val isSecondSubscriptionDialogOn get() = isEnabled(RemoteConfigKey.IS_SECOND_SUBSCRIPTION_DIALOG_ON)

    val isShowPreReview get() = isEnabled(RemoteConfigKey.SHOW_PRE_REVIEW)

    val isShowFullPrice get() = isEnabled(RemoteConfigKey.SHOW_FULL_PRICE)

    val isShowPreReviewWithRating get() = isEnabled(RemoteConfigKey.SHOW_PRE_REVIEW_WITH_RATING)

    val isShowFullPriceUnchecked get() = isEnabled(RemoteConfigKey.SHOW_FULL_PRICE_UNCHECKED)

    val isShowProgressBarScreen get() = isEnabled(RemoteConfigKey.SHOW_PROGRESS_BAR_SCREEN)

    val isShowMonthPrice get() = isEnabled(RemoteConfigKey.SHOW_MONTH_PRICE)

    val isShowReviewWithCurrency get() = isEnabled(RemoteConfigKey.SHOW_REVIEW_WITH_CURRENCY)

    val isShowMonthPriceUnchecked get() = isEnabled(RemoteConfigKey.SHOW_MONTH_PRICE_UNCHECKED)

    val isShowReviewsFor7Andr get() = isEnabled(RemoteConfigKey.SHOW_REVIEWS_FOR_7_ANDR)

    val isShowStrikePriceInWelcome get() = isEnabled(RemoteConfigKey.IS_SHOW_STRIKE_PRICE_IN_WELCOME)

    val appDownloads get() = getStringConfig(RemoteConfigKey.APP_DOWNLOADS)

    val isShowXInSubscriptions get() = isEnabled(RemoteConfigKey.SHOW_X_IN_SUBSCRIPTIONS)

    val isShowStrikePriceRed get() = isEnabled(RemoteConfigKey.IS_SHOW_STRIKE_PRICE_RED)

    val appRating get() = getStringConfig(RemoteConfigKey.APP_RATING)

    val isTryDialogOnExit get() = isEnabled(RemoteConfigKey.TRY_DIALOG_ON_EXIT)

    val appStoreId get() = getStringConfig(RemoteConfigKey.APP_STORE_ID)

    val subscriptionButtonTitleStyle: FontWeight
        get() {
            // Matches the remote string to a constant name exactly, including case. Example:
            // "Bold" gives Bold, while "bold" or any other unmatched value gives Medium. The
            // remote value is read again for each constant it is compared with.
            return FontWeight.values().firstOrNull {
                it.name == getStringConfig(RemoteConfigKey.SUBSCRIPTION_BUTTON_TITLE_TEXT_STYLE)
            } ?: FontWeight.Medium
        }

    val isTermsTextSmall get() = isEnabled(RemoteConfigKey.TERMS_TEXT_SMALL)

    val appleYear get() = getStringConfig(RemoteConfigKey.APPLE_YEAR)

    val subscriptionDialogDelay get() = getLongConfig(RemoteConfigKey.SUBSCRIPTION_DIALOG_DELAY)

    val isWeeklyPrice get() = isEnabled(RemoteConfigKey.IS_WEEKLY_PRICE)

    val appleYearDescription get() = getStringConfig(RemoteConfigKey.APPLE_YEAR_DESCRIPTION)

    val subscriptionFirstDialogDelay get() = getLongConfig(RemoteConfigKey.SUBSCRIPTION_FIRST_DIALOG_DELAY)

    val isAppsWeLoveSubscriptionNew get() = isEnabled(RemoteConfigKey.APPS_WE_LOVE_SUBSCRIPTION_NEW)

    val showSubscriptionPeriod get() = getIntConfig(RemoteConfigKey.SHOW_SUBSCRIPTION_PERIOD)

    val basicSubscriptionGroup: SkuGroup
        get() {
            val skuGroupStr = getStringConfig(RemoteConfigKey.BASIC_SUBSCRIPTION_GROUP)
            // Logs the raw remote value on every read, including an unmatched one.
            Logger.log("basicSubscriptionGroup from remote:$skuGroupStr ")
            return SkuGroup.fromName(skuGroupStr) ?: run {
                Exception("Cant find Basic SkuGroup = $skuGroupStr from remoteConfig")
                    .recordException()
                // An unknown name is recorded as an exception, and the key's default is used
                // instead. valueOf throws IllegalArgumentException if that default is not a
                // constant name.
                SkuGroup.valueOf(RemoteConfigKey.BASIC_SUBSCRIPTION_GROUP.defaultValue.toString())
            }
        }

    val isSubscriptionXFadeIn get() = isEnabled(RemoteConfigKey.SUBSCRIPTION_X_FADE_IN)
    /**
     * Entries are trimmed and blank ones dropped. Names that match no OnboardingPage are skipped,
     * while order and duplicates are kept. Example: "Welcome, Unknown" gives [Welcome]. If no
     * entry is left, the list is just Welcome.
     */
    val boardingPages: List<OnboardingPage>
        get() = getStringConfig(RemoteConfigKey.BOARDING_PAGES)
            .split(",")
            .map { it.trim().toString() }
            .filter { !it.isBlank() }
            .mapNotNull { pageName ->
                OnboardingPage.values().find { it.name == pageName }
            }
            .ifEmpty {
                Logger.log("No boarding pages found in remote config")
                listOf(OnboardingPage.Welcome)
            }

    val subscriptionXFadeInDuration get() = getLongConfig(RemoteConfigKey.SUBSCRIPTION_X_FADE_IN_DURATION)

    val subscriptionXTime get() = getLongConfig(RemoteConfigKey.SUBSCRIPTION_X_TIME)

    val isChoosePlanSimple get() = isEnabled(RemoteConfigKey.CHOOSE_PLAN_SIMPLE)

    val isDefaultFirstSubscription get() = isEnabled(RemoteConfigKey.DEFAULT_FIRST_SUBSCRIPTION)

    val isDefaultThirdSubscription get() = isEnabled(RemoteConfigKey.DEFAULT_THIRD_SUBSCRIPTION)

    /**
     * Uri.parse does not check the string, so a malformed value still produces a Uri here.
     */
    val dynamicLinkImage: Uri get() = Uri.parse(getStringConfig(RemoteConfigKey.DYNAMIC_LINK_IMAGE))

    val isWelcomeOfferBlack get() = isEnabled(RemoteConfigKey.WELCOME_OFFER_BLACK)

    val isGoogleCanCharge24h get() = isEnabled(RemoteConfigKey.GOOGLE_CAN_CHARGE_24H)

    val welcomeOfferText get() = getStringConfig(RemoteConfigKey.WELCOME_OFFER_TEXT)

    val isHideSubscriptionFromMainAfterPurchase
        get() = isEnabled(RemoteConfigKey.HIDE_SUBSCRIPTION_FROM_MAIN_AFTER_PURCHASE)

    val isYouWontBeCharged get() = isEnabled(RemoteConfigKey.YOU_WONT_BE_CHARGED)

    /**
     * Needs both the local audioPlaying preference and the remote flag.
     */
    val isHideSubscriptionAfterPurchase: Boolean
        get() = shared.audioPlaying.get() && isHideSubscriptionFromMainAfterPurchase

    val isAdmobEnabled get() = isEnabled(RemoteConfigKey.IS_ADMOB_ENABLED)

    val howToCancelWords get() = getStringConfig(RemoteConfigKey.HOW_TO_CANCEL_WORDS)

    val isBtnBuy0Trial get() = isEnabled(RemoteConfigKey.IS_BTN_BUY_0_TRIAL)

    val isHowTrialWorksSubscriptionNew get() = isEnabled(RemoteConfigKey.HOW_TRIAL_WORKS_SUBSCRIPTION_NEW)

    val isBtnBuyAlwaysContinue get() = isEnabled(RemoteConfigKey.IS_BTN_BUY_ALWAYS_CONTINUE)

    val isBtnBuyTrialTextContinue get() = isEnabled(RemoteConfigKey.IS_BTN_BUY_TRIAL_TEXT_CONTINUE)

    val isBtnBuyWelcomeTextContinue get() = isEnabled(RemoteConfigKey.IS_BTN_BUY_WELCOME_TEXT_CONTINUE)

    val monthPriceTextSize get() = getIntConfig(RemoteConfigKey.MONTH_PRICE_TEXT_SIZE)

    val isBtnBuyYourTrial get() = isEnabled(RemoteConfigKey.IS_BTN_BUY_YOUR_TRIAL)

    val numOfAppRatings get() = getStringConfig(RemoteConfigKey.NUM_OF_APP_RATINGS)

    val isCancelAnyTimeClickable get() = isEnabled(RemoteConfigKey.IS_CANCEL_ANY_TIME_CLICKABLE)

    /**
     * The remote value is in seconds and is converted to milliseconds. Example: 30 gives 30000.
     */
    val offersReduceIntervalMs get() = getLongConfig(RemoteConfigKey.OFFERS_REDUCE_INTERVAL_SEC) * 1000

    val isCheckedPriceTextBlack get() = isEnabled(RemoteConfigKey.IS_CHECKED_PRICE_TEXT_BLACK)

    val onboardFinishPageItemsFadeInDuration
        get() = getLongConfig(RemoteConfigKey.ONBOARD_FINISH_PAGE_ITEMS_FADE_IN_DURATION)

    val onboardIntroPageTimeDelay get() = getLongConfig(RemoteConfigKey.ONBOARD_INTRO_PAGE_TIME_DELAY)

    val onboardItemsFadeInDuration get() = getLongConfig(RemoteConfigKey.ONBOARD_ITEMS_FADE_IN_DURATION)

    val isDailyPrice get() = isEnabled(RemoteConfigKey.IS_DAILY_PRICE)

    val onboardNextButtonFadeInDuration
        get() = getLongConfig(RemoteConfigKey.ONBOARD_NEXT_BUTTON_FADE_IN_DURATION)

    val isFullPeriodTextShort get() = isEnabled(RemoteConfigKey.IS_FULL_PERIOD_TEXT_SHORT)

    /**
     * Reads the same key as onboardNextButtonFadeInDuration, so both properties always return the
     * same value.
     */
    val onboardNextButtonFadeInDurationAlt
        get() = getLongConfig(RemoteConfigKey.ONBOARD_NEXT_BUTTON_FADE_IN_DURATION)

    val isFullPriceTextSmall get() = isEnabled(RemoteConfigKey.FULL_PRICE_TEXT_SMALL)

    /**
     * subscriptionButtonTitleStyle compares only the constant names; each constant also carries
     * the FontResources value given to it.
     */
    enum class FontWeight(val color: Int) {
        Medium(FontResources.medium),
        Semibold(FontResources.semibold),
        Bold(FontResources.bold)
    }

    private class Listener

    fun fetchAndActivateIfNeeded(): Completable {
        // A new fetch starts only when disposable.isDisposed holds and an update is requested. The new
        // subscription replaces the stored one.
        if (disposable.isDisposed) {
            if (shared.shouldUpdateConfig.get()) {
                crashlytics.log("fetchAndActivate() called in update")
                // The new chain skips the settings and defaults, which init already applied. It is
                // cached so the ambWith below shares this run.
                updateFetch = fetchOnLaunch().cache()
                disposable = updateFetch.subscribeSafe()
            }
        }
        // The returned value is built from shouldUpdateConfig, which markConfigUpdated clears only
        // after a fetch and activation. It also completes once the triggered fetch ends with an error.
        return shared.shouldUpdateConfig.asObservable().filter { !it }.take(1).ignoreElements()
            .ambWith(updateFetch.onErrorComplete())
    }

    /**
     * Completes the update step first, then emits this manager. Callers therefore read values only
     * after a fetch and activation, or after the update attempt ended in error.
     */
    fun prepareAndActivate(): Single<RemoteConfigManager> = fetchAndActivateIfNeeded().andThen(Single.defer(::wrapDeferred))
}

/**
 * Three hours, used when no update is requested.
 */
private const val FETCH_TIME_INTERVAL_SEC = 10800L
/**
 * Used while shouldUpdateConfig is set, so the fetch always asks the backend instead of reusing
 * cached values.
 */
private const val DEV_MODE_FETCH = 0L
