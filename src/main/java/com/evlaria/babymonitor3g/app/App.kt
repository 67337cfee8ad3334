package com.evlaria.babymonitor3g.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.connection.ConnectionMonitor
import app.di.AppComponent
import app.di.AppModule
import app.di.DaggerAppComponent
import app.settings.SharedPrefs
import app.ui.extensions.notificationManager
import com.evlaria.babymonitor3g.R
import java.util.UUID
import javax.inject.Inject

/**
 * The application: creates the component and hands it out; callers reach it as
 * App.getApp(context).component.
 */
open class App : Application() {

    val component: AppComponent by lazy { DaggerAppComponent(AppModule(this)) }

    @Inject
    lateinit var rxShared: SharedPrefs

    @Inject
    lateinit var firebaseState: ConnectionMonitor

    override fun onCreate() {
        super.onCreate()
        component.inject(this)
        createChannel()
    }

    /** The channel NotificationHelper posts the link, sleep-event, unlink and deleted notifications to. */
    private fun createChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val name = getString(R.string.chan_notifications)
        // High, as the sleep-event alerts ask.
        val channel = NotificationChannel("com.evlaria.babymonitor3g.fms", name, NotificationManager.IMPORTANCE_HIGH).apply {
            description = getString(R.string.desc_notifications)
        }
        notificationManager.createNotificationChannel(channel)
    }

    companion object {
        // Set once a paywall has been passed; nothing reads it yet.
        private var ready = false

        @JvmStatic
        fun getApp(context: Context): App = context.applicationContext as App

        /** A new random id: the install id until one is stored. */
        @JvmStatic
        fun defaultUserId(): String = UUID.randomUUID().toString()

        @JvmStatic
        fun getDeviceModel(): String = "${Build.MANUFACTURER} ${Build.MODEL}"

        @JvmStatic
        fun setReady(ready: Boolean) {
            this.ready = ready
        }
    }
}
