/*
 * Opens a WebRTC camera capturer, using Camera2 when the context supports it and Camera1
 * otherwise, and picks a back or front device by preference. WeakCameraEventsHandler passes camera
 * errors and close events to a CapturerListener through a weak reference, so the capturer does not
 * keep the listener alive.
 */
package app.webrtc

import android.content.Context
import logging.debug
import logging.info
import java.lang.ref.WeakReference
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer

object CameraCapturerFactory {

    fun createCapturer(
        appContext: Context,
        preferBackFacing: Boolean,
        captureToTexture: Boolean,
        handler: CameraVideoCapturer.CameraEventsHandler?,
        onError: (Exception) -> Unit
    ): CameraVideoCapturer? {
        // A failed support check goes to onError and returns null, so a null result means either
        // this failure or no camera at all.
        val supported = try {
            Camera2Enumerator.isSupported(appContext)
        } catch (ex: Exception) {
            ex.ignoreError()
            onError.invoke(ex)
            return null
        }
        val enumerator: CameraEnumerator = if (supported) {
            Camera2Enumerator(appContext)
        } else {
            // captureToTexture applies only to Camera1; Camera2Enumerator is built from the
            // context alone.
            Camera1Enumerator(captureToTexture)
        }

        val deviceNames = enumerator.deviceNames

        val (backCameras, frontCameras) = deviceNames.partition { enumerator.isBackFacing(it) }
        // Falls back to the other facing, e.g. preferBackFacing with only a front camera yields
        // that front camera; the result is null only when there are no devices.
        val preferredDevice = if (preferBackFacing) {
            backCameras.firstOrNull() ?: frontCameras.firstOrNull()
        } else {
            frontCameras.firstOrNull() ?: backCameras.firstOrNull()
        }

        return preferredDevice?.let { enumerator.createCapturer(it, handler) }
    }

    interface CapturerListener {

        fun onError(errorDescription: String)

        fun onClosed()
    }

    class WeakCameraEventsHandler(listener: CapturerListener) : CameraVideoCapturer.CameraEventsHandler {

        private val listener = WeakReference(listener)

        override fun onCameraError(errorDescription: String) {
            listener.get()?.onError(errorDescription)
        }

        /**
         * Freezes reach the listener through the same onError as errors.
         */
        override fun onCameraFreezed(errorDescription: String) {
            listener.get()?.onError(errorDescription)
        }

        override fun onCameraDisconnected() {
            debug("Camera is disconnected")
        }

        override fun onFirstFrameAvailable() {
            debug("Camera first frame available")
        }

        override fun onCameraClosed() {
            debug("Camera is closed")
            listener.get()?.onClosed()
        }

        override fun onCameraOpening(cameraName: String?) {
            info("Camera:$cameraName is opening")
        }
    }
}
