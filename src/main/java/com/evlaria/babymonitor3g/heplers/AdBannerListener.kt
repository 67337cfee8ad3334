/*
 * Banner ad listener: each failed load is reported to Crashlytics and the app log with its error
 * code in the message, and each successful load is logged.
 */
package com.evlaria.babymonitor3g.heplers

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import logging.Logger

internal class AdBannerListener : AdListener() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        // Wrapping the code in one Exception lets the same object go to both Crashlytics and
        // Logger.logException.
        val exception = Exception("AdFailedToLoad code ${loadAdError.code}")
        FirebaseCrashlytics.getInstance().recordException(exception)
        Logger.logException(exception)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        Logger.log("AdListener banner loaded")
    }

}
