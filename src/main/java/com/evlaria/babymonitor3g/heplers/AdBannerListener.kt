package com.evlaria.babymonitor3g.heplers

import com.google.firebase.crashlytics.FirebaseCrashlytics
import f1.c
import f1.k_2
import logging.Logger

internal class AdBannerListener : c() {

    override fun onAdFailedToLoad(loadAdError: k_2) {
        super.onAdFailedToLoad(loadAdError)
        // Load failures are recorded as non-fatal Crashlytics exceptions carrying the error code,
        // and also logged.
        val exception = Exception("AdFailedToLoad code ${loadAdError.c()}")
        FirebaseCrashlytics.getInstance().recordException(exception)
        Logger.logException(exception)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        Logger.log("AdListener banner loaded")
    }

}
