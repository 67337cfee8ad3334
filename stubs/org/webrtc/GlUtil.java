// Stand-in for WebRTC's org.webrtc.GlUtil: buffer helper; the GL error check has no GL to ask.
package org.webrtc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtil {
  private GlUtil() {}

  public static void checkNoGLES2Error(String msg) {}

  public static FloatBuffer createFloatBuffer(float[] coords) {
    FloatBuffer buffer =
        ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    buffer.put(coords);
    buffer.position(0);
    return buffer;
  }
}
