package barcode

import android.graphics.Bitmap
import android.graphics.Color
import net.glxn.qrgen.android.QRCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The pairing QR code the parent shows (ParentQrFragment's generator) is read back from a camera
 * frame by the scanner's decoder.
 */
@RunWith(RobolectricTestRunner::class)
class QrCodeRoundTripTest {

    private val width = 640
    private val height = 480

    /** A white NV21 camera frame with the bitmap's luminance at (left, top). */
    private fun frameWith(bitmap: Bitmap, left: Int, top: Int): ByteArray {
        val frame = ByteArray(width * height * 3 / 2) { if (it < width * height) -1 else -128 }
        for (y in 0 until bitmap.height) for (x in 0 until bitmap.width) {
            val c = bitmap.getPixel(x, y)
            val luminance = (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000
            frame[(top + y) * width + left + x] = luminance.toByte()
        }
        return frame
    }

    @Test
    fun generatedPairingCodeIsReadFromACameraFrame() {
        val link = "https://example.page.link/?link=https%3A%2F%2Fexample.com%2Fpair%3Fid%3D42"
        val frame = frameWith(QRCode.from(link).withSize(350, 350).bitmap(), 150, 60)
        assertEquals(link, BarcodeResult.decode(frame, width, height)?.payload()?.text())
    }

    @Test
    fun frameWithoutACodeGivesNoResult() {
        val blank = ByteArray(width * height * 3 / 2) { if (it < width * height) -1 else -128 }
        assertNull(BarcodeResult.decode(blank, width, height))
    }
}
