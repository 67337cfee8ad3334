/*
 * Shows or hides one activity's banner AdView, driven by the activity lifecycle and two shared
 * preference flags. attach stores the view and registers this helper as a lifecycle observer. On
 * resume it subscribes to the flags, and whenever "camera active and no audio playing" changes, it
 * either loads a banner with a consent-aware request or hides it. Pause disposes that subscription
 * and pauses the banner, and destroy releases the banner and interstitial references. Ads also
 * need the remote config AdMob flag to be on.
 */
package com.evlaria.babymonitor3g.heplers

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.settings.SharedPrefs
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.subscribeBy
import remoteconfig.RemoteConfigManager
import java.util.concurrent.TimeUnit

class AdHelper(
    private val context: Context,
    private val consentHelper: ConsentHelper,
    private val remoteConfig: RemoteConfigManager,
    private val rxShared: SharedPrefs,
) : LifecycleObserver {

    /**
     * Both start disposed, so calling dispose() in pause or destroy is harmless before resume or
     * scheduleAdRefresh has ever run.
     */
    private var resumeSubscription = Disposable.disposed()
    private var loadSubscription = Disposable.disposed()

    private var interstitialAd: InterstitialAd? = null
    private var adView: AdView? = null
    /**
     * Built on the first enabled banner load and reused after that; it registers the listed
     * devices as test devices with MobileAds.
     */
    private val adConfig by lazy {
        RequestConfiguration.Builder()
            .setTestDeviceIds(TEST_DEVICE_IDS)
            .build()
    }


    /**
     * Ends a pending refresh, destroys the banner and drops both ad references, so the helper
     * keeps no views once the activity is gone. The ON_PAUSE that comes before ON_DESTROY has
     * already disposed resumeSubscription.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun destroy() {
        loadSubscription.dispose()
        adView?.destroy()
        adView = null
        interstitialAd = null
    }

    /**
     * Disposed here and rebuilt in resume, so the flags are watched only while the activity is in
     * the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun pause() {
        adView?.pause()
        resumeSubscription.dispose()
    }

    private fun buildAdRequest(): AdRequest {
        val builder = AdRequest.Builder()
        // Any status other than PERSONALIZED, including UNKNOWN before a choice is made, adds the
        // AdMob "npa" extra so ads are non-personalized.
        if (consentHelper.consentStatus != ConsentStatus.PERSONALIZED) {
            val extras = Bundle()
            extras.putString("npa", "1")
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        return builder.build()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun resume() {
        // combineLatest emits only after both flags have a value, and then again on each change of
        // either one. Example: audioPlaying false and cameraActive true map to true, so the banner
        // loads; audio then starting maps to false and hides it. distinctUntilChanged stops
        // repeated true values from reloading the ad, but each resume starts a new subscription
        // and so loads once more.
        resumeSubscription = Observables
            .combineLatest(
                rxShared.audioPlaying.asObservable(),
                rxShared.cameraActive.asObservable()
            )
            .map { !it.first && it.second }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    updateAdVisibility(it)
                },
            )
    }

    private fun updateAdVisibility(isAdEnabled: Boolean) {
        // If attach was never called or was given null, there is no view and nothing happens.
        val adView = adView ?: return
        if (remoteConfig.isAdmobEnabled && isAdEnabled) {
            // The request configuration is set before initialize and loadAd so the test device
            // list applies to this load; all three steps run on every enabled transition.
            MobileAds.setRequestConfiguration(adConfig)
            MobileAds.initialize(adView.context) {
            }
            adView.loadAd(buildAdRequest())
            adView.visibility = View.VISIBLE
            adView.adListener = AdBannerListener()
        } else {
            // Hidden when either the remote flag is off or the flags say ads should not show; the
            // loaded ad stays in the view.
            adView.visibility = View.GONE
        }
    }

    /**
     * firstOrError ends the stream at the first true value, for example when the camera turns on
     * while audio is off. The success arrives parentInterstitialDelaySec seconds later on the main
     * thread, and destroy disposes it if it is still pending.
     */
    fun scheduleAdRefresh() {
        loadSubscription = Observables
            .combineLatest(
                rxShared.audioPlaying.asObservable(),
                rxShared.cameraActive.asObservable(),
            )
            .map { !it.first && it.second }
            .filter { it }
            .firstOrError()
            .delay(remoteConfig.parentInterstitialDelaySec, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onSuccess = {
            })
    }

    /**
     * Same rule as the resume stream, but read once from the current values instead of being
     * observed.
     */
    fun shouldShowAds(): Boolean {
        return !rxShared.audioPlaying.get()
                && rxShared.cameraActive.get()
    }

    /**
     * Stores the banner view that the lifecycle callbacks act on; a null adView turns visibility
     * updates into no-ops.
     */
    fun attach(activity: AppCompatActivity, adView: AdView?) {
        activity.lifecycle.addObserver(this)
        this.adView = adView
    }


    companion object {
        private val TEST_DEVICE_IDS = listOf(
            "1D09805529EECDA2581F7783B5AD5310",
            "26B3A43F32D717436F3284D45999FF79",
            "B2442563E32A72B55D78850DE154006F",
            "689F9B494204F6C96EA76F08F6CF446B",
            "4AD20190893B995A6AA45C222990B67B",
            "07EB84C0937B577F2AF5E4D0823EC3C0",
            "3CBFAACD3A3DE3540929DEC3FC41A28E",
            "C7FC39BE92BF0FE0D04B150DDC117270",
        )

    }
}
