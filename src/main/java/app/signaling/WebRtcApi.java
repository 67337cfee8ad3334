/*
 * RxJava contract for creating an offer, adding a local ICE candidate for a user, applying remote
 * candidates and watching a stream as ChildEvent updates.
 */
package app.signaling;

import java.util.List;

import org.webrtc.IceCandidate;

import app.data.firebase.ChildEvent;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

public interface WebRtcApi {

    Completable createOffer(String sessionId);

    /**
     * The Single yields a String once the candidate has been added.
     */
    Single<String> addIceCandidate(IceCandidate iceCandidate, String userId);

    Completable setRemoteCandidates(List<String> candidates, String userId);

    Flowable<ChildEvent> observeStream(String id, String peerId);

}
