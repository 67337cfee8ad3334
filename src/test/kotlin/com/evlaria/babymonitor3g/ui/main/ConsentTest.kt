package com.evlaria.babymonitor3g.ui.main

import app.binding.CheckRowBinding
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.heplers.ConsentHelper
import com.evlaria.babymonitor3g.ui.lite.UpdateConsentDialog
import com.google.ads.consent.ConsentStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        assertTrue(ConsentHelper(app).isConsentUnknown)
        app.rxShared.roomId.set("room1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val dialog = main.supportFragmentManager.findFragmentByTag(UpdateConsentDialog.TAG) as UpdateConsentDialog

        val form = CheckRowBinding.bind(dialog.requireView())
        form.checkBox.isChecked = true
        form.actionButton.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(ConsentStatus.PERSONALIZED, ConsentHelper(app).consentStatus)
        assertFalse(ConsentHelper(app).isConsentUnknown)
    }

    @Test
    fun theMainScreenShowsOneConsentDialogAndNoneOnceTheChoiceIsMade() {
        app.rxShared.roomId.set("room1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        fun dialogs() = ShadowLooper.idleMainLooper().let {
            main.get().supportFragmentManager.fragments.count { it is UpdateConsentDialog }
        }
        assertEquals(1, dialogs())
        main.pause().resume()
        assertEquals(1, dialogs())
        // The choice made on another screen (the monitor's ConsentDialog) closes the one left.
        ConsentHelper(app).setPersonalized(false)
        main.pause().resume()
        assertEquals(0, dialogs())
    }
}
