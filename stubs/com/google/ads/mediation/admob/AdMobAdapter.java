// Stand-in for AdMob's com.google.ads.mediation.admob.AdMobAdapter: the key of its network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {}
