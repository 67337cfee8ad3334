// Stand-in for AdMob's com.google.android.gms.ads.AdRequest.
package com.google.android.gms.ads;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps only network extras and, unlike AdMob's AdRequest, has no getter for them.
 */
public class AdRequest {
  final Map<Class<?>, Bundle> networkExtras;

  AdRequest(Map<Class<?>, Bundle> networkExtras) {
    this.networkExtras = networkExtras;
  }

  public static class Builder {
    private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

    public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
      this.networkExtras.put(adapterClass, networkExtras);
      return this;
    }

    public AdRequest build() {
      return new AdRequest(networkExtras);
    }
  }
}
