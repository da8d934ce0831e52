// Stand-in for AdMob's InterstitialAdLoadCallback (not the real library); the stand-in load
// never fails, so only onAdLoaded is called.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
