/*
 * Handles pairing and unpairing messages. A linked message stores the room id and, when present,
 * the child id, and is then forwarded through a MessageSender. An unlinked message is parsed only
 * to check it before forwarding. The show methods post notifications, and an unlink that asks for
 * it also clears the stored room and deletes room access. Dependencies are injected from the app
 * component in init.
 */
package app.alerts

import android.content.Context
import app.data.firebase.recordException
import app.melrevel.RoomAccessRepository
import logging.Logger
import messaging.MessageSender
import app.sharing.CloudRepository
import app.settings.SharedPrefs
import app.sharing.SessionRepository
import app.util.withErrorHandling
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.messaging.LinkedMessage
import com.evlaria.babymonitor3g.data.model.messaging.MessageType
import com.evlaria.babymonitor3g.data.model.messaging.UnlinkedMessage
import com.evlaria.babymonitor3g.notification.NotificationHelper
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import javax.inject.Inject

class PairingNotifier(private val activityContext: Context) {

    @Inject
    lateinit var shared: SharedPrefs

    @Inject
    lateinit var firebaseAccess: RoomAccessRepository

    @Inject
    lateinit var settings: CloudRepository

    @Inject
    lateinit var userRepository: SessionRepository

    @Inject
    lateinit var moshi: Moshi

    /**
     * Collects the subscriptions started by exitRoom.
     */
    private val disposables = CompositeDisposable()

    init {
        App.getApp(activityContext).component.inject(this)
    }

    companion object

    private fun exitRoom() {
        // The stored room id is cleared at once, before the remote deletion starts.
        shared.roomId.set("")
        disposables += firebaseAccess
            .deleteRoomAccess()
            .withErrorHandling()
    }

    fun showLinkedNotification(message: String?) {
        Logger.log("Show notif with message: $message")
        val linkedMessage = LinkedMessage.deserialize(message, moshi)
        NotificationHelper.showLinkSuccessNotification(linkedMessage, activityContext)
    }

    fun handlePairing(messageString: String?, broadcast: MessageSender) {
        // A message that throws while deserializing is recorded and dropped, so no state changes
        // and nothing is forwarded.
        val message =
                    try { LinkedMessage.deserialize(messageString, moshi) }
                    catch (e: Exception) { recordException(e); return }

        Logger.log("Paired by notification")
        // The room id is written to both prefs and the relay, so persisted and in-memory state
        // agree.
        shared.roomId.set(message.roomId)
        firebaseAccess.currentRoomId.accept(message.roomId)
        val childId = message.childId
        // A missing or empty childId leaves the previously selected device id in place.
        if (childId != null && childId.isNotEmpty()) {
            Logger.log("Selected child set: ${message.childId}")
            shared.deviceId.set(message.childId)
        }
        // The original string is forwarded, not the parsed object.
        broadcast.send(MessageType.LINKED, messageString)
    }

    fun showUnlinkedNotification(jsonString: String?) {
        val message = UnlinkedMessage.deserialize(jsonString, moshi)
        NotificationHelper.showConnectionLostNotification(message.deviceName, activityContext)
        // The notification is always shown; the room is left only when the message asks for it.
        if (message.shouldExitRoom) exitRoom()
    }

    fun handleUnpairing(messageString: String?, broadcast: MessageSender) {
        // The event is logged before parsing, so it also counts messages that fail to parse.
        Firebase.analytics.logEvent("received_unlink") { }
        // The parsed result is discarded; parsing only decides whether the raw string is
        // forwarded.
        try { UnlinkedMessage.deserialize(messageString, moshi) }
            catch (e: Exception) { recordException(e); return }

        broadcast.send(MessageType.UNPAIRED, messageString)
    }
}
