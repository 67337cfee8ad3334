package app.signaling;

import java.util.List;

import org.webrtc.IceCandidate;

import r6.A_2;
import r6.b_2;
import r6.i_2;

/**
 * Candidate calls are keyed by user id; stream observation by id and peer id.
 */
public interface WebRtcApi {

    b_2 createOffer(String sessionId);

    A_2 addIceCandidate(IceCandidate iceCandidate, String userId);

    b_2 setRemoteCandidates(List<IceCandidate> candidates, String userId);

    i_2 observeStream(String id, String peerId);

}
