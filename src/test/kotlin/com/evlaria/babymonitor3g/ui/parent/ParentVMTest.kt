package com.evlaria.babymonitor3g.ui.parent

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.binding.RatingFormBinding
import app.testing.Phone
import app.testing.idle
import app.testing.await
import app.testing.waitFor
import com.evlaria.babymonitor3g.data.model.child_parent.Child
import com.evlaria.babymonitor3g.data.model.child_parent.EventType
import com.evlaria.babymonitor3g.data.model.child_parent.SleepEvent
import com.evlaria.babymonitor3g.ui.main.StartTest
import com.evlaria.babymonitor3g.ui.settings.rateUs.RateDialog
import com.google.firebase.FirebaseApp
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.webrtc.PeerConnection.IceConnectionState
import java.util.concurrent.TimeUnit

/** The parent's monitor screen follows the station's running sleep and its events. */
@RunWith(RobolectricTestRunner::class)
class ParentVMTest {

    private val parent = Phone(FirebaseApp.DEFAULT_APP_NAME)
    private val child = Phone("child")

    /** A test that sets its own clock gives the computation scheduler back, passed or failed. */
    @After
    fun resetClock() = RxJavaPlugins.reset()

    /** Pairs both phones in one room, where the station's child c1 goes online; returns its sleep. */
    private fun stationOnline(): String {
        listOf(parent, child).forEach { it.access.linkRoom("room1").await(); it.prefs.roomId.set("room1") }
        parent.prefs.deviceId.set("c1")
        child.sleeps.saveChild(Child(id = "c1", childName = "Kid")).await()
        return child.sleeps.setLost("c1", false).await() // the station goes online: a new sleep, no end yet
    }

    @Test
    fun aRunningSleepAndItsEventsReachTheParent() {
        val sleepId = stationOnline()
        val station = child.sleeps
        station.saveSleepEvent("c1", sleepId, SleepEvent(EventType.SLEEPING)).await()

        val vm = ParentVM(RuntimeEnvironment.getApplication())
        vm.onParentOpen()
        waitFor("the sleep") { vm.sleepDuration.value != null && vm.sleepEvents.value?.size == 1 }
        assertEquals(true, vm.sleepDuration.value!!.second)
        assertEquals(EventType.SLEEPING, vm.sleepEvents.value!!.values.single().eventType)

        station.saveSleepEvent("c1", sleepId, SleepEvent(EventType.AWAKE)).await()
        waitFor("the awake event") { vm.sleeping.value == true }
        assertEquals(2, vm.sleepEvents.value!!.size)
    }

    @Test
    fun aRatingIsAskedOnceSomeMinutesIntoTheFirstWatch() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        stationOnline()
        fun firstWatch() = ParentVM(RuntimeEnvironment.getApplication()).apply {
            onParentOpen()
            connectionStates.accept(IceConnectionState.CONNECTED)
            waitFor("the connection") { connectionState.value == null }
            clock.advanceTimeBy(3, TimeUnit.MINUTES)
            idle()
        }
        assertNotNull(firstWatch().rateDialogEvent.value)

        // The parent screen's rate dialog: the stars' animation ends, then the user gives 5 stars.
        val screen = StartTest.open(Intent(RuntimeEnvironment.getApplication(), FragmentActivity::class.java)) as FragmentActivity
        RateDialog().show(screen.supportFragmentManager, RateDialog.tag)
        idle()
        clock.advanceTimeBy(2, TimeUnit.SECONDS)
        idle()
        val dialog = screen.supportFragmentManager.findFragmentByTag(RateDialog.tag) as RateDialog
        RatingFormBinding.bind(dialog.requireView()).ratingBar.rating = 5f
        idle()

        assertNull(firstWatch().rateDialogEvent.value)
    }
}
