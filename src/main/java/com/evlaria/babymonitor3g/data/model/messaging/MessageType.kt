/*
 * Lists the kinds of message the app handles and maps a name string to its constant.
 */
package com.evlaria.babymonitor3g.data.model.messaging

import logging.logException

enum class MessageType {
    WEEK_DISCOUNT, TRIAL_DISCOUNT, TURN_TO_MONTHLY, SLEEP_EVENT, LINKED, UNPAIRED, MANUAL_PAIRED,
    UPDATE_CONFIG, SUBSCRIPTION_CANCELED, SUBSCRIPTION_CHANGED, DELETED, OTHER_DEVICE_DELETED;
    
    companion object {
        fun get(messageType: String?): MessageType? {
            return try {
                // Null input yields null without logging. A name that matches no constant exactly
                // is logged and also yields null.
                messageType?.let { valueOf(messageType) }
            } catch (e: IllegalArgumentException) {
                logException(e)
                null
            }
        }
    }
}
