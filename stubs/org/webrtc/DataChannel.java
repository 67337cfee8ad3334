// Stand-in for WebRTC's org.webrtc.DataChannel (the app opens none).
package org.webrtc;

public class DataChannel {}
