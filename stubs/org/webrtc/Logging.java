// Stand-in for WebRTC's org.webrtc.Logging: the native log level switch.
package org.webrtc;

public class Logging {
  public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }

  static volatile Severity severity = Severity.LS_NONE;

  public static void enableLogToDebugOutput(Severity severity) {
    Logging.severity = severity;
  }
}
