/*
 * Receiver that, for linked messages, asks the hosting activity whether the notification should be
 * dismissed and reports the answer as a result code. Other message types always get RESULT_OK.
 */
package com.evlaria.babymonitor3g.common

import android.app.Activity
import com.evlaria.babymonitor3g.data.model.messaging.LinkedMessage
import com.evlaria.babymonitor3g.data.model.messaging.MessageType
import logging.Logger

class LinkedMessageReceiver : BroadcastMessageReceiver() {

    interface NotificationDismisser {
        fun shouldDismiss(message: LinkedMessage): Boolean
    }

    override fun resolveResultCode(messageType: MessageType, data: String?): Int {
        return when (messageType) {
            MessageType.LINKED -> {
                val linkedMessage = LinkedMessage.deserialize(data, getMoshi())
                val activity = getActivity()
                val dismisser = activity as? NotificationDismisser
                // With no activity, or an activity that doesn't implement NotificationDismisser,
                // the answer is false and RESULT_OK is returned.
                val dismissNotif = dismisser?.shouldDismiss(linkedMessage) ?: false
                Logger.log("Linked message receiver, dismissNotif: $dismissNotif")
                if (dismissNotif) Activity.RESULT_CANCELED else Activity.RESULT_OK
            }
            else -> Activity.RESULT_OK
        }
    }
}
