/*
 * Receiver that answers sleep events with RESULT_CANCELED and every other message type with
 * RESULT_OK.
 */
package com.evlaria.babymonitor3g.common

import android.app.Activity
import com.evlaria.babymonitor3g.data.model.messaging.MessageType

class ParentMessageReceiver : BroadcastMessageReceiver() {

    override fun resolveResultCode(messageType: MessageType, data: String?): Int {
        return when (messageType) {
            MessageType.SLEEP_EVENT -> Activity.RESULT_CANCELED
            else -> Activity.RESULT_OK
        }
    }
}
