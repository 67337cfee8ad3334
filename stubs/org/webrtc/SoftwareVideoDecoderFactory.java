// Stand-in for WebRTC's org.webrtc.SoftwareVideoDecoderFactory.
package org.webrtc;

public class SoftwareVideoDecoderFactory implements VideoDecoderFactory {}
