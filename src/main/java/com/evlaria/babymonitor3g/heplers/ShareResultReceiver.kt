/*
 * Receives the share result broadcast and, when it names the target the user picked, logs it and
 * asks ShareResultHelper to show its thank-you dialog.
 */
package com.evlaria.babymonitor3g.heplers

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import logging.Logger

class ShareResultReceiver(
    private val helper: ShareResultHelper,
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A broadcast without EXTRA_CHOSEN_COMPONENT, or a null intent, is dropped without showing
        // anything.
        val componentName: ComponentName = intent?.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT) ?: return
        Logger.log("result: $componentName")
        helper.onShareResult()
    }
}
