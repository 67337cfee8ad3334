package com.evlaria.babymonitor3g.ui.main

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.evlaria.babymonitor3g.ui.onboarding.BoardingMainFragment
import com.evlaria.babymonitor3g.ui.pairing.PairingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowLooper

/**
 * The host's part of a start: opens the launcher activity as a user does, lets each screen run its
 * delays, follows the screens it starts, and prints which activity and fragments are up with their texts.
 * On a first start that is pairing's onboarding.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun start() {
        val up = launch(RuntimeEnvironment.getApplication())
        println(report(up))
        // A first start with no room finds no pending link and ends in pairing, at its onboarding.
        assertEquals(PairingActivity::class.java, up.javaClass)
        assertTrue((up as PairingActivity).supportFragmentManager.fragments.any { it is BoardingMainFragment })
    }

    companion object {
        /**
         * Starts the app's launcher activity and follows the activities it starts; returns the last one.
         * The phone has a back camera and Play services (robolectric.properties), creates the services
         * that the app binds, and a user allows each permission that the app asks for.
         */
        fun launch(context: android.content.Context, seconds: Long = 10): Activity {
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
            val launcher = context.packageManager.queryIntentActivities(intent, 0).first().activityInfo
            ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
            System.setProperty("robolectric.bindRealServices", "true")
            try {
                var activity = open(intent.setClassName(launcher.packageName, launcher.name))
                repeat(seconds.toInt() * 10) {
                    ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
                    Thread.sleep(100) // the real clock, which Rx timers read, keeps up with the looper's
                    val next = shadowOf(activity).nextStartedActivity
                    if (next?.action == PackageManager.ACTION_REQUEST_PERMISSIONS) allow(activity, next)
                    else if (next?.component?.packageName == context.packageName) activity = open(next)
                }
                return activity
            } finally {
                System.clearProperty("robolectric.bindRealServices")
            }
        }

        /** A user taps Allow on the permission dialog that the intent asks for. */
        private fun allow(activity: Activity, request: Intent) {
            val asked = shadowOf(activity).lastRequestedPermission
            shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }

        fun open(intent: Intent): Activity = build(intent).setup().get()

        fun build(intent: Intent): ActivityController<out Activity> = println("started: ${intent.component!!.className}").let {
            // A process holds one application: the view-model factory that an earlier test kept goes.
            ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
            Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
        }

        fun report(activity: Activity): String = buildString {
            appendLine("activity: ${activity.javaClass.name}")
            if (activity is FragmentActivity) fragments(activity.supportFragmentManager.fragments, "  ")
            texts(activity.window.decorView, "  ")
        }

        private fun StringBuilder.fragments(list: List<Fragment>, indent: String) {
            list.filter { it.isAdded && !it.isHidden }.forEach {
                appendLine("${indent}fragment: ${it.javaClass.name}")
                fragments(it.childFragmentManager.fragments, "$indent  ")
            }
        }

        private fun StringBuilder.texts(view: View, indent: String) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) appendLine("${indent}text: ${view.text}")
            if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), indent)
        }
    }
}
