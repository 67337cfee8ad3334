/*
 * Drives the cry recognition pieces with synthetic one-second PCM buffers: silence, a steady 1 kHz
 * tone and a pulsed harmonic cry. The silence checker, the detector's labels and the recognizer's
 * wake logic are each checked. The last test feeds raw audio and waits for the recognizer's
 * listener.
 */
package app.recognition

import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The station's cry recognition on one-second buffers of 48 kHz mono 16-bit PCM made here. */
@RunWith(RobolectricTestRunner::class)
class SoundRecognitionTest {

    private val rate = 48_000

    /**
     * Writes each sample as signed 16-bit little-endian. An amplitude of 0.5 scales to 16384,
     * stored as low byte 0x00 then high byte 0x40. One second gives 48000 samples, or 96000 bytes.
     */
    private fun pcm(seconds: Double = 1.0, sample: (Double) -> Double): ByteArray {
        val count = (rate * seconds).toInt()
        val bytes = ByteArray(count * 2)
        for (i in 0 until count) {
            val value = (sample(i.toDouble() / rate) * Short.MAX_VALUE).roundToInt()
            bytes[2 * i] = value.toByte()
            bytes[2 * i + 1] = (value shr 8).toByte()
        }
        return bytes
    }

    private val silence = pcm { 0.0 }

    private val loudTone = pcm { t -> 0.5 * sin(2 * PI * 1000 * t) }

    /** Voiced bursts around 450 Hz with harmonics, 0.35 s of sound and 0.15 s of pause. */
    private val cry = pcm { t ->
        val phase = t % 0.5
        // The sine envelope rises from 0 to 1 and back over each 0.35 s burst. The partials'
        // amplitudes add up to 0.87, so samples stay inside the 16-bit range.
        if (phase >= 0.35) 0.0 else sin(PI * phase / 0.35) *
            (0.5 * sin(2 * PI * 450 * t) + 0.25 * sin(2 * PI * 900 * t) + 0.12 * sin(2 * PI * 1350 * t))
    }

    private fun detector() =
        TensorFlowDetector(RuntimeEnvironment.getApplication().assets, FirebaseCrashlytics.getInstance())

    @Test
    fun silenceCheckerTellsSilenceFromSound() {
        val checker = RmsSilenceChecker()
        assertTrue(checker.isSilent(silence))
        assertFalse(checker.isSilent(loudTone))
        assertFalse(checker.isSilent(cry))
    }

    @Test
    fun detectorNamesACryButNotATone() = runBlocking {
        val detector = detector()
        assertEquals("cry", detector.detect(cry))
        assertEquals("_unknown_", detector.detect(loudTone))
        // Anything but exactly one second is refused.
        assertEquals("_unknown_", detector.detect(cry.copyOf(cry.size / 2)))
    }

    @Test
    fun toneAndSilenceNeverWakeButTwoCriesDo() = runBlocking {
        val recognizer = SoundRecognizer(detector(), RmsSilenceChecker())
        // Three rounds of silence and tone still leave the recognizer asleep.
        repeat(3) {
            assertEquals(SoundRecognizer.RecognitionResult.None, recognizer.recognize(silence))
            assertEquals(SoundRecognizer.RecognitionResult.None, recognizer.recognize(loudTone))
        }
        // One cry alone is not enough; the second in a row wakes it.
        assertEquals(SoundRecognizer.RecognitionResult.None, recognizer.recognize(cry))
        assertEquals(SoundRecognizer.RecognitionResult.Awake, recognizer.recognize(cry))
        // Right after waking the recognizer pauses, so further cries change nothing.
        assertEquals(SoundRecognizer.RecognitionResult.None, recognizer.recognize(cry))
    }

    @Test
    fun processedCriesReachTheListener() {
        val recognizer = SoundRecognizer(detector(), RmsSilenceChecker())
        // The listener may be called later than processAudio returns, so a latch is used; await
        // returns false and fails the test after 10 seconds.
        val awake = CountDownLatch(1)
        recognizer.setListener(object : SoundRecognizer.Listener {
            override fun onAwake() = awake.countDown()
            override fun onSleep() = Unit
        })
        recognizer.processAudio(cry)
        recognizer.processAudio(cry)
        assertTrue(awake.await(10, TimeUnit.SECONDS))
    }
}
