// Stand-in for WebRTC's org.webrtc.EglBase: an EGL context holder (the stand-in renders nothing).
package org.webrtc;

public interface EglBase {
  interface Context {}

  int[] CONFIG_PLAIN = {};

  static EglBase create() {
    final Context context = new Context() {};
    return new EglBase() {
      @Override
      public Context getEglBaseContext() {
        return context;
      }

      @Override
      public void release() {}
    };
  }

  Context getEglBaseContext();

  void release();
}
