/*
 * Stand-in for the ad library's AdRequest (an ad service is not rebuilt here). A request carries
 * nothing, and no ad is ever served for it.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
