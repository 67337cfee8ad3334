// Stand-in for AdMob's com.google.android.gms.ads.LoadAdError.
package com.google.android.gms.ads;

/**
 * Unlike AdMob's LoadAdError, it carries no domain, cause or response info.
 */
public class LoadAdError {
  private final int code;
  private final String message;

  LoadAdError(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }
}
