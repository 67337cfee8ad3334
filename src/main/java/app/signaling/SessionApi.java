package app.signaling;

import org.webrtc.SessionDescription;

import r6.b_2;

/**
 * setLocalDescription declares Exception; getSession takes only the id.
 */
public interface SessionApi {

    b_2 setLocalDescription(String id, SessionDescription description) throws Exception;

    b_2 getSession(String id);

}
