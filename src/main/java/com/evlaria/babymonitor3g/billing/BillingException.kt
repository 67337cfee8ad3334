/*
 * Turns a Play Billing response code into a typed exception so callers can catch a specific
 * failure instead of comparing integer codes. Each nested subclass is bound to one
 * BillingResponseCode. fromResult is the only path that also copies the result's debug message
 * onto the exception.
 */
package com.evlaria.babymonitor3g.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

/**
 * Each subclass fixes the code. debugMessage starts as null and is only set afterwards by
 * fromResult, which is why it is a var.
 */
sealed class BillingException(private val code: Int, private var debugMessage: String? = null) :
    Exception("Billing error, code: $code, message: $debugMessage ") {

    class ServiceDisconnectedException : BillingException(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
    class ServiceTimeoutException : BillingException(BillingClient.BillingResponseCode.SERVICE_TIMEOUT)
    class FeatureNotSupportedException : BillingException(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED)
    class ServiceUnavailableException : BillingException(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE)
    class BillingUnavailableException : BillingException(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
    class ItemUnavailableException : BillingException(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
    class DeveloperErrorException : BillingException(BillingClient.BillingResponseCode.DEVELOPER_ERROR)
    class FatalException : BillingException(BillingClient.BillingResponseCode.ERROR)
    class UserCanceledException : BillingException(BillingClient.BillingResponseCode.USER_CANCELED)
    class AlreadyOwnedException : BillingException(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
    class NotOwnedException : BillingException(BillingClient.BillingResponseCode.ITEM_NOT_OWNED)
    /**
     * The only subclass that takes its code from the caller, so codes with no dedicated class
     * still keep their raw value.
     */
    class UnknownException(code:Int) : BillingException(code)


    companion object {
        /**
         * The repository uses this for every non-OK BillingResult, both in query callbacks and
         * when a purchase flow fails to launch.
         */
        fun fromResult(result: BillingResult): BillingException = result.buildException()

        private fun BillingResult.buildException() =
            when (responseCode) {
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> ServiceDisconnectedException()
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> ServiceTimeoutException()
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> FeatureNotSupportedException()
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> ServiceUnavailableException()
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> BillingUnavailableException()
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> ItemUnavailableException()
                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> DeveloperErrorException()
                BillingClient.BillingResponseCode.ERROR -> FatalException()
                BillingClient.BillingResponseCode.USER_CANCELED -> UserCanceledException()
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> AlreadyOwnedException()
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> NotOwnedException()
                else-> UnknownException(responseCode)
            }.apply { debugMessage = this@buildException.debugMessage }

    }
}
