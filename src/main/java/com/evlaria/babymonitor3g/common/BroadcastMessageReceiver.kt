/*
 * Ties a broadcast receiver for the app's messaging action to an activity's lifecycle and turns
 * each received message into an ordered-broadcast result code. register stores the activity and
 * adds this object as a lifecycle observer. The lifecycle callbacks then register and unregister
 * the inner receiver, either on start and stop or on create and destroy, depending on
 * autoRegister. When a broadcast arrives, its message type and data are read and passed to
 * resolveResultCode, which subclasses implement.
 */
package com.evlaria.babymonitor3g.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.evlaria.babymonitor3g.data.model.messaging.MessageType
import com.evlaria.babymonitor3g.service.CloudMessagingService
import com.squareup.moshi.Moshi
import logging.Logger

/**
 * Base for receivers of the "com.evlaria.babymonitor3g.fms" broadcast. Each subclass picks the result
 * code that is sent back for every message.
 */
abstract class BroadcastMessageReceiver : LifecycleObserver {

    /**
     * Set by register and cleared on destroy; while it is null, the lifecycle callbacks neither
     * register nor unregister anything.
     */
    private var activity: AppCompatActivity? = null

    private val moshiLazy: Lazy<Moshi> = lazy { createMoshi() }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val messageType = with(CloudMessagingService) { intent.getMessageType() }
            // A broadcast with no readable message type gets no result set, so any result it
            // already carries stays as it was.
            messageType ?: return
            val messageData = with(CloudMessagingService) { intent.getMessageData() }
            setResult(resolveResultCode(messageType, messageData), null, null)
        }
    }

    // true: the receiver follows start/stop; false: it stays registered from create to destroy
    private var autoRegister = true

    protected fun getActivity(): AppCompatActivity? {
        return activity
    }

    protected fun getMoshi(): Moshi {
        return moshiLazy.value
    }

    private fun createMoshi() = Moshi.Builder().build()

    /**
     * Must be called for any registration to happen, since the lifecycle callbacks only act on the
     * activity stored here.
     */
    fun register(activity: AppCompatActivity, autoRegister: Boolean = true) {
        this.activity = activity
        this.autoRegister = autoRegister
        activity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun onCreate() {
        if (autoRegister) return
        Logger.log("Message receiver registered")
        val intentFilter = IntentFilter("com.evlaria.babymonitor3g.fms")
        activity?.let {
            ContextCompat.registerReceiver(it, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        try {
            activity?.unregisterReceiver(receiver)
        } catch (ignored: Exception) {
            // the receiver may not be registered
        } finally {
            // Runs whether or not unregistering succeeded, so the activity reference is always
            // dropped on destroy.
            activity = null
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onStart() {
        if (!autoRegister) return

        val intentFilter = IntentFilter("com.evlaria.babymonitor3g.fms")
        activity?.let {
            ContextCompat.registerReceiver(it, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop() {
        if (!autoRegister) return

        try {
            activity?.unregisterReceiver(receiver)
        } catch (ignored: Exception) {
            // the receiver may not be registered
        }
    }

    abstract fun resolveResultCode(messageType: MessageType, data: String?): Int
}
