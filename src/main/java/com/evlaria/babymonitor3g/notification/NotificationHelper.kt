/*
 * Builds and posts the app's notifications on one channel and cancels them by id. Link and
 * connection notices share id 1002, so each new one replaces the one before, while sleep-event
 * notices use id 1001 and sit beside them. Every builder takes its small icon from getSmallIconRes
 * and the same large parent drawable. Tapping a link notice opens MainActivity through
 * createPendingIntent, and tapping an event notice opens ParentActivity. The cancel methods take a
 * nullable context and do nothing when it is null.
 */
package com.evlaria.babymonitor3g.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import app.data.firebase.formatTime
import app.data.firebase.withNotificationId
import app.intents.ActivityIntents
import res.DrawableRes
import app.res.ResourceIds
import app.ui.extensions.notificationManager
import com.evlaria.babymonitor3g.data.model.child_parent.EventType
import com.evlaria.babymonitor3g.data.model.messaging.LinkedMessage
import com.evlaria.babymonitor3g.data.model.messaging.SleepEventMessage
import com.evlaria.babymonitor3g.ui.main.MainActivity
import com.evlaria.babymonitor3g.ui.parent.ParentActivity
import logging.Logger
import java.util.Locale

object NotificationHelper {
    
    /**
     * Picks between two bell drawables by API level: Android 8.1 (O_MR1) and newer get one, older
     * versions the other.
     */
    fun getSmallIconRes(): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) DrawableRes.ic_bell_small_notification
        else DrawableRes.ic_bell_small_notification_below_8_1

    /**
     * Posts under id 1002, replacing any link or connection notice already shown; it sets no
     * content intent.
     */
    fun showConnectionLostNotification(deviceName: String, context: Context) {
        // The vibration array alternates wait and buzz times in milliseconds: no delay, a 50 ms
        // buzz, a 100 ms pause, then a 50 ms buzz.
        val notificationBuilder = NotificationCompat.Builder(context, "com.evlaria.babymonitor3g.fms")
            .setSmallIcon(getSmallIconRes())
            .setContentTitle(context.getString(ResourceIds.notification_connection_lost_title))
            .setContentText(context.getString(ResourceIds.notification_connection_lost_text, deviceName))
            .setAutoCancel(true)
            .setVibrate(longArrayOf(0, 50, 100, 50))
            .setChannelId("com.evlaria.babymonitor3g.fms")
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, DrawableRes.ic_parent))

        context.notificationManager.notify(1002, notificationBuilder.build())
    }

    /**
     * Reuses id 1002 and the same layout as the connection-lost notice, so it overwrites that
     * notice when it is posted.
     */
    fun showConnectionRestoredNotification(deviceName: String, context: Context) {
        val notificationBuilder = NotificationCompat.Builder(context, "com.evlaria.babymonitor3g.fms")
            .setSmallIcon(getSmallIconRes())
            .setContentTitle(context.getString(ResourceIds.notification_connection_restored_title))
            .setContentText(context.getString(ResourceIds.notification_connection_lost_text, deviceName))
            .setAutoCancel(true)
            .setVibrate(longArrayOf(0, 50, 100, 50))
            .setChannelId("com.evlaria.babymonitor3g.fms")
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, DrawableRes.ic_parent))

        context.notificationManager.notify(1002, notificationBuilder.build())
    }

    /**
     * Shows the other device's name. Tapping opens MainActivity on its MAIN fragment, and the
     * extra action, labeled with the unlink button text, opens the DEVICES fragment.
     */
    fun showLinkSuccessNotification(linkedMessage: LinkedMessage, context: Context) {
        Logger.info("Show linked success notification: ${linkedMessage.otherName}")
        val notificationBuilder = NotificationCompat.Builder(context, "com.evlaria.babymonitor3g.fms")
            .setSmallIcon(getSmallIconRes())
            .setContentTitle(context.getString(ResourceIds.notification_link_success_title))
            .setContentText(context.getString(ResourceIds.notification_link_success_text, linkedMessage.otherName))
            .setAutoCancel(true)
            .setContentIntent(createPendingIntent(context, MainActivity.FragmentType.MAIN))
            .setVibrate(longArrayOf(0, 100, 100, 150))
            .setChannelId("com.evlaria.babymonitor3g.fms")
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, DrawableRes.ic_parent))

        notificationBuilder.addAction(
            DrawableRes.ic_bell,
            context.getString(ResourceIds.fragment_device_btn_unlink),
            createPendingIntent(context, MainActivity.FragmentType.DEVICES)
        )

        context.notificationManager.notify(1002, notificationBuilder.build())
    }

    /**
     * Returns without posting when getEventType yields null. Battery events form the title from
     * the event string plus the message description. Every other event forms it from the
     * capitalised child name plus the lowercased event string, so childName "baby" with the string
     * "Fell Asleep" gives "Baby fell asleep".
     */
    fun showEventNotification(message: SleepEventMessage, context: Context) {
        val eventType = message.getEventType() ?: return
        val title = when (eventType) {
            EventType.BATLO, EventType.BATVERYLO -> {
                val time = message.description
                "${context.getString(eventType.strResName)} $time"
            }
            else -> {
                context.getString(eventType.strResName).lowercase(Locale.getDefault()).let { childState ->
                    "${message.childName.replaceFirstChar { it.titlecase(Locale.getDefault()) }} $childState"
                }
            }
        }
        // The body text is the notification_event_text string filled with the event timestamp as
        // formatted by formatTime.
        val childTime = context.getString(ResourceIds.notification_event_text, formatTime(message.timeStampLong))

        // BATVERYLO waits 400 ms and then gives two 400 ms buzzes. AWAKE waits 600 ms and then
        // gives three 600 ms buzzes. All other events give two short 100 ms buzzes.
        val vibrator = when (eventType) {
            EventType.BATVERYLO -> longArrayOf(400, 400, 400, 400)
            EventType.AWAKE -> longArrayOf(600, 600, 600, 600, 600, 600)
            else -> longArrayOf(100, 100, 100, 100)
        }
        // Android 9 and later get PRIORITY_HIGH, older versions PRIORITY_MAX; from Android 8 on,
        // the channel's importance governs instead of this value.
        val priority = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) NotificationCompat.PRIORITY_HIGH else NotificationCompat.PRIORITY_MAX
        val intent = ActivityIntents.createIntent(context, ParentActivity::class.java, arrayOf())
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The request code is the clock time cut to its low 32 bits, so calls get differing codes.
        // FLAG_UPDATE_CURRENT refreshes extras if a code repeats, and FLAG_IMMUTABLE is mandatory
        // when targeting Android 12 and later.
        val pendingIntent = PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notificationBuilder = NotificationCompat.Builder(context, "com.evlaria.babymonitor3g.fms")
            .setSmallIcon(getSmallIconRes())
            .setContentTitle(title)
            .setContentText(childTime)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setVibrate(vibrator)
            .setChannelId("com.evlaria.babymonitor3g.fms")
            .setPriority(priority)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, DrawableRes.ic_parent))

        // A new event replaces the previous event notice but leaves the link or connection notice
        // under 1002 in place.
        context.notificationManager.notify(1001, notificationBuilder.build())
    }

    /**
     * Clears only id 1002, the link and connection notices.
     */
    fun cancelLinkNotification(context: Context?) {
        context?.notificationManager?.cancel(1002)
    }

    fun cancelAllNotifications(context: Context?) {
        if (context != null) {
            context.notificationManager.cancel(1001)
            context.notificationManager.cancel(1002)
        }
    }

    /**
     * Opens MainActivity on the given fragment, clearing activities above it. It attaches
     * notification id 1002 through withNotificationId and draws its request code from the clock,
     * as showEventNotification does.
     */
    private fun createPendingIntent(context: Context, type: MainActivity.FragmentType): PendingIntent {
        val intent = MainActivity.createIntent(context, type)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            intent.withNotificationId(1002),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
}
