/*
 * RxJava contract for SDP session work keyed by session and peer ids: creating a session, applying
 * a remote offer, adding or removing a stream, and watching a session as a Flowable of Sdp values.
 */
package app.signaling;

import org.webrtc.SessionDescription;

import com.evlaria.babymonitor3g.data.model.webRtc.Sdp;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

public interface SdpApi {

    Completable createSession(String id, String peerId);

    /**
     * The only method here that declares a checked Exception, so callers must handle it as well as
     * any error from the Completable.
     */
    Completable setRemoteDescription(String id, String peerId, SessionDescription offer) throws Exception;

    Completable removeStream(String sessionId);

    Completable addStream(String id, String peerId);

    Flowable<Sdp> observeSession(String id);

}
