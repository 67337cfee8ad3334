// Stand-in for WebRTC's org.webrtc.VideoSource: records the capture state and the adapted output format.
package org.webrtc;

/**
 * Only stores the adapted format and capture flag; unlike WebRTC, nothing applies them to frames.
 */
public class VideoSource {
  volatile boolean capturing;
  volatile int width;
  volatile int height;
  volatile int fps;

  private final CapturerObserver capturerObserver = new CapturerObserver() {
    @Override
    public void onCapturerStarted(boolean success) {
      capturing = success;
    }

    @Override
    public void onCapturerStopped() {
      capturing = false;
    }
  };

  public CapturerObserver getCapturerObserver() {
    return capturerObserver;
  }

  public void adaptOutputFormat(int width, int height, int fps) {
    this.width = width;
    this.height = height;
    this.fps = fps;
  }

  public void dispose() {
    capturing = false;
  }
}
