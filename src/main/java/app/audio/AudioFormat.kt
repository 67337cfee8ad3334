package app.audio

/**
 * Layout of PCM samples: rate in Hz, bits per sample, channels, signed, byte order.
 */
class AudioFormat(
    val sampleRate: Float,
    val sampleSizeInBits: Int,
    val channels: Int,
    val signed: Boolean,
    val bigEndian: Boolean
) {
    /** Bytes of one frame: one sample of every channel. */
    fun frameSize(): Int = (sampleSizeInBits + 7) / 8 * channels
}
