/*
 * Decodes interleaved PCM bytes into normalized floats, one per frame, using the sample width,
 * signedness and byte order of the format given to create.
 */
package app.audio

/**
 * Turns PCM bytes of a format into float samples between -1 and 1 (the first channel of each
 * frame).
 */
class Spectrogram private constructor(private val format: AudioFormat) {

    fun process(input: ByteArray, output: FloatArray) {
        val frameSize = format.frameSize()
        val sampleBytes = (format.sampleSizeInBits + 7) / 8
        val full = (1L shl (format.sampleSizeInBits - 1)).toFloat()
        // Only whole frames are read, and no more than output holds; a trailing partial frame is
        // dropped and later output slots keep their old values.
        val frames = minOf(output.size, input.size / frameSize)
        for (i in 0 until frames) {
            val start = i * frameSize
            var value = 0L
            for (b in 0 until sampleBytes) {
                val index = if (format.bigEndian) start + b else start + sampleBytes - 1 - b
                value = (value shl 8) or (input[index].toLong() and 0xFF)
            }
            val sample = if (format.signed) {
                val shift = 64 - format.sampleSizeInBits
                (value shl shift) shr shift
            } else {
                // Unsigned samples are centred by subtracting half the range: 8-bit 200 becomes
                // 72, and 72 / 128 gives 0.5625.
                value - full.toLong()
            }
            output[i] = sample / full
        }
    }

    companion object {
        fun create(format: AudioFormat) = Spectrogram(format)
    }
}
