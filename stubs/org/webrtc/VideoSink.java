// Stand-in for WebRTC's org.webrtc.VideoSink: where a video track's frames go (the stand-in draws none).
package org.webrtc;

public interface VideoSink {}
