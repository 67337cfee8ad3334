package app.signaling;

import org.webrtc.SessionDescription;

import r6.b_2;
import r6.i_2;

/**
 * setRemoteDescription declares Exception, so every caller must catch or rethrow it.
 */
public interface SdpApi {

    b_2 createSession(String id, String peerId);

    b_2 setRemoteDescription(String id, String peerId, SessionDescription offer) throws Exception;

    b_2 removeStream(String sessionId);

    b_2 addStream(String id, String peerId);

    i_2 observeSession(String id);

}
