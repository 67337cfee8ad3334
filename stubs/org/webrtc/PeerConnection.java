// Stand-in for WebRTC's org.webrtc.PeerConnection. Offers and answers are SDP text; candidates are
// host lines. Two connections in one process pair up by their ICE ufrags, and both report
// CONNECTED once each of them has set its local and its remote description. No media flows.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Signaling moves only from STABLE to HAVE_LOCAL_OFFER or HAVE_REMOTE_OFFER and back to STABLE by
 * an answer, so a pranswer or any other order reaches onSetFailure, where WebRTC accepts a
 * pranswer. Observer callbacks of every connection in the process share one daemon thread, whereas
 * WebRTC gives each factory its own signaling thread.
 */
public class PeerConnection {
  public enum IceConnectionState {
    NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
  }

  public enum IceGatheringState { NEW, GATHERING, COMPLETE }

  public enum SignalingState {
    STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
  }

  public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

  public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

  public static class IceServer {
    public final List<String> urls;
    public final String username;
    public final String password;

    IceServer(List<String> urls, String username, String password) {
      this.urls = urls;
      this.username = username;
      this.password = password;
    }

    public static Builder builder(String url) {
      return new Builder(url);
    }

    public static class Builder {
      private final String url;
      private String username = "";
      private String password = "";

      Builder(String url) {
        this.url = url;
      }

      public Builder setUsername(String username) {
        this.username = username;
        return this;
      }

      public Builder setPassword(String password) {
        this.password = password;
        return this;
      }

      public IceServer createIceServer() {
        return new IceServer(Collections.singletonList(url), username, password);
      }
    }
  }

  public static class RTCConfiguration {
    public List<IceServer> iceServers;
    public boolean enableCpuOveruseDetection = true;
    public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;
    public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;

    public RTCConfiguration(List<IceServer> iceServers) {
      this.iceServers = iceServers;
    }
  }

  public interface Observer {
    void onSignalingChange(SignalingState newState);

    void onIceConnectionChange(IceConnectionState newState);

    void onIceConnectionReceivingChange(boolean receiving);

    void onIceGatheringChange(IceGatheringState newState);

    void onIceCandidate(IceCandidate candidate);

    void onIceCandidatesRemoved(IceCandidate[] candidates);

    void onAddStream(MediaStream stream);

    void onRemoveStream(MediaStream stream);

    void onDataChannel(DataChannel dataChannel);

    void onRenegotiationNeeded();

    void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);
  }

  /** WebRTC's signaling thread: every observer callback runs here, one at a time. */
  private static final ExecutorService signalingThread = Executors.newSingleThreadExecutor(r -> {
    Thread thread = new Thread(r, "signaling_thread");
    thread.setDaemon(true);
    return thread;
  });

  /** Connections that have both descriptions, waiting for their other end, by pair key. */
  private static final Map<String, PeerConnection> waiting = new HashMap<>();

  private final PeerConnectionFactory factory;
  private final Observer observer;
  private final String ufrag = PeerConnectionFactory.newId();
  private final List<RtpTransceiver> transceivers = new ArrayList<>();
  private final List<IceCandidate> remoteCandidates = new ArrayList<>();
  private SessionDescription localDescription;
  private SessionDescription remoteDescription;
  private SignalingState signalingState = SignalingState.STABLE;
  private IceConnectionState iceConnectionState = IceConnectionState.NEW;
  private PeerConnection partner;
  private boolean closed;

  /**
   * The configuration is dropped, including its ICE servers, gathering policy and SDP semantics.
   */
  PeerConnection(PeerConnectionFactory factory, RTCConfiguration configuration, Observer observer) {
    this.factory = factory;
    this.observer = observer;
  }

  /**
   * Sends the track on the transceiver of its kind. The first call lays out the connection's audio
   * and video transceivers, so each receiver holds its remote track from then on.
   */
  public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
    // A closed connection or a null track gives null here, whereas WebRTC's addTrack throws.
    if (closed) return null;
    synchronized (this) {
      // The first call adds both an audio and a video transceiver, even for a single track,
      // whereas WebRTC adds one only for the track's kind.
      addMediaSections();
      if (track == null) return null;
      for (RtpTransceiver transceiver : transceivers) {
        if (transceiver.kind.equals(track.kind()) && transceiver.sender == null) {
          transceiver.sender = new RtpSender(track);
          return transceiver.sender;
        }
      }
      RtpTransceiver transceiver = newTransceiver(track.kind());
      transceiver.sender = new RtpSender(track);
      return transceiver.sender;
    }
  }

  /** Every connection of the stand-in carries one audio and one video section. */
  private void addMediaSections() {
    for (String kind : new String[] {"audio", "video"}) {
      if (!hasTransceiver(kind)) newTransceiver(kind);
    }
  }

  public boolean removeTrack(RtpSender sender) {
    synchronized (this) {
      for (RtpTransceiver transceiver : transceivers) {
        if (transceiver.sender == sender) {
          transceiver.sender = null;
          return true;
        }
      }
    }
    return false;
  }

  public synchronized List<RtpTransceiver> getTransceivers() {
    return new ArrayList<>(transceivers);
  }

  private RtpTransceiver newTransceiver(String kind) {
    String remoteId = "remote_" + kind + "_" + PeerConnectionFactory.newId();
    MediaStreamTrack remote = MediaStreamTrack.AUDIO_TRACK_KIND.equals(kind)
        ? new AudioTrack(remoteId) : new VideoTrack(remoteId, null);
    RtpTransceiver transceiver = new RtpTransceiver(kind, null, new RtpReceiver(remote));
    transceivers.add(transceiver);
    return transceiver;
  }

  public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
    signalingThread.execute(() -> {
      synchronized (this) {
        if (closed) {
          sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
          return;
        }
        addMediaSections();
      }
      // Constraints are ignored, and the offer holds only mids, ufrag, setup, direction and one
      // codec per section, with no ice-pwd or fingerprint as WebRTC's offer has.
      sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp("actpass")));
    });
  }

  public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
    signalingThread.execute(() -> {
      if (closed || signalingState != SignalingState.HAVE_REMOTE_OFFER) {
        sdpObserver.onCreateFailure("CreateAnswer called in wrong state: " + signalingState);
        return;
      }
      sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp("active")));
    });
  }

  private synchronized boolean hasTransceiver(String kind) {
    for (RtpTransceiver transceiver : transceivers) {
      if (transceiver.kind.equals(kind)) return true;
    }
    return false;
  }

  private synchronized String sdp(String setup) {
    StringBuilder text = new StringBuilder()
        .append("v=0\r\n")
        .append("o=- ").append(PeerConnectionFactory.newId()).append(" 2 IN IP4 0.0.0.0\r\n")
        .append("s=-\r\nt=0 0\r\n");
    int mid = 0;
    for (RtpTransceiver transceiver : transceivers) {
      boolean audio = transceiver.kind.equals(MediaStreamTrack.AUDIO_TRACK_KIND);
      text.append("m=").append(transceiver.kind).append(audio ? " 9 UDP/TLS/RTP/SAVPF 111\r\n" : " 9 UDP/TLS/RTP/SAVPF 96\r\n")
          .append("a=mid:").append(mid++).append("\r\n")
          .append("a=ice-ufrag:").append(ufrag).append("\r\n")
          .append("a=setup:").append(setup).append("\r\n")
          .append(transceiver.sender != null ? "a=sendrecv\r\n" : "a=recvonly\r\n")
          .append(audio ? "a=rtpmap:111 opus/48000/2\r\n" : "a=rtpmap:96 VP8/90000\r\n");
      if (transceiver.sender != null) {
        text.append("a=msid:stream ").append(transceiver.sender.track().id()).append("\r\n");
      }
    }
    return text.toString();
  }

  private static String attribute(String sdp, String name) {
    for (String line : sdp.split("\r\n")) {
      if (line.startsWith("a=" + name + ":")) return line.substring(name.length() + 3);
    }
    return null;
  }

  private static List<String> mediaKinds(String sdp) {
    List<String> kinds = new ArrayList<>();
    for (String line : sdp.split("\r\n")) {
      if (line.startsWith("m=")) kinds.add(line.substring(2, line.indexOf(' ')));
    }
    return kinds;
  }

  private static String parseError(SessionDescription description) {
    if (description == null || description.type == null || description.description == null
        || !description.description.startsWith("v=0")) {
      return "SessionDescription is NULL or could not be parsed.";
    }
    // Any text that starts with v=0 and has an ice-ufrag passes, whereas WebRTC parses the whole
    // SDP and rejects one without ice-pwd or fingerprint.
    if (attribute(description.description, "ice-ufrag") == null) return "ICE ufrag is missing.";
    return null;
  }

  public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
    signalingThread.execute(() -> {
      String error = parseError(description);
      SignalingState next = null;
      synchronized (this) {
        if (error == null && !closed) {
          if (description.type == SessionDescription.Type.OFFER && signalingState == SignalingState.STABLE) {
            next = SignalingState.HAVE_LOCAL_OFFER;
          } else if (description.type == SessionDescription.Type.ANSWER
              && signalingState == SignalingState.HAVE_REMOTE_OFFER) {
            next = SignalingState.STABLE;
          }
        }
        if (next == null && error == null) {
          error = "Failed to set local " + (description.type == null ? "null" : description.type.canonicalForm())
              + " sdp: Called in wrong state: " + signalingState;
        }
        if (error == null) {
          localDescription = description;
          signalingState = next;
        }
      }
      if (error != null) {
        sdpObserver.onSetFailure(error);
        return;
      }
      observer.onSignalingChange(next);
      sdpObserver.onSetSuccess();
      gatherCandidates();
      checkConnected();
    });
  }

  public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
    signalingThread.execute(() -> {
      String error = parseError(description);
      SignalingState next = null;
      List<RtpReceiver> added = new ArrayList<>();
      synchronized (this) {
        if (error == null && !closed) {
          if (description.type == SessionDescription.Type.OFFER && signalingState == SignalingState.STABLE) {
            next = SignalingState.HAVE_REMOTE_OFFER;
          } else if (description.type == SessionDescription.Type.ANSWER
              && signalingState == SignalingState.HAVE_LOCAL_OFFER) {
            next = SignalingState.STABLE;
          }
        }
        if (next == null && error == null) {
          error = "Failed to set remote " + (description.type == null ? "null" : description.type.canonicalForm())
              + " sdp: Called in wrong state: " + signalingState;
        }
        if (error == null) {
          remoteDescription = description;
          signalingState = next;
          for (String kind : mediaKinds(description.description)) {
            if (!hasTransceiver(kind)) newTransceiver(kind);
          }
          for (RtpTransceiver transceiver : transceivers) added.add(transceiver.getReceiver());
        }
      }
      if (error != null) {
        sdpObserver.onSetFailure(error);
        return;
      }
      observer.onSignalingChange(next);
      MediaStream stream = new MediaStream("stream");
      for (RtpReceiver receiver : added) observer.onAddTrack(receiver, new MediaStream[] {stream});
      sdpObserver.onSetSuccess();
      checkConnected();
    });
  }

  /** One host candidate per media section, as a device with one network would gather. */
  private void gatherCandidates() {
    List<String> kinds;
    synchronized (this) {
      if (closed) return;
      kinds = mediaKinds(localDescription.description);
    }
    observer.onIceGatheringChange(IceGatheringState.GATHERING);
    for (int i = 0; i < kinds.size(); i++) {
      // Gathering runs at once on the signaling thread and never reaches STUN or TURN servers, so
      // no srflx or relay candidates appear as WebRTC would gather them.
      observer.onIceCandidate(new IceCandidate(String.valueOf(i), i,
          "candidate:" + (i + 1) + " 1 udp 2122260223 " + ufrag + ".local 9 typ host generation 0 ufrag " + ufrag));
    }
    observer.onIceGatheringChange(IceGatheringState.COMPLETE);
  }

  public boolean addIceCandidate(IceCandidate candidate) {
    synchronized (this) {
      // Stored candidates are never parsed and take no part in connecting, which rests only on the
      // two ufrags, unlike WebRTC, which checks connectivity through them.
      if (closed || remoteDescription == null || candidate == null || candidate.sdp == null) return false;
      remoteCandidates.add(candidate);
      return true;
    }
  }

  public boolean removeIceCandidates(IceCandidate[] candidates) {
    synchronized (this) {
      if (closed) return false;
      for (IceCandidate candidate : candidates) remoteCandidates.remove(candidate);
      return true;
    }
  }

  private void setIceState(IceConnectionState state) {
    boolean sendsAudio;
    synchronized (this) {
      if (closed || iceConnectionState == state) return;
      iceConnectionState = state;
      sendsAudio = false;
      for (RtpTransceiver transceiver : transceivers) {
        if (transceiver.kind.equals(MediaStreamTrack.AUDIO_TRACK_KIND) && transceiver.sender != null) sendsAudio = true;
      }
    }
    boolean connected = state == IceConnectionState.CONNECTED || state == IceConnectionState.COMPLETED;
    factory.setSendingAudio(this, connected && sendsAudio);
    observer.onIceConnectionChange(state);
  }

  /** Pairs this connection with its other end once it has both descriptions. */
  private void checkConnected() {
    PeerConnection other;
    synchronized (waiting) {
      String key;
      synchronized (this) {
        if (closed || localDescription == null || remoteDescription == null || partner != null) return;
        String remoteUfrag = attribute(remoteDescription.description, "ice-ufrag");
        key = ufrag.compareTo(remoteUfrag) < 0 ? ufrag + ":" + remoteUfrag : remoteUfrag + ":" + ufrag;
      }
      other = waiting.remove(key);
      if (other == null || other.closed) {
        waiting.put(key, this);
        other = null;
      } else {
        partner = other;
        other.partner = this;
      }
    }
    setIceState(IceConnectionState.CHECKING);
    if (other != null) {
      final PeerConnection end = other;
      end.setIceState(IceConnectionState.CONNECTED);
      setIceState(IceConnectionState.CONNECTED);
    }
  }

  public void getStats(RTCStatsCollectorCallback callback) {
    signalingThread.execute(() -> callback.onStatsDelivered(buildStats()));
  }

  private synchronized RTCStatsReport buildStats() {
    long now = System.currentTimeMillis() * 1000;
    Map<String, RTCStats> stats = new LinkedHashMap<>();
    // Only a few members are filled in; counters such as bytesSent and packetsSent that WebRTC
    // reports are absent, as are inbound-rtp entries.
    if (partner != null) {
      Map<String, Object> transport = new HashMap<>();
      transport.put("selectedCandidatePairId", "CP" + ufrag);
      transport.put("dtlsState", "connected");
      stats.put("T01", new RTCStats(now, "transport", "T01", transport));
      Map<String, Object> pair = new HashMap<>();
      pair.put("localCandidateId", "IL" + ufrag);
      pair.put("remoteCandidateId", "IR" + partner.ufrag);
      pair.put("state", "succeeded");
      stats.put("CP" + ufrag, new RTCStats(now, "candidate-pair", "CP" + ufrag, pair));
      Map<String, Object> local = new HashMap<>();
      local.put("candidateType", "host");
      local.put("protocol", "udp");
      local.put("address", ufrag + ".local");
      stats.put("IL" + ufrag, new RTCStats(now, "local-candidate", "IL" + ufrag, local));
    }
    for (RtpTransceiver transceiver : transceivers) {
      if (transceiver.sender == null) continue;
      MediaStreamTrack track = transceiver.sender.track();
      boolean audio = transceiver.kind.equals(MediaStreamTrack.AUDIO_TRACK_KIND);
      String codecId = audio ? "CO111" : "CO96";
      Map<String, Object> codec = new HashMap<>();
      codec.put("mimeType", audio ? "audio/opus" : "video/VP8");
      stats.put(codecId, new RTCStats(now, "codec", codecId, codec));
      Map<String, Object> trackStats = new HashMap<>();
      trackStats.put("trackIdentifier", track.id());
      if (!audio && ((VideoTrack) track).source != null) {
        trackStats.put("frameWidth", ((VideoTrack) track).source.width);
        trackStats.put("frameHeight", ((VideoTrack) track).source.height);
      }
      stats.put("TR" + track.id(), new RTCStats(now, "track", "TR" + track.id(), trackStats));
      Map<String, Object> outbound = new HashMap<>();
      outbound.put("mediaType", transceiver.kind);
      outbound.put("codecId", codecId);
      outbound.put("trackId", "TR" + track.id());
      stats.put("OT" + track.id(), new RTCStats(now, "outbound-rtp", "OT" + track.id(), outbound));
    }
    return new RTCStatsReport(now, stats);
  }

  public void close() {
    PeerConnection other;
    synchronized (waiting) {
      synchronized (this) {
        if (closed) return;
        closed = true;
        signalingState = SignalingState.CLOSED;
        other = partner;
        partner = null;
      }
      waiting.values().remove(this);
      if (other != null) other.partner = null;
    }
    factory.setSendingAudio(this, false);
    observer.onSignalingChange(SignalingState.CLOSED);
    synchronized (this) {
      iceConnectionState = IceConnectionState.CLOSED;
    }
    observer.onIceConnectionChange(IceConnectionState.CLOSED);
    if (other != null) {
      final PeerConnection end = other;
      signalingThread.execute(() -> {
        // The other end turns DISCONNECTED at once here, whereas in WebRTC this follows only once
        // ICE stops receiving packets.
        if (!end.closed) end.setIceState(IceConnectionState.DISCONNECTED);
      });
    }
  }

  public void dispose() {
    // Only closes, whereas WebRTC's dispose also frees the native connection and leaves the object
    // unusable.
    close();
  }
}
