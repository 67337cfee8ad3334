package app.signaling;

import java.util.List;

import org.webrtc.IceCandidate;

import r6.A_2;
import r6.b_2;
import r6.i_2;

/**
 * Candidate calls are keyed by user id; observation by peer id only.
 */
public interface WebRtcCandidateApi {

    b_2 createAnswer(String sessionId);

    A_2 addCandidate(IceCandidate iceCandidate, String userId);

    b_2 setCandidates(List<IceCandidate> candidates, String userId);

    i_2 observeCandidates(String peerId);

}
