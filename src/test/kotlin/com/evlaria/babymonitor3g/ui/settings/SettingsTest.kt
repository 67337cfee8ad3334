package com.evlaria.babymonitor3g.ui.settings

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.ui.child.main.ChildActivity
import com.evlaria.babymonitor3g.ui.feedback.ForumFragment
import com.evlaria.babymonitor3g.ui.main.MainActivity
import com.evlaria.babymonitor3g.ui.main.StartTest
import com.evlaria.babymonitor3g.ui.settings.children.ChildrenFragment
import com.evlaria.babymonitor3g.ui.settings.history.HistoryFragment
import com.evlaria.babymonitor3g.ui.settings.report.ReportBugFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The settings tab of a paired phone: its entries open their screens, and those screens keep their settings. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val app = RuntimeEnvironment.getApplication() as App

    /** Rx's computation clock, on which a start's quick launch waits its second, runs only when a test moves it. */
    private val clock = TestScheduler()

    @Before
    fun holdTheClock() {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun releaseTheClock() {
        RxJavaPlugins.reset()
    }

    /** Opens the settings tab of a paired phone: its user has a room in the cloud, which the app keeps in roomId. */
    private fun settingsTab(): MainActivity {
        val user = FirebaseAuth.getInstance().signInAnonymously().result.user.uid
        FirebaseDatabase.getInstance().getReference("ACCESS").child(user).child("ROOMS").setValue("room1")
        app.rxShared.roomId.set("room1")
        val main = StartTest.open(Intent(app, MainActivity::class.java)) as MainActivity
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.navSettings
        ShadowLooper.idleMainLooper()
        return main
    }

    private fun MainActivity.shown(): Fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!

    /** Taps the settings entry that opens [screen] and returns the screen then shown. */
    private fun MainActivity.open(screen: Class<out Fragment>): Fragment {
        val settings = shown() as SettingsFragment
        val entries = settings.preferenceScreen.let { list -> (0 until list.preferenceCount).map(list::getPreference) }
        entries.first { it.fragment == screen.name }.performClick()
        ShadowLooper.idleMainLooper()
        return shown()
    }

    @Test
    fun historyChildrenForumAndBugReportOpenFromTheSettingsTab() {
        val main = settingsTab()
        for (screen in listOf(HistoryFragment::class.java, ChildrenFragment::class.java,
                ForumFragment::class.java, ReportBugFragment::class.java)) {
            assertEquals(screen, main.open(screen).javaClass)
            main.onBackPressed()
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun theRolePickedOnTheQuickLaunchScreenIsWhatTheNextStartLaunches() {
        val screen = settingsTab().open(QuickLaunchSettingsFragment::class.java) as QuickLaunchSettingsFragment
        screen.findPreference<ListPreference>(app.getString(R.string.key_role_name))!!.value = "CHILD"

        StartTest.open(Intent(app, MainActivity::class.java))
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        ShadowLooper.idleMainLooper()
        assertEquals(ChildActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }
}
