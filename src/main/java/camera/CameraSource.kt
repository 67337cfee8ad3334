package camera

import android.graphics.ImageFormat
import android.hardware.Camera
import android.view.SurfaceHolder
import com.evlaria.babymonitor3g.barcodeScan.camera.GraphicOverlay
import java.util.concurrent.Executors

/**
 * Runs the back camera's preview into a surface and hands each preview frame (NV21) to the
 * processor on a worker thread; frames that arrive while one is being processed are dropped.
 */
@Suppress("DEPRECATION")
class CameraSource(private val graphicOverlay: GraphicOverlay) {

    /** Takes camera frames: NV21 bytes of the given size. */
    interface FrameProcessor {
        fun process(frame: ByteArray, width: Int, height: Int)
    }

    private var camera: Camera? = null
    private var processor: FrameProcessor? = null
    private var worker = newWorker()
    @Volatile
    private var busy = false

    fun setProcessor(processor: FrameProcessor) {
        this.processor = processor
    }

    /** Opens the camera and starts its preview into [holder]; throws when no camera can be opened. */
    @Synchronized
    fun start(holder: SurfaceHolder) {
        if (camera != null) return
        // release() shuts the worker down, but the same source is started again on resume
        if (worker.isShutdown) worker = newWorker()
        val camera = openBackCamera() ?: throw IllegalStateException("No camera")
        try {
            val parameters = camera.parameters
            val size = parameters.supportedPreviewSizes
                ?.minByOrNull { Math.abs(it.width * it.height - PREVIEW_WIDTH * PREVIEW_HEIGHT) }
            if (size != null) parameters.setPreviewSize(size.width, size.height)
            parameters.previewFormat = ImageFormat.NV21
            camera.parameters = parameters
            camera.setPreviewDisplay(holder)
            camera.setPreviewCallback { data, cam -> onFrame(data, cam) }
            camera.startPreview()
        } catch (e: Exception) {
            camera.setPreviewCallback(null)
            camera.release()
            throw e
        }
        this.camera = camera
        graphicOverlay.postInvalidate()
    }

    private fun newWorker() =
        Executors.newSingleThreadExecutor { Thread(it, "CameraFrames").apply { isDaemon = true } }

    private fun openBackCamera(): Camera? {
        val info = Camera.CameraInfo()
        for (id in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(id, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) return Camera.open(id)
        }
        return if (Camera.getNumberOfCameras() > 0) Camera.open(0) else null
    }

    private fun onFrame(data: ByteArray?, cam: Camera?) {
        val processor = processor ?: return
        if (data == null || busy) return
        val size = cam?.parameters?.previewSize ?: return
        busy = true
        worker.execute {
            try {
                processor.process(data, size.width, size.height)
            } finally {
                busy = false
            }
        }
    }

    @Synchronized
    fun stop() {
        camera?.apply {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
    }

    fun release() {
        stop()
        processor = null
        worker.shutdown()
    }

    companion object {
        private const val PREVIEW_WIDTH = 1280
        private const val PREVIEW_HEIGHT = 720
    }
}
