// Stand-in for WebRTC's org.webrtc.VideoDecoderFactory.
package org.webrtc;

public interface VideoDecoderFactory {}
