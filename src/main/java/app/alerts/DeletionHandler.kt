/*
 * Handles a deletion message for this device's room. The message is deserialized, and when no room
 * is current or the current room matches the message's roomId, a DeviceDeleted broadcast goes out
 * and room access is deleted. Once that deletion completes, the stored room ids are cleared and a
 * connection-lost notification names who deleted it. Dependencies come from the app component
 * during construction.
 */
package app.alerts

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.data.firebase.recordException
import app.melrevel.RoomAccessRepository
import app.settings.SharedPrefs
import app.util.RxTransformers
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.BroadcastNames
import com.evlaria.babymonitor3g.data.model.messaging.DeletionMessage
import com.evlaria.babymonitor3g.notification.NotificationHelper
import com.squareup.moshi.Moshi
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject

class DeletionHandler(private val context: Context) {

    /**
     * Injection runs in init, so the lateinit fields are set before any handleDeletion call.
     */
    init { App.getApp(context).component.inject(this) }

    @Inject
    lateinit var moshi: Moshi

    @Inject
    lateinit var access: RoomAccessRepository

    @Inject
    lateinit var shared: SharedPrefs

    private val localBroadcastManager: LocalBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(
            context
        )
    }

    fun handleDeletion(messageString: String?) {
        // A null or unreadable message ends handling with no effect.
        val message = DeletionMessage.deserialize(messageString, moshi)
            ?: return

        // An empty or missing current room counts as a match, so deletion proceeds even when no
        // room is recorded.
        if (access.currentRoomId.value.isNullOrEmpty() || access.currentRoomId.value == message.roomId) {
            // The broadcast goes out before deletion starts, so listeners are notified even if
            // deleteRoomAccess later fails.
            localBroadcastManager.sendBroadcast(BroadcastNames.DeviceDeleted.intent)
            access.deleteRoomAccess()
                .compose(RxTransformers.completableTransformer())
                .subscribeBy(
                    onError = { recordException(it) },
                    onComplete = { onDeleted(message) }
                )
        }
    }

    /**
     * Runs only after deleteRoomAccess completes. On error, only the exception is recorded and the
     * stored room ids stay.
     */
    private fun onDeleted(message: DeletionMessage) {
        // Both the in-memory relay and the persisted pref are set to an empty string, which the
        // room check above treats as no room.
        access.currentRoomId.accept("")
        shared.roomId.set("")
        NotificationHelper.showConnectionLostNotification(message.deletedBy, context)
    }
}
