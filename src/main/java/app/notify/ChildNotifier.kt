/*
 * Keeps one low-importance, ongoing notification for the station under a fixed id.
 * buildNotification creates the channel on Android O and later and renders the current connection
 * state. onStateChanged stores a new state and reposts under the same id, so the visible entry is
 * replaced rather than duplicated, and dismiss removes it.
 */
package app.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import app.res.ResourceIds
import com.evlaria.babymonitor3g.data.model.child_parent.ChildConnectionsState
import com.evlaria.babymonitor3g.R

/**
 * The station's ongoing notification while the child service runs: it says how many parents are
 * connected, and a tap opens the app.
 */
class ChildNotifier(private val context: Context) {

    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Starts as DISCONNECTED, so a notification built before any onStateChanged call shows that
     * text.
     */
    private var state = ChildConnectionsState.DISCONNECTED

    fun buildNotification(): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset it, so this can run on every
            // rebuild.
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(ResourceIds.appName), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // If there is no launch intent, the notification gets no tap action instead of failing.
        val contentIntent = launch?.let {
            PendingIntent.getActivity(context, NOTIFICATION_ID, it, PendingIntent.FLAG_IMMUTABLE)
        }
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_bell_small_notification)
            .setContentTitle(context.getString(ResourceIds.appName))
            .setContentText(context.getString(state.stringRes))
            .setContentIntent(contentIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
    }

    fun onStateChanged(state: ChildConnectionsState) {
        this.state = state
        manager.notify(NOTIFICATION_ID, buildNotification())
    }

    fun dismiss() {
        manager.cancel(NOTIFICATION_ID)
    }

    companion object {
        const val NOTIFICATION_ID = 1112
        private const val CHANNEL_ID = "com.evlaria.babymonitor3g.station"
    }
}
