package com.evlaria.babymonitor3g.ui.parent

import app.testing.Phone
import app.testing.await
import app.testing.waitFor
import com.evlaria.babymonitor3g.data.model.child_parent.Child
import com.evlaria.babymonitor3g.data.model.child_parent.EventType
import com.evlaria.babymonitor3g.data.model.child_parent.SleepEvent
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The parent's monitor screen follows the station's running sleep and its events. */
@RunWith(RobolectricTestRunner::class)
class ParentVMTest {

    private val parent = Phone(FirebaseApp.DEFAULT_APP_NAME)
    private val child = Phone("child")

    @Test
    fun aRunningSleepAndItsEventsReachTheParent() {
        listOf(parent, child).forEach { it.access.linkRoom("room1").await(); it.prefs.roomId.set("room1") }
        parent.prefs.deviceId.set("c1")
        val station = child.sleeps
        station.saveChild(Child(id = "c1", childName = "Kid")).await()
        val sleepId = station.setLost("c1", false).await() // the station goes online: a new sleep, no end yet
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
}
