/*
 * Tests pairing through a shared link between two test phones. The parent saves a SharedLink under
 * a new key, and the child applies it through CloudRepository. Both phones should then end in the
 * same room, and the parent should get a linked message for that key. Applying the same link a
 * second time fails. A message is delivered only to an observer of its own link id. The last test
 * builds a dynamic link, checks that the manifest routes it to LinkActivity and opens it.
 */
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
import android.content.Intent
import android.net.Uri
import com.evlaria.babymonitor3g.app.App
import com.evlaria.babymonitor3g.ui.link.LinkActivity
import com.evlaria.babymonitor3g.ui.main.StartTest
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import remoteconfig.RemoteConfigManager

/**
 * Pairing by a shared link: the parent saves a link (PairingViewModel), the child applies it through
 * the cloud function (DevicePairingViewModel), and the parent hears of it (LinkedMessageRepository).
 */
@RunWith(RobolectricTestRunner::class)
class SharedLinkTest {

    private val parent = Phone("parent")
    private val child = Phone("child")
    /**
     * Links are saved through the parent's database, and they are applied through the child's
     * cloud functions.
     */
    private val links = SharedLinkRepository(parent.database, MoshiHolder.moshi)
    private val cloud = CloudRepository(child.functions, child.session, child.prefs, FirebaseCrashlytics.getInstance(), child.context)

    @Test
    fun aSharedLinkPairsTheTwoPhonesOnceAndIsThenGone() {
        // newKey gives the id first, so the saved SharedLink can carry it.
        val linkId = links.newKey()
        links.saveLink(SharedLink(id = linkId, name = "parent", deviceId = parent.userId, childId = null)).await()
        // Subscribed before the link is applied, so the message written while applying is caught.
        val linked = LinkedMessageRepository(parent.database, parent.session, MoshiHolder.moshi)
            .observeLinkedMessage(linkId).test()

        val result = cloud.applySharedLink(linkId).await()
        // Runs database events posted to the main looper so that both phones see the room change.
        idle()
        assertEquals("parent", result.deviceName)
        // The returned room, both phones' current rooms and the parent's message all name the same
        // room.
        assertEquals(result.roomId, child.access.currentRoomId.value)
        assertEquals(result.roomId, parent.access.currentRoomId.value)
        assertEquals(result.roomId, linked.values().single().roomId)

        // A second apply of the same id fails with SharedLinkNotExits, so a link pairs only once.
        val again = cloud.applySharedLink(linkId).test()
        idle()
        again.assertError(LocError.SharedLinkNotExits::class.java)
    }

    @Test
    fun aLinkedMessageForAnotherLinkIsLeftForThatLink() {
        // The first key is never saved; only the second link exists.
        val first = links.newKey()
        val second = links.newKey()
        links.saveLink(SharedLink(id = second, name = "parent", deviceId = parent.userId, childId = null)).await()
        val messages = LinkedMessageRepository(parent.database, parent.session, MoshiHolder.moshi)
        val waitingForFirst = messages.observeLinkedMessage(first).test()

        cloud.applySharedLink(second).await()
        idle()
        // An observer of the first id gets nothing from the second link's message.
        waitingForFirst.assertNoValues()
        // Subscribing only afterwards still receives the second link's message.
        val waitingForSecond = messages.observeLinkedMessage(second).test()
        idle()
        assertEquals(second, waitingForSecond.values().single().linkId)
    }

    @Test
    fun aSharedLinkTappedOnThisPhoneOpensTheAppAndPairsIt() {
        val linkId = links.newKey()
        links.saveLink(SharedLink(id = linkId, name = "parent", deviceId = parent.userId, childId = null)).await()
        val remoteConfig = RemoteConfigManager(FirebaseRemoteConfig.getInstance(), parent.context, parent.session, parent.prefs, FirebaseCrashlytics.getInstance())
        val shared = DynamicLinkRepository(parent.session, FirebaseCrashlytics.getInstance(), parent.context,
            FirebaseDynamicLinks.getInstance(), parent.prefs, remoteConfig).createPairingShareLink(linkId).await()

        val app = RuntimeEnvironment.getApplication() as App
        val tap = Intent(Intent.ACTION_VIEW, Uri.parse(shared)).addCategory(Intent.CATEGORY_BROWSABLE)
        // resolveActivity reads the manifest's intent filters, checking that a browsable VIEW of
        // this URL opens LinkActivity.
        val opens = app.packageManager.resolveActivity(tap, 0)!!.activityInfo
        assertEquals(LinkActivity::class.java.name, opens.name)
        StartTest.open(tap.setClassName(opens.packageName, opens.name))
        // Thirty rounds of 100 ms on the looper, each followed by a 100 ms sleep, give background
        // work about three seconds to finish pairing.
        repeat(30) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(100) }
        assertEquals(parent.access.currentRoomId.value, app.rxShared.roomId.get())
    }
}
