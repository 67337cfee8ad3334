package messaging

import com.evlaria.babymonitor3g.data.model.messaging.MessageType

/**
 * Hands a received push message on to the app's screens (CloudMessagingService). Callers may also
 * invoke it directly.
 */
interface MessageSender {
    fun send(type: MessageType, message: String?)

    operator fun invoke(type: MessageType, message: String?) = send(type, message)
}
