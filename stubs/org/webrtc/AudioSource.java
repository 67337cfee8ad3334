// Stand-in for WebRTC's org.webrtc.AudioSource.
package org.webrtc;

public class AudioSource {
  public void dispose() {}
}
