/*
 * WebRTC delivers samples on its recording thread, while enable and disable are called from other
 * threads. So the flag is volatile and the partial buffer is touched only under its lock. Full
 * seconds go out through a subject, which reaches only current subscribers.
 */
package app.rtc

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import org.webrtc.audio.JavaAudioDeviceModule

/**
 * Collects the microphone samples that WebRTC records for a call into one-second buffers of 48 kHz
 * mono 16-bit PCM, while enabled.
 */
class SamplesReceiver : JavaAudioDeviceModule.SamplesReadyCallback {

    private val samples = PublishSubject.create<ByteArray>()
    private val buffer = ByteArray(AudioDeviceFactory.SECOND_BYTES)
    private var filled = 0

    @Volatile
    private var enabled = false

    fun enable() {
        enabled = true
    }

    fun disable() {
        enabled = false
        // Dropping the partial second keeps audio recorded before a disable out of the first
        // buffer after the next enable.
        synchronized(buffer) { filled = 0 }
    }

    fun getSamples(): Observable<ByteArray> = samples

    override fun onWebRtcAudioRecordSamplesReady(audioSamples: JavaAudioDeviceModule.AudioSamples) {
        if (!enabled) return
        val data = audioSamples.data
        var offset = 0
        while (offset < data.size) {
            var full: ByteArray? = null
            synchronized(buffer) {
                // A chunk may straddle two seconds. For example, 1,920 bytes arriving with 95,000
                // filled copies 1,000, emits that second, then puts the other 920 into the fresh
                // buffer.
                val count = minOf(data.size - offset, buffer.size - filled)
                System.arraycopy(data, offset, buffer, filled, count)
                filled += count
                offset += count
                if (filled == buffer.size) {
                    full = buffer.copyOf()
                    filled = 0
                }
            }
            // Emitting outside the lock keeps subscribers from running while disable waits on it.
            full?.let { samples.onNext(it) }
        }
    }
}
