/*
 * Stand-in for AdRequest of play-services-ads 19 (com.google.android.gms.ads): an ad request, which the
 * stand-in ads load at once.
 */
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
