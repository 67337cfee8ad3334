/*
 * RxJava contract for creating an answer, adding an ICE candidate for a user, setting candidates
 * and watching a peer's candidates as ChildEvent updates.
 */
package app.signaling;

import java.util.List;

import org.webrtc.IceCandidate;

import app.data.firebase.ChildEvent;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

public interface WebRtcCandidateApi {

    Completable createAnswer(String sessionId);

    /**
     * Returns the String result through a Single, not a Completable.
     */
    Single<String> addCandidate(IceCandidate iceCandidate, String userId);

    Completable setCandidates(List<String> candidates, String userId);

    Flowable<ChildEvent> observeCandidates(String peerId);

}
