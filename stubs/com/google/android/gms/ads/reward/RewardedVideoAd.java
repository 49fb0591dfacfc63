/*
 * Stand-in for the ad library's rewarded video ad (an ad service is not rebuilt here). No video is
 * ever filled: isLoaded() answers false and show() shows nothing.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    public void loadAd(String adUnitId, AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
