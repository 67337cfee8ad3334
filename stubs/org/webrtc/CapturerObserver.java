// Stand-in for WebRTC's org.webrtc.CapturerObserver: what a capturer tells the video source.
package org.webrtc;

public interface CapturerObserver {
  void onCapturerStarted(boolean success);

  void onCapturerStopped();
}
