// Stand-in for AdMob's com.google.android.gms.ads.AdView: an empty banner; every load ends in "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
  public static final int ERROR_CODE_NO_FILL = 3;

  private AdListener adListener;
  private boolean destroyed;

  public AdView(Context context) {
    super(context);
  }

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AdListener getAdListener() {
    return adListener;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  public void loadAd(AdRequest request) {
    // Always fails with no fill; AdMob fetches an ad, throwing if size or unit id is unset.
    post(() -> {
      if (!destroyed && adListener != null) {
        adListener.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No ad to show."));
      }
    });
  }

  public void pause() {}

  public void resume() {}

  public void destroy() {
    destroyed = true;
    removeAllViews();
  }
}
