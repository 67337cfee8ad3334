// Stand-in for WebRTC's org.webrtc.MediaStream: a labelled group of tracks.
package org.webrtc;

public class MediaStream {
  private final String id;

  MediaStream(String id) {
    this.id = id;
  }

}
