// Stand-in for AdMob's com.google.android.gms.ads.AdListener.
package com.google.android.gms.ads;

/**
 * Only two callbacks exist here; AdMob's AdListener also has onAdClicked, onAdClosed,
 * onAdImpression and onAdOpened.
 */
public abstract class AdListener {
  public void onAdFailedToLoad(LoadAdError loadAdError) {}

  public void onAdLoaded() {}
}
