/*
 * Appends another set's mandatory and optional constraints to this one, duplicates included.
 */
package app.webrtc

import org.webrtc.MediaConstraints

fun MediaConstraints.addConstraints(constraints: MediaConstraints) {
    mandatory.addAll(constraints.mandatory)
    optional.addAll(constraints.optional)
}
