/*
 * Tests PipController, which turns picture-in-picture media broadcasts into mute callbacks and
 * builds the window's action list. Each test sends real broadcasts to a Robolectric activity and
 * then runs the main looper. A listener records each mute value in order. The controller's
 * receiver must be registered before broadcasts reach the listener. Once it is unregistered,
 * further presses add nothing.
 */
package app.alerts

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import org.webrtc.PeerConnection.IceConnectionState

/** The picture-in-picture sound button and what its broadcasts tell the parent screen. */
@RunWith(RobolectricTestRunner::class)
class PipControllerTest {

    /**
     * setup() runs the activity through its lifecycle, so it can send broadcasts and register
     * receivers.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Holds every value onMuteChanged receives, in arrival order.
     */
    private val muted = mutableListOf<Boolean>()
    private val controller = PipController(IceConnectionState.CONNECTED, true, activity, object : PipController.MediaControlListener {
        override fun onMuteChanged(isMuted: Boolean) { muted.add(isMuted) }
    })

    /**
     * The intent is limited to this package and carries the control type as an extra; idling the
     * main looper delivers it before the caller asserts.
     */
    private fun press(control: Int) {
        activity.sendBroadcast(
            Intent(PipController.MEDIA_CONTROL).setPackage(activity.packageName).putExtra(PipController.CONTROL_TYPE, control)
        )
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theMuteButtonMutesAndTheUnmuteButtonUnmutes() {
        controller.registerReceiver(activity)
        press(PipController.CONTROL_MUTE)
        press(PipController.CONTROL_UNMUTE)
        assertEquals(listOf(true, false), muted)

        // After unregistering, a mute press is not delivered, so the list keeps its two earlier
        // entries.
        controller.unregisterReceiver(activity)
        press(PipController.CONTROL_MUTE)
        assertEquals(2, muted.size)
    }

    @Test
    fun theButtonIsOfferedOnlyWhileConnected() {
        // While the ICE state is CONNECTED the params hold one action; after DISCONNECTED they
        // hold none.
        assertEquals(1, controller.buildParams().actions.size)
        controller.updateIceState(IceConnectionState.DISCONNECTED)
        assertTrue(controller.buildParams().actions.isEmpty())
    }
}
