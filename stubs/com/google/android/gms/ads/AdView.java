/*
 * Stand-in for the ad library's banner view (an ad service is not rebuilt here): a plain empty
 * View that the screens add to their adMobView. loadAd never fills it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }
}
