// Stand-in for WebRTC's org.webrtc.GlShader: keeps uniform locations by name; compiles nothing.
package org.webrtc;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

public class GlShader {
  private final Map<String, Integer> locations = new HashMap<>();

  public GlShader(String vertexSource, String fragmentSource) {}

  public int getUniformLocation(String label) {
    Integer location = locations.get(label);
    if (location == null) {
      // Labels get 0, 1, 2 in first-use order, whereas WebRTC's asks GL and throws for an unknown
      // uniform.
      location = locations.size();
      locations.put(label, location);
    }
    return location;
  }

  public void setVertexAttribArray(String label, int dimension, FloatBuffer buffer) {}

  public void useProgram() {}

  public void release() {}
}
