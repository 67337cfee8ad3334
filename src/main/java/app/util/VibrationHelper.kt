/*
 * Plays fixed vibration patterns on the device vibrator, which is looked up once and dropped if
 * the device cannot vibrate. Each pattern passes through vibrateWaveform, which checks the arrays
 * and the vibrator, and then through playWaveform, which builds the effect.
 */
package app.util

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

class VibrationHelper(private val context: Context) {

    /**
     * The lazy value is null when hasVibrator() is false, so both cancel and vibrateWaveform then
     * do nothing.
     */
    private val vibrator by lazy {
        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
            .takeIf { vib -> vib.hasVibrator() }
    }

    /**
     * Cancel currently active vibration
     */
    fun cancel() {
        vibrator?.cancel()
    }

    // Repeats continuously until cancelled
    fun vibrateAlarm() {
        // repeat = 0 restarts the waveform at index 0, so the 2000 ms cycle (900 ms off, 100 ms
        // on, twice) runs until cancel().
        vibrateWaveform(
            timings = longArrayOf(900, 100, 900, 100),
            amplitudes = intArrayOf(0, 250, 0, 250),
            repeat = 0
        )
    }

    fun vibrateSuccess() {
        vibrateWaveform(
            timings = longArrayOf(0, 120, 80, 120, 80, 100, 80, 160),
            amplitudes = intArrayOf(0, 220, 0, 220, 0, 255, 0, 190)
        )
    }

    fun vibrateNotice() {
        vibrateWaveform(
            timings = longArrayOf(0, 120, 120, 100),
            amplitudes = intArrayOf(0, 200, 0, 255)
        )
    }

    fun vibrateTap() {
        vibrateWaveform(
            timings = longArrayOf(0, 100, 200, 100),
            amplitudes = intArrayOf(0, 255, 0, 200)
        )
    }

    private fun vibrateWaveform(
        timings: LongArray,
        amplitudes: IntArray? = null,
        repeat: Int = -1
    ) {
        // createWaveform rejects arrays of different lengths, so the call is skipped silently
        // instead.
        if (amplitudes != null && timings.size != amplitudes.size) {
            return
        }

        val vibrator = vibrator ?: return

        playWaveform(
            timings = timings,
            amplitudes = amplitudes,
            vibrator = vibrator,
            repeat = repeat
        )
    }

    private fun playWaveform(
        timings: LongArray,
        amplitudes: IntArray?,
        vibrator: Vibrator,
        repeat: Int
    ) {
        // Without amplitude control, the amplitudes are dropped and the timings alternate off and
        // on, starting with off.
        val effect = if (vibrator.hasAmplitudeControl() && amplitudes != null) {
            VibrationEffect.createWaveform(timings, amplitudes, repeat)
        } else {
            VibrationEffect.createWaveform(timings, repeat)
        }
        vibrator.vibrate(effect)
    }
}
