package barcode

import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * A barcode read from a camera frame; its payload holds the text the code carries.
 */
class BarcodeResult(private val text: String?) {

    fun payload(): Payload? = text?.let { Payload(it) }

    class Payload(private val text: String) {
        fun text(): String = text
    }

    companion object {
        private val HINTS = mapOf(DecodeHintType.TRY_HARDER to true)

        /** The QR code in a camera frame (NV21 bytes of the given size), read with ZXing; null if none. */
        fun decode(frame: ByteArray, width: Int, height: Int): BarcodeResult? {
            val source = PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false)
            return try {
                BarcodeResult(QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), HINTS).text)
            } catch (e: ReaderException) {
                null
            }
        }
    }
}
