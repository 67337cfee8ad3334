// Stand-in for WebRTC's org.webrtc.Camera1Enumerator: lists the cameras android.hardware.Camera reports.
package org.webrtc;

import android.hardware.Camera;

public class Camera1Enumerator implements CameraEnumerator {
  public Camera1Enumerator(boolean captureToTexture) {}

  @Override
  public String[] getDeviceNames() {
    String[] names = new String[Camera.getNumberOfCameras()];
    // Names are bare indices here, where WebRTC gives strings such as Camera 0, Facing front,
    // Orientation 90.
    for (int i = 0; i < names.length; i++) names[i] = String.valueOf(i);
    return names;
  }

  private Camera.CameraInfo info(String deviceName) {
    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(Integer.parseInt(deviceName), info);
    return info;
  }

  @Override
  public boolean isFrontFacing(String deviceName) {
    return info(deviceName).facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
  }

  @Override
  public boolean isBackFacing(String deviceName) {
    return info(deviceName).facing == Camera.CameraInfo.CAMERA_FACING_BACK;
  }

  @Override
  public CameraVideoCapturer createCapturer(
      String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
    return new CameraCapturer(deviceName, eventsHandler, this);
  }
}
