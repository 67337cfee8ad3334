package recognition

import android.os.Handler
import android.os.Looper
import barcode.BarcodeResult
import camera.CameraSource
import com.evlaria.babymonitor3g.ui.pairing.qrScan.ScannerViewModel

/**
 * Looks for a QR code in each camera frame and hands what it reads to the scanner's view model on
 * the main thread.
 */
class BarcodeProcessor(private val viewModel: ScannerViewModel) : CameraSource.FrameProcessor {

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun process(frame: ByteArray, width: Int, height: Int) {
        val result = BarcodeResult.decode(frame, width, height) ?: return
        mainHandler.post { viewModel.onBarcodeScanned(result) }
    }
}
