/*
 * Runs the main and monitor screens under a German locale and checks the consent dialogs and the
 * ad banner against the status that ConsentHelper reads. Each test first names room1 in the shared
 * prefs, so the main screen opens as it does on a paired device. Screens are opened through
 * StartTest's helpers. The main looper is idled after each step, so dialogs are shown and clicks
 * take effect before the asserts.
 */
package com.evlaria.babymonitor3g.ui.main

import android.content.Intent
import android.view.View
import app.binding.CheckRowBinding
import app.binding.ConsentBinding
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.heplers.ConsentHelper
import com.evlaria.babymonitor3g.ui.lite.ConsentDialog
import com.evlaria.babymonitor3g.ui.lite.UpdateConsentDialog
import com.evlaria.babymonitor3g.ui.parent.ParentActivity
import com.google.android.gms.ads.AdView
import com.google.ads.consent.ConsentStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Ad consent in the EEA: the main screen asks while it is unknown, and the choice is kept. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de-rDE")
class ConsentTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @Test
    fun theMainScreenAsksForConsentAndTheChoiceIsKept() {
        // A fresh test starts with no choice recorded, and that is what makes the main screen ask.
        assertTrue(ConsentHelper(app).isConsentUnknown)
        app.rxShared.roomId.set("room1")
        val main = StartTest.open(Intent(app, MainActivity::class.java)) as MainActivity
        ShadowLooper.idleMainLooper()
        // The dialog is looked up by its tag only after the looper has run, because fragment
        // transactions commit asynchronously.
        val dialog = main.supportFragmentManager.findFragmentByTag(UpdateConsentDialog.TAG) as UpdateConsentDialog

        val form = CheckRowBinding.bind(dialog.requireView())
        form.checkBox.isChecked = true
        // Checking the box and then pressing the action button records personalized consent.
        form.actionButton.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(ConsentStatus.PERSONALIZED, ConsentHelper(app).consentStatus)
        assertFalse(ConsentHelper(app).isConsentUnknown)
    }

    @Test
    fun theMainScreenShowsOneConsentDialogAndNoneOnceTheChoiceIsMade() {
        app.rxShared.roomId.set("room1")
        val main = StartTest.build(Intent(app, MainActivity::class.java)).setup()
        // Idles first so pending fragment transactions land, then counts the consent dialogs on
        // the current activity.
        fun dialogs() = ShadowLooper.idleMainLooper().let {
            (main.get() as MainActivity).supportFragmentManager.fragments.count { it is UpdateConsentDialog }
        }
        assertEquals(1, dialogs())
        // Pausing and resuming must not stack a second dialog on the first.
        main.pause().resume()
        assertEquals(1, dialogs())
        // The choice made on another screen (the monitor's ConsentDialog) closes the one left.
        ConsentHelper(app).setPersonalized(false)
        main.pause().resume()
        // With the choice already made, resuming removes the dialog that was left.
        assertEquals(0, dialogs())
    }

    @Test
    fun theMainScreenShowsItsBannerAgainOnceTheMonitorsConsentIsAcceptedAndTheMonitorClosed() {
        app.rxShared.roomId.set("room1")
        // The main screen is paused and stopped, as it is while another activity covers it.
        val main = StartTest.build(Intent(app, MainActivity::class.java)).setup().pause().stop()
        System.setProperty("robolectric.bindRealServices", "true") // the monitor's service starts
        // The property is cleared in finally, so it does not stay set for later code even if setup
        // throws.
        val parent = try {
            StartTest.build(Intent(app, ParentActivity::class.java)).setup().also { ShadowLooper.idleMainLooper() }
        } finally {
            System.clearProperty("robolectric.bindRealServices")
        }
        val dialog = (parent.get() as ParentActivity).supportFragmentManager.findFragmentByTag(ConsentDialog.TAG) as ConsentDialog
        val form = ConsentBinding.bind(dialog.requireView())
        form.checkBox.isChecked = true
        // Accepting with the box checked records consent through the monitor's own dialog.
        form.acceptButton.performClick()
        parent.pause().stop().destroy()
        // Restart, start and resume is the path back for a stopped activity.
        main.restart().start().resume()
        ShadowLooper.idleMainLooper()
        val banner = main.get().findViewById<AdView>(R.id.adView)
        assertEquals(View.VISIBLE, banner.visibility)
        // Being visible is not enough: the banner must also have an ad listener set.
        assertNotNull(banner.adListener)
    }
}
