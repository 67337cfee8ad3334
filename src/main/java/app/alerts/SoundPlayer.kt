/*
 * Plays two raw alarm sounds through a SoundPool set up for notification usage, scaled to the
 * current notification volume. Both sound IDs are loaded at construction. Only the looping
 * stream's ID is kept, so stopLoop can end it; one-shot plays are left to finish on their own.
 */
package app.alerts

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import com.evlaria.babymonitor3g.R
import app.ui.extensions.audioManager

class SoundPlayer(private val context: Context) {

    private val soundPool by lazy { createSoundPool() }
    /**
     * Reading soundPool here forces the lazy pool to be built during construction, not on first
     * play.
     */
    private var soundIdOneShot: Int? = soundPool.load(context, R.raw.sound_one_shot, 1)
    private var soundIdLoop: Int? = soundPool.load(context, R.raw.sound_loop, 1)
    private var playingStreamId: Int? = null

    // Notification stream volume relative to its maximum
    private val volume: Float
        get() {
            // Recomputed on every play. For example, a stream volume of 3 with a maximum of 6
            // gives 0.5 for both left and right.
            val audioManager = context.audioManager
            val volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)
            return volume / audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION).toFloat()
        }

    private fun Int?.playLoop() {
        this?.let {
            stopLoop()
            // A loop count of -1 repeats until stopped, and calling stopLoop first means at most
            // one loop stream is tracked at a time.
            playingStreamId = soundPool.play(
                it, volume, volume, 1, -1, /*rate*/ 1f
            )
        }
    }

    private fun Int?.playOnce() {
        this?.let {
            // A loop count of 0 plays once, and the returned stream ID is discarded, so this sound
            // cannot be stopped early.
            soundPool.play(
                it, volume, volume, 1, 0, /*rate*/ 1f
            )
        }
    }

    private fun createSoundPool(): SoundPool {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        return SoundPool.Builder()
            .setAudioAttributes(audioAttributes)
            .build()
    }

    fun startLoop() {
        soundIdLoop.playLoop()
    }

    fun playOneShot() {
        soundIdOneShot.playOnce()
    }

    fun replayOneShot() {
        soundIdOneShot.playOnce()
    }

    fun stopLoop() {
        playingStreamId?.let {
            soundPool.stop(it)
            playingStreamId = null
        }
    }
}
