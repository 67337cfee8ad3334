package com.evlaria.babymonitor3g.heplers

import android.content.Context
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus

class ConsentHelper(private val appContext: Context) {

    /**
     * Null until setPersonalized runs. AdHelper reads this cached value rather than asking the
     * SDK.
     */
    var consentStatus: ConsentStatus? = null
        private set
    private val consentInformation by lazy {
        ConsentInformation.getInstance(appContext)
    }

    val isInEea: Boolean
        get() = consentInformation.isRequestLocationInEeaOrUnknown

    val isConsentUnknown: Boolean
        get() = isInEea && consentStatus == ConsentStatus.UNKNOWN


    fun setPersonalized(isConsentGranted: Boolean) {
        val status = if (isConsentGranted) {
            ConsentStatus.PERSONALIZED
        } else {
            ConsentStatus.NON_PERSONALIZED
        }
        // Stored in the consent SDK first, then cached here.
        consentInformation.setConsentStatus(status)
        consentStatus = status
    }


    class ConsentException : Exception()
}
