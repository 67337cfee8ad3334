// Stand-in for WebRTC's org.webrtc.GlRectDrawer: the default drawer, with nothing to draw on.
package org.webrtc;

/**
 * Every draw here is empty, whereas WebRTC's GlRectDrawer draws the textures with GL.
 */
public class GlRectDrawer implements RendererCommon.GlDrawer {
  @Override
  public void drawOes(int oesTextureId, float[] texMatrix, int frameWidth, int frameHeight,
      int viewportX, int viewportY, int viewportWidth, int viewportHeight) {}

  @Override
  public void drawRgb(int textureId, float[] texMatrix, int frameWidth, int frameHeight,
      int viewportX, int viewportY, int viewportWidth, int viewportHeight) {}

  @Override
  public void drawYuv(int[] yuvTextures, float[] texMatrix, int frameWidth, int frameHeight,
      int viewportX, int viewportY, int viewportWidth, int viewportHeight) {}

  @Override
  public void release() {}
}
