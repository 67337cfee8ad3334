package com.evlaria.babymonitor3g.service

import android.app.NotificationManager
import android.content.Context
import app.testing.idle
import app.util.MoshiHolder
import com.evlaria.babymonitor3g.data.model.child_parent.EventType
import com.evlaria.babymonitor3g.data.model.messaging.MessageType
import com.evlaria.babymonitor3g.data.model.messaging.SleepEventMessage
import com.evlaria.babymonitor3g.data.model.messaging.SleepEventMessageJsonAdapter
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertNotNull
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
        val message = SleepEventMessageJsonAdapter(MoshiHolder.moshi).toJson(SleepEventMessage(EventType.AWAKE.name, "", "c1", "Kid"))
        val service = Robolectric.buildService(CloudMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf("type" to MessageType.SLEEP_EVENT.name, "message" to message)).build())
        idle()

        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).getNotification(1001)
        assertNotNull(posted)
        assertNotNull(manager.getNotificationChannel(posted.channelId))
    }
}
