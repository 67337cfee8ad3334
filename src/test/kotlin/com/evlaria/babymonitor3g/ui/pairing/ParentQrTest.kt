package com.evlaria.babymonitor3g.ui.pairing

import android.net.Uri
import app.sharing.CloudRepository
import app.testing.Phone
import app.testing.await
import app.testing.idle
import com.evlaria.babymonitor3g.ui.main.MainActivity
import com.evlaria.babymonitor3g.ui.main.StartTest
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The phone that shows its QR code hears from the server (a LINKED push) once another phone claims it. */
@RunWith(RobolectricTestRunner::class)
class ParentQrTest {

    @Test
    fun aCodeClaimedAfterTheDatabaseWatchGaveUpStillOpensTheMainScreen() {
        val pairing = StartTest.launch(RuntimeEnvironment.getApplication()) as PairingActivity
        val viewModel = pairing.getViewModel()
        viewModel.showParentQr()
        idle()
        val code = viewModel.dynamicLink.resolvePairingLink(Uri.parse(viewModel.linkUrl.value)).toSingle().await()

        Thread.sleep(5500) // PairingViewModel waits 5 s for the paired note in the database
        idle()
        val child = Phone("child")
        CloudRepository(child.functions, child.session, child.prefs, FirebaseCrashlytics.getInstance(), child.context)
            .applyQrCode(code).await()
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(pairing).nextStartedActivity?.component?.className)
    }
}
