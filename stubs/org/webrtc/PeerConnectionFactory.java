// Stand-in for WebRTC's org.webrtc.PeerConnectionFactory: makes tracks, sources and peer connections,
// and runs the audio device module while one of its calls is connected.
package org.webrtc;

import android.content.Context;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

public class PeerConnectionFactory {
  public static class InitializationOptions {
    InitializationOptions() {}

    public static Builder builder(Context applicationContext) {
      return new Builder();
    }

    public static class Builder {
      public Builder setEnableInternalTracer(boolean enableInternalTracer) {
        return this;
      }

      public InitializationOptions createInitializationOptions() {
        return new InitializationOptions();
      }
    }
  }

  public static class Options {}

  public static class Builder {
    private AudioDeviceModule audioDeviceModule;

    Builder() {}

    public Builder setOptions(Options options) {
      return this;
    }

    public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
      this.audioDeviceModule = audioDeviceModule;
      return this;
    }

    public Builder setVideoEncoderFactory(VideoEncoderFactory encoderFactory) {
      return this;
    }

    public Builder setVideoDecoderFactory(VideoDecoderFactory decoderFactory) {
      return this;
    }

    public PeerConnectionFactory createPeerConnectionFactory() {
      if (!initialized) throw new IllegalStateException("PeerConnectionFactory.initialize was not called");
      return new PeerConnectionFactory(audioDeviceModule);
    }
  }

  private static volatile boolean initialized;
  private static final AtomicInteger ids = new AtomicInteger();

  private final AudioDeviceModule audioDeviceModule;
  private final Set<PeerConnection> sendingAudio = ConcurrentHashMap.newKeySet();
  private volatile boolean disposed;

  private PeerConnectionFactory(AudioDeviceModule audioDeviceModule) {
    this.audioDeviceModule = audioDeviceModule;
  }

  public static void initialize(InitializationOptions options) {
    // Only sets a flag, whereas WebRTC's initialize loads and sets up the native library.
    initialized = true;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static void stopInternalTracingCapture() {}

  public static void shutdownInternalTracer() {}

  public PeerConnection createPeerConnection(
      PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
    // After dispose this gives null, whereas WebRTC's throws IllegalStateException.
    if (disposed) return null;
    return new PeerConnection(this, rtcConfig, observer);
  }

  public AudioSource createAudioSource(MediaConstraints constraints) {
    return new AudioSource();
  }

  public AudioTrack createAudioTrack(String id, AudioSource source) {
    return new AudioTrack(id);
  }

  /**
   * isScreencast is dropped, so no screencast adaptation applies as in WebRTC.
   */
  public VideoSource createVideoSource(boolean isScreencast) {
    return new VideoSource();
  }

  public VideoTrack createVideoTrack(String id, VideoSource source) {
    return new VideoTrack(id, source);
  }

  static String newId() {
    return Integer.toHexString(ids.incrementAndGet() * 0x9E3779B1 ^ (int) System.nanoTime());
  }

  /** A connected call with a local audio track records from the microphone, as WebRTC does. */
  void setSendingAudio(PeerConnection connection, boolean sending) {
    if (connection != null && sending) sendingAudio.add(connection);
    if (connection != null && !sending) sendingAudio.remove(connection);
    if (audioDeviceModule instanceof JavaAudioDeviceModule) {
      JavaAudioDeviceModule module = (JavaAudioDeviceModule) audioDeviceModule;
      if (!disposed && !sendingAudio.isEmpty()) module.startRecording(); else module.stopRecording();
    }
  }

  public void dispose() {
    disposed = true;
    sendingAudio.clear();
    setSendingAudio(null, false);
  }
}
