// Stand-in for WebRTC's org.webrtc.audio.AudioDeviceModule: the microphone and speaker of a factory.
package org.webrtc.audio;

public interface AudioDeviceModule {
  void release();
}
