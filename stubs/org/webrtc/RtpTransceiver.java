// Stand-in for WebRTC's org.webrtc.RtpTransceiver: a sender and a receiver of one media kind.
package org.webrtc;

public class RtpTransceiver {
  final String kind;
  RtpSender sender;
  private final RtpReceiver receiver;

  RtpTransceiver(String kind, RtpSender sender, RtpReceiver receiver) {
    this.kind = kind;
    this.sender = sender;
    this.receiver = receiver;
  }

  public RtpSender getSender() {
    return sender;
  }

  public RtpReceiver getReceiver() {
    return receiver;
  }
}
