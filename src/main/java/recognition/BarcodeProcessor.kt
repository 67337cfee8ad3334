package recognition

import android.os.Handler
import android.os.Looper
import barcode.BarcodeResult
import camera.CameraSource
import com.evlaria.babymonitor3g.ui.pairing.qrScan.ScannerViewModel
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * Looks for a QR code in each camera frame (ZXing) and hands what it reads to the scanner's view
 * model on the main thread.
 */
class BarcodeProcessor(private val viewModel: ScannerViewModel) : CameraSource.FrameProcessor {

    private val reader = QRCodeReader()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun process(frame: ByteArray, width: Int, height: Int) {
        val result = decode(frame, width, height) ?: return
        mainHandler.post { viewModel.onBarcodeScanned(result) }
    }

    private fun decode(frame: ByteArray, width: Int, height: Int): BarcodeResult? {
        val source = PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false)
        return try {
            val text = reader.decode(BinaryBitmap(HybridBinarizer(source)), HINTS).text
            BarcodeResult(text)
        } catch (e: ReaderException) {
            null
        } finally {
            reader.reset()
        }
    }

    companion object {
        private val HINTS = mapOf(DecodeHintType.TRY_HARDER to true)
    }
}
