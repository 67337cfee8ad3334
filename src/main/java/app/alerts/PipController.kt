/*
 * Builds picture-in-picture params with a single mute control and routes taps on it back to a
 * listener. The ICE and picture-in-picture flags are updated through setters and read by
 * buildParams, so params built before an update keep the old action. The action sends a
 * MEDIA_CONTROL broadcast limited to this package. The receiver, registered through
 * registerReceiver, turns the control type into onMuteChanged(true) or onMuteChanged(false).
 */
package app.alerts

import android.app.Activity
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Icon
import android.util.Rational
import androidx.core.content.ContextCompat
import app.webrtc.isConnected
import com.evlaria.babymonitor3g.R
import org.webrtc.PeerConnection

class PipController(
    iceConnectionState: PeerConnection.IceConnectionState?,
    isInPictureInPicture: Boolean?,
    private val context: Context,
    private val listener: MediaControlListener
) { 
    /**
     * A null from the caller is treated as not in picture-in-picture.
     */
    private var inPictureInPicture: Boolean = isInPictureInPicture ?: false
    private var iceConnected: Boolean = isConnected(iceConnectionState)

    interface MediaControlListener {

        fun onMuteChanged(isMuted: Boolean)
    }

    companion object {

        const val MEDIA_CONTROL = "media_control"

        const val CONTROL_TYPE = "control_type"

        const val REQUEST_MUTE = 3

        const val REQUEST_UNMUTE = 4

        const val CONTROL_MUTE = 1

        const val CONTROL_UNMUTE = 2
    }

    private val mediaReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action != MEDIA_CONTROL) return

            // A missing extra reads as 0, which matches neither control and is ignored.
            when (intent.getIntExtra(CONTROL_TYPE, 0)) {
                CONTROL_MUTE -> listener.onMuteChanged(true)
                CONTROL_UNMUTE -> listener.onMuteChanged(false)
            }
        }
    }

    private fun buildActions(iceConnected: Boolean, inPictureInPicture: Boolean): List<RemoteAction> {
        // Without an ICE connection, no action is offered.
        if (!iceConnected) return emptyList()

        // Separate request codes keep the two PendingIntents apart. Intent matching ignores
        // extras, so with one shared code getBroadcast could hand back the earlier intent with its
        // old control type. Example: in picture-in-picture gives code 3 with CONTROL_MUTE, outside
        // gives code 4 with CONTROL_UNMUTE.
        val requestCode = if (inPictureInPicture) REQUEST_MUTE else REQUEST_UNMUTE
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode,
            Intent(MEDIA_CONTROL)
                .setPackage(context.packageName)
                .putExtra(
                    CONTROL_TYPE,
                    if (inPictureInPicture) CONTROL_MUTE else CONTROL_UNMUTE
                ),
            PendingIntent.FLAG_IMMUTABLE
        )

        return listOf(
            RemoteAction(
                buildIcon(inPictureInPicture),
                "Mute",
                "Mute",
                pendingIntent
            )
        )
    }

    private fun buildIcon(isInPictureInPicture: Boolean): Icon {
        // The icon follows the same flag that picks the control type, so it changes together with
        // the action.
        val iconRes = if (isInPictureInPicture)
            R.drawable.vector_182_2
        else
            R.drawable.vector_182_0

        return Icon.createWithResource(context, iconRes)
    }

    fun buildParams(): PictureInPictureParams {
        // 9:16 sets a portrait window.
        val aspectRatio = Rational(9, 16)
        return PictureInPictureParams
            .Builder()
            .setAspectRatio(aspectRatio)
            .setActions(
                buildActions(iceConnected, inPictureInPicture)
            )
            .build()
    }

    fun updateIceState(state: PeerConnection.IceConnectionState) {
        iceConnected = isConnected(state)
    }

    fun setInPictureInPicture(isInPictureInPicture: Boolean) {
        this.inPictureInPicture = isInPictureInPicture
    }

    fun registerReceiver(activity: Activity) {

        // RECEIVER_NOT_EXPORTED lets only this app's broadcasts reach the receiver. It must be
        // registered before the action can be handled.
        ContextCompat.registerReceiver(
            activity,
            mediaReceiver,
            IntentFilter(MEDIA_CONTROL),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    fun unregisterReceiver(activity: Activity) {
        // Exceptions, such as when the receiver was never registered, are ignored so repeated
        // calls don't throw.
        try {
            activity.unregisterReceiver(mediaReceiver)
        } catch (ignored: Exception) {
        }
    }
}
