// Stand-in for WebRTC's camera capturer: opens no device; tells the source and the handler what a camera would.
package org.webrtc;

import android.content.Context;

class CameraCapturer implements CameraVideoCapturer {
  private final CameraEnumerator enumerator;
  private final CameraEventsHandler eventsHandler;
  private String cameraName;
  private CapturerObserver capturerObserver;
  private boolean capturing;

  CameraCapturer(String cameraName, CameraEventsHandler eventsHandler, CameraEnumerator enumerator) {
    this.cameraName = cameraName;
    this.eventsHandler = eventsHandler;
    this.enumerator = enumerator;
  }

  @Override
  public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
      CapturerObserver capturerObserver) {
    this.capturerObserver = capturerObserver;
  }

  @Override
  public synchronized void startCapture(int width, int height, int framerate) {
    if (capturing) return;
    capturing = true;
    if (eventsHandler != null) eventsHandler.onCameraOpening(cameraName);
    if (capturerObserver != null) capturerObserver.onCapturerStarted(true);
    // The first-frame callback fires at once here, with no frame delivered, while WebRTC calls it
    // when the camera's first frame arrives.
    if (eventsHandler != null) eventsHandler.onFirstFrameAvailable();
  }

  @Override
  public synchronized void stopCapture() throws InterruptedException {
    if (!capturing) return;
    capturing = false;
    if (capturerObserver != null) capturerObserver.onCapturerStopped();
    if (eventsHandler != null) eventsHandler.onCameraClosed();
  }

  @Override
  public void dispose() {
    try {
      stopCapture();
    } catch (InterruptedException ignored) {
      Thread.currentThread().interrupt();
    }
  }

  @Override
  public synchronized void switchCamera(CameraSwitchHandler switchEventsHandler) {
    String[] names = enumerator.getDeviceNames();
    if (names.length < 2) {
      if (switchEventsHandler != null) switchEventsHandler.onCameraSwitchError("No camera to switch to.");
      return;
    }
    int index = 0;
    for (int i = 0; i < names.length; i++) {
      if (names[i].equals(cameraName)) index = i;
    }
    cameraName = names[(index + 1) % names.length];
    if (eventsHandler != null && capturing) eventsHandler.onCameraOpening(cameraName);
    if (switchEventsHandler != null) {
      switchEventsHandler.onCameraSwitchDone(enumerator.isFrontFacing(cameraName));
    }
  }
}
