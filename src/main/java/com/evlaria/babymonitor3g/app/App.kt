package com.evlaria.babymonitor3g.app

import android.app.Application
import android.content.Context
import android.os.Build
import java.util.UUID

/**
 * The application: callers reach it as App.getApp(context). The component that it creates and
 * hands out comes in with AppComponent.
 */
open class App : Application() {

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
