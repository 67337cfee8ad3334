// Stand-in for WebRTC's org.webrtc.DefaultVideoDecoderFactory.
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
  /**
   * The EGL context is ignored and no decoders are made, unlike WebRTC's factory.
   */
  public DefaultVideoDecoderFactory(EglBase.Context eglContext) {}
}
