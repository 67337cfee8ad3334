/*
 * Feeds pushes to CloudMessagingService and checks what the shadow NotificationManager holds. A
 * sleep-event push must post id 1001 on a channel that exists, and an unpair push must post id
 * 1002 with the connection-lost texts. The last test runs end to end: a parent phone saves a
 * shared link, and a child phone applies it through CloudRepository to get a room. A ChildMonitor
 * built on that room then sends an awake event that reaches the parent as notification 1001. idle
 * runs queued work after each push, so posting has happened before the checks.
 */
package com.evlaria.babymonitor3g.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import app.alerts.ConnectivityMonitor
import app.connection.ChildTokenRepository
import app.connection.ConnectionMonitor
import app.connection.RoomDatabaseRefs
import app.connection.SleepEventSender
import app.melrevel.SharedLinkRepository
import app.parent.ParentCommandRepository
import app.sharing.CloudRepository
import app.sharing.ImageUploadRepository
import app.sleep.ChildBatteryRepository
import app.sleep.OnlineStatusRepository
import app.sleep.RoomRefHolder
import app.testing.Phone
import app.testing.await
import app.testing.idle
import app.testing.waitFor
import com.evlaria.babymonitor3g.data.model.child_parent.Child
import com.evlaria.babymonitor3g.data.model.child_parent.ParentCommand
import com.evlaria.babymonitor3g.data.model.pairing.SharedLink
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataStore
import com.google.firebase.storage.FirebaseStorage
import app.util.MoshiHolder
import com.evlaria.babymonitor3g.R
import com.evlaria.babymonitor3g.data.model.child_parent.EventType
import com.evlaria.babymonitor3g.data.model.messaging.MessageType
import com.evlaria.babymonitor3g.data.model.messaging.SleepEventMessage
import com.evlaria.babymonitor3g.data.model.messaging.SleepEventMessageJsonAdapter
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Pushes as the messaging service gets them. */
@RunWith(RobolectricTestRunner::class)
class CloudMessagingServiceTest {

    @Test
    fun aSleepEventPushPostsItsNotificationOnAChannelThatExists() {
        // The payload is the adapter's JSON string for the event, carried as a data field next to
        // the message type's name.
        val message = SleepEventMessageJsonAdapter(MoshiHolder.moshi).toJson(SleepEventMessage(EventType.AWAKE.name, "", "c1", "Kid"))
        val service = Robolectric.buildService(CloudMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf("type" to MessageType.SLEEP_EVENT.name, "message" to message)).build())
        // Handling may post later, so idle runs the queued work before the checks.
        idle()

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Sleep events are posted under notification id 1001.
        val posted = shadowOf(manager).getNotification(1001)
        assertNotNull(posted)
        // On Android 8 and later, a notification on a channel that was never created is not shown,
        // so the channel it names must exist.
        assertNotNull(manager.getNotificationChannel(posted.channelId))
    }

    @Test
    fun anUnlinkPushIsNotifiedAsALostConnectionToThatDevice() {
        val service = Robolectric.buildService(CloudMessagingService::class.java).create().get()
        // The unpair payload is raw JSON naming the device that left, with shouldExitRoom set to
        // false.
        service.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf("type" to MessageType.UNPAIRED.name,
            "message" to "{\"deviceName\":\"Nursery\",\"shouldExitRoom\":false}")).build())
        idle()

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Unpair notifications are posted under id 1002.
        val extras = shadowOf(manager).getNotification(1002).extras
        val app = RuntimeEnvironment.getApplication()
        assertEquals(app.getString(R.string.notification_connection_lost_title), extras.getCharSequence(Notification.EXTRA_TITLE))
        // The text is the string resource formatted with the device name taken from the payload.
        assertEquals(app.getString(R.string.notification_connection_lost_text, "Nursery"), extras.getCharSequence(Notification.EXTRA_TEXT))
    }

    @Test
    fun aStationsAwakeEventIsNotifiedOnThePairedParentWhoseMonitorIsClosed() {
        val parent = Phone(FirebaseApp.DEFAULT_APP_NAME)
        val child = Phone("child")
        // The link is saved through the parent's database, and the device id written into it is
        // the parent's user id.
        val links = SharedLinkRepository(parent.database, MoshiHolder.moshi)
        val linkId = links.newKey()
        links.saveLink(SharedLink(id = linkId, name = "parent", deviceId = parent.userId, childId = null)).await()
        // The child applies the link through its own cloud functions, and the result names the
        // room that both phones now share.
        val roomId = CloudRepository(child.functions, child.session, child.prefs, FirebaseCrashlytics.getInstance(), child.context)
            .applySharedLink(linkId).await().roomId
        child.prefs.roomId.set(roomId)
        child.sleeps.saveChild(Child(id = "c1", childName = "Kid")).await()
        // The awake event is meant for the parent, so the test first waits until the parent's
        // token appears under its user id in the DataStore.
        waitFor("the parent's token") { DataStore.get().read("NOTIFICATION_TOKENS2/${parent.userId}") != null }

        // Every room-scoped repository below takes this same room single, so they all work under
        // the room the child just joined.
        val refs = RoomDatabaseRefs(child.database, child.prefs, child.session)
        val room = refs.userRoomIdsSingle
        val station = ChildMonitor(
            child.sleeps, ChildBatteryRepository(room, MoshiHolder.moshi), SleepEventSender(room, MoshiHolder.moshi),
            RoomRefHolder(child.database, room), ConnectionMonitor(child.database, ConnectivityMonitor(child.context), child.context),
            ImageUploadRepository(FirebaseStorage.getInstance(), child.prefs), ChildTokenRepository(room, child.session),
            ParentCommandRepository(refs, MoshiHolder.moshi), child.session, child.context, FirebaseCrashlytics.getInstance(),
            OnlineStatusRepository(room, child.prefs)
        )
        station.start("c1", object : ChildMonitor.CommandListener {
            override fun onReady() {}
            override fun onCommand(command: ParentCommand) {}
            // Any error the station reports is rethrown.
            override fun onError(error: Throwable) = throw error
        })
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Before any event is sent, no sleep notification has been posted.
        assertNull(shadowOf(manager).getNotification(1001))
        // the station sends its events once it runs and has read its child
        waitFor("the awake notification") { station.getSleepListener().onAwake(); shadowOf(manager).getNotification(1001) != null }
        // The station is stopped only after the notification is seen, so it was still running when
        // the awake event went out.
        station.stop()
        // The title begins with the child's name as saved, followed by a space.
        assertTrue(shadowOf(manager).getNotification(1001).extras.getCharSequence(Notification.EXTRA_TITLE)!!.startsWith("Kid "))
    }
}
