package app.sharing

import app.melrevel.LinkedMessageRepository
import app.melrevel.SharedLinkRepository
import app.testing.Phone
import app.testing.await
import app.testing.idle
import app.util.MoshiHolder
import com.evlaria.babymonitor3g.data.exceptions.LocError
import com.evlaria.babymonitor3g.data.model.pairing.SharedLink
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Pairing by a shared link: the parent saves a link (PairingViewModel), the child applies it through
 * the cloud function (DevicePairingViewModel), and the parent hears of it (LinkedMessageRepository).
 */
@RunWith(RobolectricTestRunner::class)
class SharedLinkTest {

    private val parent = Phone("parent")
    private val child = Phone("child")
    private val links = SharedLinkRepository(parent.database, MoshiHolder.moshi)
    private val cloud = CloudRepository(child.functions, child.session, child.prefs, FirebaseCrashlytics.getInstance(), child.context)

    @Test
    fun aSharedLinkPairsTheTwoPhonesOnceAndIsThenGone() {
        val linkId = links.newKey()
        links.saveLink(SharedLink(id = linkId, name = "parent", deviceId = parent.userId, childId = null)).await()
        val linked = LinkedMessageRepository(parent.database, parent.session, MoshiHolder.moshi)
            .observeLinkedMessage(linkId).test()

        val result = cloud.applySharedLink(linkId).await()
        idle()
        assertEquals("parent", result.deviceName)
        assertEquals(result.roomId, child.access.scheduler.value)
        assertEquals(result.roomId, parent.access.scheduler.value)
        assertEquals(result.roomId, linked.values().single().roomId)

        val again = cloud.applySharedLink(linkId).test()
        idle()
        again.assertError(LocError.SharedLinkNotExits::class.java)
    }
}
