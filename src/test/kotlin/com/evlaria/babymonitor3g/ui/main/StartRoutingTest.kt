/*
 * Checks where SplashActivity sends the app for the saved prefs, which activity a quick launch
 * ends on, and which screen each bottom navigation tab shows. The splash is opened through
 * StartTest's helpers. Its delays are run by idling the main looper for five seconds, and its
 * target is read as the next activity it started. Prefs are set on the App's shared instance
 * before any screen is opened.
 */
package com.evlaria.babymonitor3g.ui.main

import android.content.Intent
import app.settings.SharedPrefs
import app.testing.Phone
import app.testing.await
import com.google.firebase.FirebaseApp
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.data.model.child_parent.PresetRole
import com.evlaria.babymonitor3g.ui.parent.ParentActivity
import com.evlaria.babymonitor3g.ui.link.LinkActivity
import com.evlaria.babymonitor3g.ui.settings.SettingsFragment
import com.evlaria.babymonitor3g.ui.settings.devices.DevicesFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.evlaria.babymonitor3g.R
import java.util.concurrent.TimeUnit

/** Where the splash sends a start (the first start: StartTest), and the main screen's four tabs. */
@RunWith(RobolectricTestRunner::class)
class StartRoutingTest {

    private val app = RuntimeEnvironment.getApplication() as App
    /**
     * These are the app's own prefs, set before each screen is opened.
     */
    private val prefs: SharedPrefs = app.rxShared

    /** The screen the splash starts once its delays have run. */
    private fun splashTarget(): String? {
        val splash = StartTest.open(Intent(app, SplashActivity::class.java))
        // Five seconds of looper time runs the splash delays. If the idle were too short, nothing
        // would have been started yet and the result would be null.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        // This is null when the splash has started nothing.
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun aPendingLinkCheckGoesToLinkActivityEvenWhenPaired() {
        prefs.roomId.set("room1")
        // With only the room set, the splash goes to LinkActivity. The next test differs only in
        // setting vibrateEnabled to false.
        assertEquals(LinkActivity::class.java.name, splashTarget())
    }

    @Test
    fun aPairedDeviceGoesToMainActivity() {
        prefs.roomId.set("room1")
        prefs.vibrateEnabled.set(false) // as pairing leaves it (PairingViewModel.onPaired)
        assertEquals(MainActivity::class.java.name, splashTarget())
    }

    @Test
    fun aPairedPhoneQuickLaunchesTheParentMonitor() {
        // A real link to room1 is made on the server, rather than only setting the room pref.
        Phone(FirebaseApp.DEFAULT_APP_NAME).access.linkRoom("room1").await()
        prefs.vibrateEnabled.set(false)
        prefs.autoStart.set(true)
        prefs.presetRole.set(PresetRole.PARENT)
        // launch follows every activity started from the launcher, so the class checked here is
        // the one the chain ends on.
        assertEquals(ParentActivity::class.java, StartTest.launch(app).javaClass)
    }

    @Test
    fun bottomNavigationOpensItsFourScreens() {
        prefs.roomId.set("room1")
        val main = StartTest.open(Intent(app, MainActivity::class.java)) as MainActivity
        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNav)
        // linkedMapOf keeps insertion order, so the tabs are visited in this order, ending on the
        // main tab.
        val tabs = linkedMapOf(
            R.id.navDevices to DevicesFragment::class.java.simpleName,
            R.id.navSubscription to "Subscription",
            R.id.navSettings to SettingsFragment::class.java.simpleName,
            R.id.navMain to MainFragment::class.java.simpleName)
        for ((item, screen) in tabs) {
            nav.selectedItemId = item
            ShadowLooper.idleMainLooper()
            // The last fragment in the list is taken as the one shown, and startsWith also accepts
            // class names that only begin with the expected one.
            val shown = main.supportFragmentManager.fragments.last().javaClass.simpleName
            assertTrue("$screen expected, $shown shown", shown.startsWith(screen))
        }
    }
}
