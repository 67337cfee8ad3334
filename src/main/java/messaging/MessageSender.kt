package messaging

import com.evlaria.babymonitor3g.data.model.messaging.MessageType

/**
 * Hands a received push message on to the app's screens (CloudMessagingService).
 */
interface MessageSender {
    fun send(type: MessageType, message: String?)
}
