/*
 * Receives Firebase Cloud Messaging pushes, turns the "type" data field into a MessageType, and
 * routes each type to a lazily built handler, a settings flag, an analytics event or a local
 * broadcast. Discount pushes can be forwarded through send. send wraps a type and its message in
 * an ordered broadcast limited to this package. orderedReceiver runs last on that broadcast and
 * shows sleep, linked or unpaired notifications only while the result is still RESULT_OK. Settings
 * are injected in onCreate, which must run before anything reads shared. The companion holds topic
 * subscription, token fetching as a Single, and the intent extra helpers used by both ends of the
 * broadcast.
 */
package com.evlaria.babymonitor3g.service

import app.alerts.DeletionHandler
import app.alerts.FirebaseTokenSync
import app.alerts.PairingNotifier
import app.alerts.SleepEventDispatcher
import app.alerts.SubscriptionNotifier
import app.alerts.UserProgressTracker
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.BroadcastNames
import com.evlaria.babymonitor3g.data.model.analytics.UserProgressState
import com.evlaria.babymonitor3g.data.model.messaging.MessageType
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.data.firebase.recordException
import javax.inject.Inject
import logging.Logger
import messaging.MessageSender
import io.reactivex.rxjava3.core.Single
import app.settings.SharedPrefs as AppSettings

class CloudMessagingService : FirebaseMessagingService(), MessageSender {

    /**
     * lateinit with no default, so reading it before injection in onCreate throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var shared: AppSettings

    /**
     * Each handler is created on first use with the application context, so a push only builds the
     * handlers its type reaches.
     */
    private val linkHandler: PairingNotifier by lazy {
        PairingNotifier(applicationContext)
    }
    private val sleepHandler: SleepEventDispatcher by lazy {
        SleepEventDispatcher(applicationContext)
    }
    private val subscriptionHandler: SubscriptionNotifier by lazy {
        SubscriptionNotifier(applicationContext)
    }
    private val deletedHandler: DeletionHandler by lazy {
        DeletionHandler(applicationContext)
    }
    private val localBroadcastManager: LocalBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(applicationContext)
    }
    private val tokenHandler: FirebaseTokenSync by lazy {
        FirebaseTokenSync(applicationContext)
    }
    private val disposables = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()
        // Must run before onMessageReceived or onNewToken, since both rely on injected settings.
        App.getApp(applicationContext).component.inject(this)
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy, so anything added to disposables is disposed while the
        // service still exists.
        disposables.clear()
        super.onDestroy()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.log("Received FCM: $remoteMessage ")
        // A null result covers both a missing "type" key and a value MessageType.get does not
        // recognise.
        val messageType = MessageType.get(remoteMessage.data["type"])

        if (messageType == null) {
            val exceptionMessage = "Undefined FCM type: ${remoteMessage.data["type"]}"
            Logger.log(exceptionMessage)
            // Reported as a non-fatal exception, and the push is then dropped without reaching any
            // handler.
            FirebaseCrashlytics.getInstance().recordException(Exception(exceptionMessage))
            return
        }
        // May be null. Every branch passes it on as is, except SUBSCRIPTION_CANCELED, which stores
        // an empty string instead.
        val message = remoteMessage.data["message"]

        when(messageType) {
            MessageType.WEEK_DISCOUNT, MessageType.TRIAL_DISCOUNT,
            MessageType.TURN_TO_MONTHLY -> {
                Firebase.analytics.logEvent("received_discount") {
                    param("type", messageType.name)
                }
                // Every discount push is counted in analytics, but it is broadcast through send
                // only when the autoStart setting is true.
                val isAutoStart = shared.autoStart.get()
                if (isAutoStart) {
                    send(messageType, message)
                }
            }
            MessageType.SLEEP_EVENT   -> sleepHandler.dispatchSleepEvent(message, this)
            MessageType.LINKED        -> {
                linkHandler.handlePairing(message, this)
                // Progress advances only on LINKED; UNPAIRED leaves the tracked state unchanged.
                UserProgressTracker.advanceState(UserProgressState.LinkNotificationSuccess)
                Firebase.analytics.logEvent("received_linked_success") { }
            }
            MessageType.UNPAIRED      -> linkHandler.handleUnpairing(message, this)
            MessageType.UPDATE_CONFIG -> {
                Logger.log("Get update config notifiacation")
                // Only a flag is set here; this class never reads it.
                shared.shouldUpdateConfig.set(true)
            }
            // Kept until SubscriptionCancelledDialog shows it on the main screen.
            MessageType.SUBSCRIPTION_CANCELED -> shared.cancellationMessage.set(message.orEmpty())
            MessageType.SUBSCRIPTION_CHANGED      -> subscriptionHandler.handleMessage(message)
            MessageType.DELETED -> deletedHandler.handleDeletion(message)
            MessageType.OTHER_DEVICE_DELETED -> {
                // LocalBroadcastManager delivers only within this process, so only in-app
                // receivers see RoomChanged.
                localBroadcastManager.sendBroadcast(BroadcastNames.RoomChanged.getIntent())
                Logger.log("Other device deleted msg")
            }
            else -> {}
        }
    }

    override fun send(type: MessageType, message: String?) {
        // setPackage keeps delivery inside this app. The broadcast starts with RESULT_OK and
        // passes through ordered receivers before orderedReceiver gets it last.
        Intent("com.evlaria.babymonitor3g.fms").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setPackage(packageName)
                .putMessageData(message).putMessageType(type)
                .let { sendOrderedBroadcast(it, null, orderedReceiver, null, Activity.RESULT_OK, null, null) }
    }

    override  fun onNewToken(token: String) {
        super.onNewToken(token)
        // On token rotation, the topic subscription is renewed before the new token is saved
        // through tokenHandler.
        subscribeToPushTopic()
        tokenHandler.saveToken(token)
    }

    // Final receiver of the ordered broadcast: acts only if no earlier receiver changed the result code.
    private val orderedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // The action check also rejects any intent that reuses this receiver without the
            // service's action string.
            if (resultCode == Activity.RESULT_OK && intent.action == "com.evlaria.babymonitor3g.fms") {
                val receivedType: MessageType? = intent.getMessageType()
                // A missing or unrecognised type extra ends handling quietly.
                receivedType ?: return
                val message: String? = intent.getMessageData()
                // Only these three types produce a notification here; discount types and all
                // others fall to the empty else.
                when (receivedType) {
                    MessageType.SLEEP_EVENT -> sleepHandler.handleSleepMessage(message)
                    MessageType.LINKED      -> linkHandler.showLinkedNotification(message)
                    MessageType.UNPAIRED    -> linkHandler.showUnlinkedNotification(message)
                    else -> {}
                }
            }
        }
    }

    companion object {

        fun subscribeToPushTopic() {
            // Failures are only recorded; this method never retries.
            FirebaseMessaging.getInstance().subscribeToTopic("PUSH_RC")
                .addOnFailureListener { it.recordException() }
        }

        fun Intent.getMessageData(): String? = getStringExtra("MESSAGE_DATA_EXTRA")

        /**
         * The type is read back through MessageType.get, the same lookup onMessageReceived uses on
         * raw pushes.
         */
        fun Intent.getMessageType(): MessageType? = MessageType.get(getStringExtra("MESSAGE_TYPE_EXTRA"))

        fun Intent.putMessageData(data: String?): Intent = putExtra("MESSAGE_DATA_EXTRA", data)

        /**
         * Stores the enum's name, so it pairs with getMessageType under the same extra key.
         */
        fun Intent.putMessageType(type: MessageType): Intent = putExtra("MESSAGE_TYPE_EXTRA", type.name)

        /**
         * Bridges the Firebase Task into RxJava: a success emits the token and a failure emits the
         * exception. Disposing the Single does not cancel the underlying task.
         */
        fun getDefaultFCM(): Single<String> =  Single.create { emitter ->
            FirebaseMessaging.getInstance()
                    .token
                    .addOnSuccessListener { token -> emitter.onSuccess(token) }
                    .addOnFailureListener { e -> emitter.onError(e) }
        }
    }
}
