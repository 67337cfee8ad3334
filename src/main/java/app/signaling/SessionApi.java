/*
 * RxJava contract that sets an id's local SessionDescription and fetches a session, both returning
 * Completable.
 */
package app.signaling;

import org.webrtc.SessionDescription;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Single;

public interface SessionApi {

    Completable setLocalDescription(String id, SessionDescription description) throws Exception;

    Completable getSession(String id);

}
