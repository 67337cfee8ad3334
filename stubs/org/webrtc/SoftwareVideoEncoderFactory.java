// Stand-in for WebRTC's org.webrtc.SoftwareVideoEncoderFactory.
package org.webrtc;

public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {}
