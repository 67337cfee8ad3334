/*
 * Tests SharedPrefs, where each instance built on the same context reads the same stored values.
 * The first test checks the defaults of a new instance and that values set through one instance
 * are read back through a second one. The second test follows the resolution that
 * observeConfigState emits as visibility, picture-in-picture and auto-launch change.
 */
package app.settings

import app.alerts.NotificationMode
import com.evlaria.babymonitor3g.data.model.child_parent.PresetRole
import com.evlaria.babymonitor3g.data.model.child_parent.Resolution
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharedPrefsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aStoredValueIsThereForTheNextInstanceAndEveryOtherNameKeepsItsDefault() {
        val first = SharedPrefs(context)
        // Defaults before anything is stored: role PARENT, record policy NEVER, and pairing
        // needed.
        assertEquals(PresetRole.PARENT, first.presetRole.get())
        assertEquals(NotificationMode.NEVER, first.recordPolicy.get())
        assertTrue(first.needsPairing())
        first.roomId.set("room1")
        first.presetRole.set(PresetRole.CHILD)
        first.recordPolicy.set(NotificationMode.ALWAYS)

        val next = SharedPrefs(context)
        assertEquals("room1", next.roomId.get())
        assertEquals(PresetRole.CHILD, next.presetRole.get())
        assertEquals(NotificationMode.ALWAYS, next.recordPolicy.get())
        // Once a room id is stored, needsPairing turns false.
        assertFalse(next.needsPairing())
        // A name never set keeps its default, here IN_BACKGROUND.
        assertEquals(NotificationMode.IN_BACKGROUND, next.wifiPolicy.get())
        // The install id is made once and then kept.
        assertEquals(first.installId.get().also { first.installId.set(it) }, next.installId.get())
    }

    @Test
    fun theVideoResolutionFollowsTheScreenAndPictureInPicture() {
        val prefs = SharedPrefs(context)
        // Subscribing first catches the initial state and every change after it.
        val states = prefs.observeConfigState().test()
        prefs.parentActivityVisible.set(true)
        prefs.isInPipMode.set(true)
        prefs.autoLaunch.set(false)

        // Expected states: null at the start, MEDIUM once the parent screen is visible, X_LOW in
        // picture-in-picture, and null again after autoLaunch is set to false.
        assertEquals(
            listOf(null, Resolution.MEDIUM, Resolution.X_LOW, null),
            states.values().map { it.wrapped }
        )
    }
}
