/*
 * Broadcast receiver that cancels the notification whose id comes in the "notification_id" extra
 * of a CANCEL_NOTIFICATION broadcast; other actions, a missing extra (read as -1) and a null
 * context are ignored.
 */
package com.evlaria.babymonitor3g.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.ui.extensions.notificationManager

class NotificationRemover : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "com.evlaria.babymonitor3g.notification.CANCEL_NOTIFICATION") {
            val notificationId = intent.getIntExtra("notification_id", -1)
            if (notificationId != -1 && context != null) {
                context.notificationManager?.cancel(notificationId)
            }
        }
    }

    companion object {

    }
}
