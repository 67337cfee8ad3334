package state

import com.evlaria.babymonitor3g.R

/**
 * Where the parent hears the child. speakerOn is false only when the sound is muted.
 */
enum class AudioOutput(val iconRes: Int, val menuItemId: Int, val speakerOn: Boolean) {
    SPEAKER(R.drawable.audio_output_speaker, R.id.audio_output_speaker, true),
    EARPIECE(R.drawable.audio_output_earpiece, R.id.audio_output_earpiece, true),
    MUTED(R.drawable.audio_output_muted, R.id.audio_output_muted, false)
}
