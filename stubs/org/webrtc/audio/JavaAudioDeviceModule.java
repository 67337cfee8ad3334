// Stand-in for WebRTC's org.webrtc.audio.JavaAudioDeviceModule: records the microphone with
// AudioRecord while a call sends audio, and hands each 10 ms of 16-bit PCM to the samples callback.
package org.webrtc.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records mono 16-bit microphone audio on a daemon thread between startRecording and
 * stopRecording, copying each non-empty read of up to 10 ms, 960 bytes at 48000 Hz, into a fresh
 * AudioSamples for the samples callback.
 */
public class JavaAudioDeviceModule implements AudioDeviceModule {
  public static class AudioSamples {
    private final int audioFormat;
    private final int channelCount;
    private final int sampleRate;
    private final byte[] data;

    AudioSamples(int audioFormat, int channelCount, int sampleRate, byte[] data) {
      this.audioFormat = audioFormat;
      this.channelCount = channelCount;
      this.sampleRate = sampleRate;
      this.data = data;
    }

    /**
     * Only the data getter exists here; WebRTC's AudioSamples also exposes the audio format,
     * channel count and sample rate.
     */
    public byte[] getData() {
      return data;
    }
  }

  public interface SamplesReadyCallback {
    void onWebRtcAudioRecordSamplesReady(AudioSamples samples);
  }

  public interface AudioRecordErrorCallback {
    void onWebRtcAudioRecordInitError(String errorMessage);

    void onWebRtcAudioRecordStartError(AudioRecordStartErrorCode errorCode, String errorMessage);

    void onWebRtcAudioRecordError(String errorMessage);
  }

  public enum AudioRecordStartErrorCode { AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH }

  public static class Builder {
    private int sampleRate = 48000;
    private SamplesReadyCallback samplesReadyCallback;
    private AudioRecordErrorCallback audioRecordErrorCallback;

    Builder(Context context) {}

    public Builder setSampleRate(int sampleRate) {
      this.sampleRate = sampleRate;
      return this;
    }

    public Builder setSamplesReadyCallback(SamplesReadyCallback samplesReadyCallback) {
      this.samplesReadyCallback = samplesReadyCallback;
      return this;
    }

    public Builder setAudioRecordErrorCallback(AudioRecordErrorCallback audioRecordErrorCallback) {
      this.audioRecordErrorCallback = audioRecordErrorCallback;
      return this;
    }

    public JavaAudioDeviceModule createAudioDeviceModule() {
      return new JavaAudioDeviceModule(sampleRate, samplesReadyCallback, audioRecordErrorCallback);
    }
  }

  public static Builder builder(Context context) {
    return new Builder(context);
  }

  private final int sampleRate;
  private final SamplesReadyCallback samplesReadyCallback;
  private final AudioRecordErrorCallback errorCallback;
  private Thread recordThread;
  private volatile boolean recording;

  private JavaAudioDeviceModule(int sampleRate, SamplesReadyCallback samplesReadyCallback,
      AudioRecordErrorCallback errorCallback) {
    this.sampleRate = sampleRate;
    this.samplesReadyCallback = samplesReadyCallback;
    this.errorCallback = errorCallback;
  }

  /** Called by the factory when its first call starts sending audio. */
  public synchronized void startRecording() {
    if (recording) return;
    int minSize = AudioRecord.getMinBufferSize(
        sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    final int chunk = sampleRate / 100 * 2;
    final AudioRecord record;
    try {
      record = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate,
          AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, chunk * 2));
      record.startRecording();
    } catch (RuntimeException e) {
      // A failure while creating the AudioRecord is reported here as a start error, whereas WebRTC
      // reports it as an init error.
      if (errorCallback != null) {
        errorCallback.onWebRtcAudioRecordStartError(
            AudioRecordStartErrorCode.AUDIO_RECORD_START_EXCEPTION, String.valueOf(e.getMessage()));
      }
      return;
    }
    recording = true;
    recordThread = new Thread(() -> {
      byte[] buffer = new byte[chunk];
      while (recording) {
        int read = record.read(buffer, 0, chunk);
        if (read < 0) {
          if (errorCallback != null) errorCallback.onWebRtcAudioRecordError("AudioRecord.read failed: " + read);
          break;
        }
        if (read == 0) {
          try {
            Thread.sleep(10);
          } catch (InterruptedException e) {
            break;
          }
        } else if (samplesReadyCallback != null) {
          byte[] data = new byte[read];
          System.arraycopy(buffer, 0, data, 0, read);
          samplesReadyCallback.onWebRtcAudioRecordSamplesReady(
              new AudioSamples(AudioFormat.ENCODING_PCM_16BIT, 1, sampleRate, data));
        }
      }
      record.stop();
      record.release();
    }, "AudioRecordJavaThread");
    recordThread.setDaemon(true);
    recordThread.start();
  }

  /** Called by the factory when no call sends audio any more, and when it is disposed. */
  public synchronized void stopRecording() {
    recording = false;
    recordThread = null;
  }

  /**
   * Does nothing in this stub; WebRTC's release frees the native audio device module.
   */
  @Override
  public void release() {}
}
