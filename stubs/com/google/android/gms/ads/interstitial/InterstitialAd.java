// Stand-in for AdMob's com.google.android.gms.ads.interstitial.InterstitialAd (the app never loads one).
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAd {}
