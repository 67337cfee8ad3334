/*
 * Calls a buffer silent when its decibel level, truncated to an Int, is below -112, after
 * Spectrogram.process turns the raw bytes into one float per frame.
 */
package app.recognition

import app.audio.AudioFormat
import app.audio.Spectrogram
import app.recognition.SoundRecognizer.SilentChecker
import kotlin.math.log10
import kotlin.math.pow

class RmsSilenceChecker : SilentChecker {
    private val audioFormat = AudioFormat(48_000f, 16, 1, true, false)
    private val spectrogram = Spectrogram.create(audioFormat)

    override fun isSilent(audioData: ByteArray): Boolean =
        getRmsDecibels(audioData) < rmsThreshold

    private fun getRmsDecibels(buffer: ByteArray): Int {
        val data = FloatArray(buffer.size / audioFormat.frameSize())
        spectrogram.process(buffer.clone(), data)
        return data.toRmsDecibels()
    }

    private fun Double.toDecibels() = (log10(this) * 20).toInt()

    private fun FloatArray.sumSquares(): Double {
        var acc = 0.0
        forEach { acc += (it * it).toDouble() }
        return acc
    }

    /**
     * This divides the square root of the sum by size; four samples of 0.5 give sqrt(1)/4 = 0.25,
     * so log10 times 20 is -12.04 and truncates to -12.
     */
    private fun FloatArray.toRmsDecibels(): Int = sumSquares().pow(0.5).div(size).toDecibels()

    private val rmsThreshold = -112
}
