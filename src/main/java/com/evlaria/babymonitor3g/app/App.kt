package com.evlaria.babymonitor3g.app

import android.app.Application
import java.util.UUID

/**
 * The application. Only what the settings store reads so far; the component and accessors are
 * issue 8's.
 */
open class App : Application() {

    companion object {
        /** A new random id: the install id until one is stored. */
        @JvmStatic
        fun defaultUserId(): String = UUID.randomUUID().toString()
    }
}
