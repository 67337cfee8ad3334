package app.webrtc

import org.webrtc.MediaConstraints
import rtc.RtcConstraints

/**
 * Appends rather than replaces, so existing entries stay and repeated calls add duplicates.
 */
fun MediaConstraints.addConstraints(constraints: RtcConstraints) {
    mandatory.addAll(constraints.mandatory)
    optional.addAll(constraints.optional)
}
