/*
 * Builds two sources of 48 kHz mono 16-bit PCM. One is a WebRTC audio device module that sends its
 * recorded samples to a SamplesReceiver and turns its record errors into exceptions for a
 * callback. The other is an Observable that reads the microphone on its own thread.
 * SamplesReceiver sizes its one-second buffer with the same constants.
 */
package app.rtc

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import io.reactivex.rxjava3.core.Observable
import org.webrtc.audio.AudioDeviceModule
import org.webrtc.audio.JavaAudioDeviceModule

/**
 * Builds WebRTC's audio device module with its recorded samples going to a [SamplesReceiver], and
 * records the microphone directly when no call is running. Both give 48 kHz mono 16-bit PCM.
 */
class AudioDeviceFactory {

    fun createAudioDeviceModule2(
        context: Context,
        samplesReceiver: SamplesReceiver,
        onError: (Exception) -> Unit
    ): AudioDeviceModule = JavaAudioDeviceModule.builder(context)
        .setSampleRate(SAMPLE_RATE)
        .setSamplesReadyCallback(samplesReceiver)
        .setAudioRecordErrorCallback(object : JavaAudioDeviceModule.AudioRecordErrorCallback {
            override fun onWebRtcAudioRecordInitError(errorMessage: String) =
                onError(Exception(errorMessage))

            // Start errors also carry a code, so the code's name leads the message, followed by ":
            // " and the WebRTC text.
            override fun onWebRtcAudioRecordStartError(
                errorCode: JavaAudioDeviceModule.AudioRecordStartErrorCode,
                errorMessage: String
            ) = onError(Exception("$errorCode: $errorMessage"))

            override fun onWebRtcAudioRecordError(errorMessage: String) =
                onError(Exception(errorMessage))
        })
        .createAudioDeviceModule()

    companion object {
        const val SAMPLE_RATE = 48_000
        // Each mono 16-bit sample takes two bytes, so 48,000 × 2 = 96,000 bytes hold one second of
        // audio.
        const val SECOND_BYTES = SAMPLE_RATE * 2

        val instance = AudioDeviceFactory()

        /**
         * Records the microphone on its own thread while subscribed and emits one buffer a second.
         */
        fun createRecordingObservable(): Observable<ByteArray> = Observable.create { emitter ->
            val minSize = AudioRecord.getMinBufferSize(
                SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT
            )
            // The record buffer is at least 9,600 bytes (a tenth of a second), even when the
            // platform minimum is smaller.
            val record = AudioRecord(
                MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, maxOf(minSize, SECOND_BYTES / 10)
            )
            // The record is released here because the recording thread, which otherwise releases
            // it, never starts on this path.
            if (record.state != AudioRecord.STATE_INITIALIZED) {
                record.release()
                emitter.onError(IllegalStateException("AudioRecord failed to initialise"))
                return@create
            }
            val thread = Thread({
                record.startRecording()
                val second = ByteArray(SECOND_BYTES)
                var filled = 0
                // The loop runs until the subscriber disposes. Disposing also interrupts the
                // thread through the cancellable, so a pending sleep ends at once.
                while (!emitter.isDisposed) {
                    val read = record.read(second, filled, second.size - filled)
                    if (read < 0) {
                        emitter.onError(IllegalStateException("AudioRecord.read failed: $read"))
                        break
                    }
                    // A read of 0 bytes waits 10 ms instead of spinning. An interrupt during that
                    // wait ends the loop.
                    if (read == 0) {
                        try {
                            Thread.sleep(10)
                        } catch (e: InterruptedException) {
                            break
                        }
                    }
                    // Reads fill the one-second array in pieces. For example, ten reads of 9,600
                    // bytes reach 96,000 and emit it.
                    filled += read
                    if (filled == second.size) {
                        // A copy is emitted because the same array is refilled from offset 0
                        // straight after.
                        emitter.onNext(second.copyOf())
                        filled = 0
                    }
                }
                // The loop ends here after a dispose, an interrupt or a failed read, and the
                // microphone is then stopped and freed.
                record.stop()
                record.release()
            }, "DirectRecording")
            emitter.setCancellable { thread.interrupt() }
            thread.start()
        }
    }
}
