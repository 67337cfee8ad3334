/*
 * Tests SleepRepository with two test phones linked to the same room. One writes sleep events and
 * the other reads them, both as a one-shot list and as a live stream. A CloudFunctions object
 * fails the test if called. The second test hands ChildSleepsViewModel a repository whose room
 * lookup fails and waits until its loading state turns false.
 */
package app.sleep

import app.connection.RoomDatabaseRefs
import app.history.ChildSleepsViewModel
import app.testing.Phone
import app.testing.await
import app.testing.idle
import app.testing.waitFor
import app.util.MoshiHolder
import com.evlaria.babymonitor3g.data.model.child_parent.EventType
import com.evlaria.babymonitor3g.data.model.child_parent.SleepEvent
import com.google.firebase.database.DatabaseReference
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import remote.CloudFunctions

/** The station writes a sleep's events (ChildMonitor) and the parent reads them (SleepDetailViewModel). */
@RunWith(RobolectricTestRunner::class)
class SleepEventsTest {

    private val child = Phone("child")
    private val parent = Phone("parent")

    /**
     * Every call throws AssertionError, so a test fails if the repository reaches a cloud
     * function.
     */
    private val noCalls = object : CloudFunctions {
        override fun deleteChild(childId: String): Completable = throw AssertionError()
        override fun updateLost(childId: String, enabled: Boolean): Single<String> = throw AssertionError()
    }

    /**
     * Both phones are linked to "room1" so they share data; a roomIds argument replaces the room
     * lookup.
     */
    private fun sleeps(phone: Phone, roomIds: Single<DatabaseReference>? = null): SleepRepository {
        phone.access.linkRoom("room1").await()
        return SleepRepository(
            phone.database, noCalls, roomIds ?: RoomDatabaseRefs(phone.database, phone.prefs, phone.session).userRoomIdsSingle,
            phone.session, MoshiHolder.moshi, phone.prefs
        )
    }

    @Test
    fun eventsWrittenByTheStationAreReadBackInTheOrderTheyHappened() {
        val station = sleeps(child)
        val watcher = sleeps(parent)
        // The live stream is subscribed before any write, so it sees every event.
        val live = watcher.observeSleepEvents("c1", "s1").test()
        val order = listOf(EventType.SLEEPING, EventType.AWAKE, EventType.SLEEPING, EventType.LOST)
        // Each write is awaited before the next one, which fixes the order the events are saved
        // in.
        order.forEach { station.saveSleepEvent("c1", "s1", SleepEvent(eventType = it)).await() }
        idle()

        val stored = watcher.getSleepEvents("c1", "s1").await()
        assertEquals(order, stored.map { it.eventType })
        // Every stored event comes back with an id.
        assertTrue(stored.all { it.id != null })
        assertEquals(order, live.values().map { it.eventType })
        // An unknown sleep id yields an empty list, not an error.
        assertEquals(emptyList<SleepEvent>(), watcher.getSleepEvents("c1", "other").await())
    }

    @Test
    fun theSleepListStopsLoadingWhenItsRoomCannotBeRead() {
        val list = ChildSleepsViewModel(RuntimeEnvironment.getApplication())
        // A room lookup that fails with IOException stands for a room that cannot be read.
        list.firebaseChild = sleeps(parent, Single.error(IOException("offline")))
        list.loadSleeps("c1")
        // Passes only once loadingState becomes false.
        waitFor("the spinner gone") { list.loadingState.value == false }
    }
}
