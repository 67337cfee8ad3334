package app.webrtc

import org.webrtc.MediaConstraints

/**
 * Media constraints for the audio source and for offers and answers.
 */
object AudioConstraints {

    /** Audio source: the platform's echo cancellation and noise suppression. */
    fun create() = MediaConstraints().apply {
        mandatory.add(MediaConstraints.KeyValuePair("googEchoCancellation", "true"))
        mandatory.add(MediaConstraints.KeyValuePair("googNoiseSuppression", "true"))
    }

    /** Offer or answer that receives both the child's sound and video. */
    fun defaultConstraints() = MediaConstraints().apply {
        mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
    }

    /** Offer that receives sound only. */
    fun receiveAudioConstraints() = MediaConstraints().apply {
        mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"))
    }
}
