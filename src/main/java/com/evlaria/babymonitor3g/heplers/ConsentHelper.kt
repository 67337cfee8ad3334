package com.evlaria.babymonitor3g.heplers

import android.content.Context
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus

class ConsentHelper(private val appContext: Context) {

    /**
     * The status the consent SDK has stored, UNKNOWN until a choice is made. AdHelper reads it.
     */
    val consentStatus: ConsentStatus?
        get() = consentInformation.consentStatus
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
        // Stored in the consent SDK, which consentStatus reads.
        consentInformation.setConsentStatus(status)
    }


    class ConsentException : Exception()
}
