// Stand-in for WebRTC's org.webrtc.SurfaceViewRenderer: a plain View that takes a video track as sink.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Keeps the drawer and scaling type but draws no frames, unlike WebRTC's renderer; init ignores
 * the EGL context, events and config attributes.
 */
public class SurfaceViewRenderer extends View implements VideoSink {
  private RendererCommon.GlDrawer drawer;
  private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;

  public SurfaceViewRenderer(Context context) {
    super(context);
  }

  public SurfaceViewRenderer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents,
      int[] configAttributes, RendererCommon.GlDrawer drawer) {
    this.drawer = drawer;
  }

  public void setScalingType(RendererCommon.ScalingType scalingType) {
    this.scalingType = scalingType;
    requestLayout();
  }

  public void clearImage() {
    invalidate();
  }

  public void release() {
    if (drawer != null) drawer.release();
    drawer = null;
  }
}
