/*
 * Turns serialized sleep-event messages into alerts. Both public methods deserialize the payload
 * with the injected Moshi. handleSleepMessage always shows a notification. dispatchSleepEvent
 * instead reads a setting chosen by event type and then drops the event, forwards the raw string
 * through the given MessageSender, or shows the notification locally. Injection runs in the init
 * block, so the injected fields are set once the constructor returns.
 */
package app.alerts

import android.content.Context
import app.data.firebase.recordException
import messaging.MessageSender
import app.settings.SharedPrefs as AppSettings
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.child_parent.EventType
import com.evlaria.babymonitor3g.data.model.messaging.MessageType
import com.evlaria.babymonitor3g.data.model.messaging.SleepEventMessage
import com.evlaria.babymonitor3g.notification.NotificationHelper
import com.squareup.moshi.Moshi
import javax.inject.Inject

class SleepEventDispatcher(
    private val appContext: Context
) {

    @Inject
    lateinit var moshi: Moshi

    @Inject
    lateinit var rxShared: AppSettings

    init {
        // Fills moshi and rxShared during construction, so every method can read them without
        // further setup.
        App.getApp(appContext).component.inject(this)
    }

    fun handleSleepMessage(sleepMessage: String?) {
        // This path has no try block, so any exception thrown by deserialize goes to the caller.
        val message = SleepEventMessage.deserialize(sleepMessage, moshi)
        NotificationHelper.showEventNotification(message, appContext)
    }

    fun dispatchSleepEvent(sleepMessage: String?, broadcast: MessageSender) {
        // A payload that fails to parse is recorded and dropped, so nothing is sent or shown for
        // it.
        val message = try {
            SleepEventMessage.deserialize(sleepMessage, moshi)
        } catch (e: Exception) {
            recordException(e)
            return
        }

        // Each group of event types reads its own setting. For example, an AWAKE event with
        // backgroundPolicy set to IN_BACKGROUND sends the original string, not a re-serialized
        // message, under SLEEP_EVENT. Event types not listed fall to else and are ignored.
        when (message.getEventType()) {
            // The !! makes a null setting throw here instead of acting like NEVER; the same holds
            // for each branch below.
            EventType.SLEEPING -> when (rxShared.batteryPolicy.get()!!) {
                NotificationMode.NEVER -> Unit
                NotificationMode.IN_BACKGROUND -> broadcast.send(MessageType.SLEEP_EVENT, sleepMessage)
                NotificationMode.ALWAYS -> showSleepNotification(message, appContext)
            }
            EventType.AWAKE -> when (rxShared.backgroundPolicy.get()!!) {
                NotificationMode.NEVER -> return
                NotificationMode.IN_BACKGROUND -> broadcast.send(MessageType.SLEEP_EVENT, sleepMessage)
                NotificationMode.ALWAYS -> showSleepNotification(message, appContext)
            }
            EventType.OFFLINE, EventType.LOST -> when (rxShared.wifiPolicy.get()!!) {
                NotificationMode.NEVER -> return
                NotificationMode.IN_BACKGROUND -> broadcast.send(MessageType.SLEEP_EVENT, sleepMessage)
                NotificationMode.ALWAYS -> showSleepNotification(message, appContext)
            }
            EventType.RESUME, EventType.ONLINE -> when (rxShared.recordPolicy.get()!!) {
                NotificationMode.NEVER -> return
                NotificationMode.IN_BACKGROUND -> broadcast.send(MessageType.SLEEP_EVENT, sleepMessage)
                NotificationMode.ALWAYS -> showSleepNotification(message, appContext)
            }
            EventType.BATLO, EventType.BATVERYLO -> when (rxShared.streamPolicy.get()!!) {
                NotificationMode.NEVER -> return
                NotificationMode.IN_BACKGROUND -> broadcast.send(MessageType.SLEEP_EVENT, sleepMessage)
                NotificationMode.ALWAYS -> showSleepNotification(message, appContext)
            }
            else -> return
        }
    }

    private fun showSleepNotification(message: SleepEventMessage, context: Context) {
        NotificationHelper.showEventNotification(message, context)
    }

}
