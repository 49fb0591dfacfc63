/*
 * Stand-in for the ad library's AdSize (an ad service is not rebuilt here): only the banner size
 * that the screens ask for.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
