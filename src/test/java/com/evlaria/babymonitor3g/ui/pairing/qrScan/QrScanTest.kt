/*
 * Tests QR pairing from camera frame to paired phones. A QR bitmap is painted as luminance into a
 * synthetic NV21 frame and run through BarcodeProcessor, and the ScannerViewModel states it posts
 * are recorded; the link's domain decides between pairing and a wrong code. The last test writes a
 * shared link for a parent Phone, scans its share link and waits for the child's device id. It
 * then checks the linked message and starts the child service to see the child come online.
 */
package com.evlaria.babymonitor3g.ui.pairing.qrScan

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import app.melrevel.LinkedMessageRepository
import app.melrevel.SharedLinkRepository
import app.testing.Phone
import app.testing.await
import app.testing.waitFor
import app.util.MoshiHolder
import com.evlaria.babymonitor3g.data.model.pairing.SharedLink
import com.evlaria.babymonitor3g.service.ChildService
import com.evlaria.babymonitor3g.ui.pairing.qrScan.ScannerViewModel.ScanState
import net.glxn.qrgen.android.QRCode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import recognition.BarcodeProcessor

/**
 * A QR code drawn by the parent's generator (ParentQrFragment's) is read from a camera frame by the
 * scanner's processor and judged by the scanner's view model; a scanned parent's code pairs the phones.
 */
@RunWith(RobolectricTestRunner::class)
class QrScanTest {

    private val width = 640
    private val height = 480

    /** A white NV21 camera frame with the bitmap's luminance at (left, top). */
    private fun frameWith(bitmap: Bitmap?, left: Int = 150, top: Int = 60): ByteArray {
        // NV21 holds width*height luma bytes followed by half as many chroma bytes, 460800 in all
        // for 640x480. Here -1 is luma 255, white, and -128 is chroma 128, neutral, so the frame
        // starts plain white.
        val frame = ByteArray(width * height * 3 / 2) { if (it < width * height) -1 else -128 }
        if (bitmap == null) return frame
        // At the default offset a 350 by 350 code spans x 150 to 499 and y 60 to 409, inside the
        // 640 by 480 frame.
        for (y in 0 until bitmap.height) for (x in 0 until bitmap.width) {
            val c = bitmap.getPixel(x, y)
            // Integer weights 0.299, 0.587 and 0.114, scaled by 1000; black maps to 0 and white to
            // 255.
            val luminance = (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000
            frame[(top + y) * width + left + x] = luminance.toByte()
        }
        return frame
    }

    private fun scan(viewModel: ScannerViewModel, frame: ByteArray): List<ScanState> {
        val states = mutableListOf<ScanState>()
        // Set before observing, so observeForever first delivers LOOKING_QR and the list starts
        // with it.
        viewModel.setState(ScanState.LOOKING_QR)
        viewModel.state.observeForever { states += it }
        BarcodeProcessor(viewModel).process(frame, width, height)
        // Runs the values posted to the main thread so they reach the list before it is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return states
    }

    private fun qr(link: String) = QRCode.from(link).withSize(350, 350).bitmap()

    @Test
    fun generatedPairingLinkStartsPairing() {
        val viewModel = ScannerViewModel(RuntimeEnvironment.getApplication())
        val link = "https://${viewModel.dynamicLink.getDomain()}/?link=https%3A%2F%2Fexample.com%2Fpair"
        // Index 1 is the first state after the initial LOOKING_QR.
        assertEquals(ScanState.PAIRING, scan(viewModel, frameWith(qr(link)))[1])
    }

    @Test
    fun codeOfAnotherSiteIsAWrongCode() {
        val viewModel = ScannerViewModel(RuntimeEnvironment.getApplication())
        assertEquals(listOf(ScanState.LOOKING_QR, ScanState.WRONG_QR), scan(viewModel, frameWith(qr("https://example.org/x"))))
    }

    @Test
    fun frameWithoutACodeChangesNothing() {
        val viewModel = ScannerViewModel(RuntimeEnvironment.getApplication())
        assertEquals(listOf(ScanState.LOOKING_QR), scan(viewModel, frameWith(null)))
    }

    @Test
    fun twoFreshPhonesPairedByQrRunTheStationAndWatchOneChild() {
        val parent = Phone("parent")
        val links = SharedLinkRepository(parent.database, MoshiHolder.moshi)
        val linkId = links.newKey()
        links.saveLink(SharedLink(id = linkId, name = "parent", deviceId = parent.userId, childId = null)).await()
        val linked = LinkedMessageRepository(parent.database, parent.session, MoshiHolder.moshi).observeLinkedMessage(linkId).test()

        val viewModel = ScannerViewModel(RuntimeEnvironment.getApplication())
        scan(viewModel, frameWith(qr(viewModel.dynamicLink.createPairingShareLink(linkId).await())))
        waitFor("the pairing") { viewModel.rxShared.deviceId.get().isNotEmpty() }
        val childId = viewModel.rxShared.deviceId.get()
        assertEquals(childId, linked.values().single().childId)

        val station = Robolectric.buildService(ChildService::class.java).create()
        waitFor("the child online") { parent.sleeps.observeChild(childId).firstOrError().await().isOnline() }
        station.destroy()
    }
}
