/*
 * Reacts to subscription-change messages by logging an analytics event. For on-hold and recovered
 * changes, it also posts a notification that opens either the in-app subscription screen or the
 * store's subscription page. handleMessage is the entry point: it filters the payload, parses it
 * with the generated adapter, ensures the channel exists, then branches on the change type.
 * showNotification picks the tap target from the SKU. The companion's buildSubscriptionsIntent is
 * public and needs no instance.
 */
package app.alerts

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import app.data.firebase.fromJsonOrNull
import app.settings.SharedPrefs as AppSettings
import app.ui.extensions.notificationManager
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.messaging.SubscriptionChangedMessage
import com.evlaria.babymonitor3g.data.model.messaging.SubscriptionChangedMessageJsonAdapter
import com.evlaria.babymonitor3g.notification.NotificationHelper
import com.evlaria.babymonitor3g.ui.main.MainActivity
import com.squareup.moshi.Moshi
import javax.inject.Inject

class SubscriptionNotifier(private val context: Context) {

    @Inject
    lateinit var shared: AppSettings

    @Inject
    lateinit var moshi: Moshi

    private val channelId = "com.evlaria.babymonitor3g.subscriptions"

    /**
     * Lazy because the injected moshi is only set in the init block, which runs after this
     * property's declaration.
     */
    private val adapter by lazy { SubscriptionChangedMessageJsonAdapter(moshi) }

    init {
        App.getApp(context).component.inject(this)
    }

    /**
     * Called before every notification. Creating a channel with an existing ID does not add a
     * second channel.
     */
    private fun createChannel() {
        val name = context.getString(R.string.chan_subscription_notifications)
        val descriptionText = context.getString(R.string.desc_subscription_notifications)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val mChannel = NotificationChannel(channelId, name, importance).apply {
            description = descriptionText
        }
        context.notificationManager.createNotificationChannel(mChannel)
    }

    private fun createDefaultIntent(): PendingIntent {
        val intent = MainActivity.createIntent(
            context,
            MainActivity.FragmentType.SUBSCRIPTION
        )
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        // The truncated current time serves as request code, so PendingIntents made in different
        // milliseconds get distinct codes. FLAG_UPDATE_CURRENT then does not rewrite the intent of
        // an earlier notification.
        return PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun createSkuIntent(sku: String): PendingIntent {
        val intent = buildSubscriptionsIntent(sku)
        return PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun showNotification(title: String, description: String, sku: String?) {
        // A null SKU, as passed by notifyRecovered, opens the app's subscription screen. Otherwise
        // the tap leads to the store page for that SKU.
        val pendingIntent = if (sku == null) {
            createDefaultIntent()
        } else {
            createSkuIntent(sku)
        }
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(NotificationHelper.getSmallIconRes())
            .setContentTitle(title)
            .setContentText(description)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
        // Using the time as notification ID posts each alert as a new notification instead of
        // replacing the previous one.
        context.notificationManager.notify(
            System.currentTimeMillis().toInt(),
            builder.build()
        )
    }

    private fun notifyOnHold(sku: String?) {
        val title = context.getString(R.string.notif_title_subscription_on_hold)
        val description = context.getString(R.string.notif_subscription_on_hold)
        showNotification(title, description, sku)
    }

    private fun notifyRecovered() {
        val title = context.getString(R.string.notif_title_subscription_recovered)
        val description = context.getString(R.string.notif_subscription_recovered)
        showNotification(title, description, null)
    }

    fun handleMessage(payload: String?) {
        if (payload == null) return

        // While the screenOn setting is false, nothing is parsed, logged or shown. The !! throws
        // if the setting is null.
        if (!shared.screenOn.get()!!) return

        // A null result from fromJsonOrNull ends the call before any channel is created or event
        // is logged.
        val message = adapter.fromJsonOrNull(payload) ?: return
        createChannel()
        when (message.type) {
            SubscriptionChangedMessage.ChangeType.SUBSCRIPTION_ON_HOLD -> {
                Firebase.analytics
                    .logEvent("subscription_on_hold") {}
                notifyOnHold(message.sku)
            }
            SubscriptionChangedMessage.ChangeType.SUBSCRIPTION_RECOVERED -> {
                Firebase.analytics
                    .logEvent("subscription_recovered") {}
                notifyRecovered()
            }
            // Grace-period, renewed and paused changes are only logged and show no notification.
            SubscriptionChangedMessage.ChangeType.SUBSCRIPTION_IN_GRACE_PERIOD -> {
                Firebase.analytics
                    .logEvent("subscription_grace_period") {}
            }
            SubscriptionChangedMessage.ChangeType.SUBSCRIPTION_RENEWED -> {
                Firebase.analytics
                    .logEvent("subscription_renewed") {}
            }
            SubscriptionChangedMessage.ChangeType.SUBSCRIPTION_PAUSED -> {
                Firebase.analytics
                    .logEvent("subscription_paused") {}
            }
            else -> return
        }
    }

    companion object {
        /**
         * Builds a store subscriptions link with the SKU and this app's package as query
         * parameters. setPackage limits the VIEW intent to the Play Store app, so only that
         * package can handle it.
         */
        fun buildSubscriptionsIntent(sku: String): Intent {
            val url = StringBuilder("https://play.google.com/store/account/subscriptions")
                .append("?sku=")
                .append(sku)
                .append("&package=com.evlaria.babymonitor3g")
                .toString()
            return Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            )
                .apply {
                    setPackage("com.android.vending")
                }
        }
    }
}
