/*
 * Stand-in for the ad library's AdListener (an ad service is not rebuilt here). No ad is ever
 * shown, so onAdClosed is never called by the stand-in.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
