/*
 * Drives ChildService under Robolectric against a Phone built for the default Firebase app, whose
 * prefs, database and sleeps the service uses. Each test seeds the phone's state first, then
 * creates the service. It then polls with waitFor until the expected state appears. The runs
 * covered are: a start and destroy with the child in its linked room, a start with no child saved,
 * and a start whose saved room differs from the linked one, reported through the service listener.
 */
package com.evlaria.babymonitor3g.service

import app.testing.Phone
import app.testing.await
import app.testing.waitFor
import com.evlaria.babymonitor3g.data.exceptions.UserNotAuthException
import com.evlaria.babymonitor3g.data.model.child_parent.Child
import com.evlaria.babymonitor3g.data.model.child_parent.ChildConnectionsState
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The station's run as ChildService drives it: its child goes online with a new sleep, and offline when it stops. */
@RunWith(RobolectricTestRunner::class)
class ChildServiceTest {

    private val station = Phone(FirebaseApp.DEFAULT_APP_NAME)

    /**
     * Reads the current record of c1 once: firstOrError takes the first emission, and await blocks
     * the test until it arrives.
     */
    private fun child(): Child = station.sleeps.observeChild("c1").firstOrError().await()

    /**
     * single throws unless exactly one sleep of c1 has this id. A null endTime means that sleep is
     * still open.
     */
    private fun endOf(sleepId: String) = station.sleeps.getSleeps("c1").await().single { it.id == sleepId }.endTime

    /** The station keeps child c1 of room1, while the server has it in [linkedRoom]. */
    private fun stationOfChildInRoom1(linkedRoom: String) {
        // The server link is made and awaited first. The prefs then name room1 as the room and c1
        // as the device, and the saved child is the one the service will run.
        station.access.linkRoom(linkedRoom).await()
        station.prefs.roomId.set("room1")
        station.prefs.deviceId.set("c1")
        station.sleeps.saveChild(Child(id = "c1", childName = "Kid")).await()
    }

    @Test
    fun aStationThatStopsSetsItsChildOfflineAndEndsItsSleep() {
        stationOfChildInRoom1(linkedRoom = "room1")

        val service = Robolectric.buildService(ChildService::class.java).create()
        // Creating the service starts the run. The child turns online asynchronously, so the test
        // polls instead of checking once.
        waitFor("the child online") { child().isOnline() }
        val sleepId = child().currentSleepId!!
        assertNull(endOf(sleepId))

        // Destroying the service ends the run: the child goes OFFLINE, loses its deviceId, and the
        // sleep begun at start gets an end time.
        service.destroy()
        waitFor("the child offline") { child().status == Child.Status.OFFLINE }
        assertNull(child().deviceId)
        assertNotNull(endOf(sleepId))
    }

    @Test
    fun aStationWithNoChildStopsItself() {
        // No child was saved in this test, so by the end of create the service has stopped itself.
        val service = Robolectric.buildService(ChildService::class.java).create().get()
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun aStationThatIsNotInItsRoomIsToldSo() {
        stationOfChildInRoom1(linkedRoom = "room2")

        val errors = mutableListOf<Throwable>()
        // offline until its listener is set, so that the refusal comes after
        station.database.goOffline()
        val service = Robolectric.buildService(ChildService::class.java).create().get()
        service.setServiceListener(object : ChildService.ServiceListener {
            override fun onConnectionStateChanged(state: ChildConnectionsState) {}
            override fun onStateReset() {}
            override fun onError(error: Throwable) { errors += error }
        })
        // Going online lets the server's answer arrive, now that the listener is in place to
        // collect what onError receives.
        station.database.goOnline()
        // The server has the child in room2 while the prefs say room1, and that refusal arrives as
        // a UserNotAuthException.
        waitFor("the refusal") { errors.any { it is UserNotAuthException } }
    }
}
