/*
 * Stand-in for AdListener of play-services-ads 19 (com.google.android.gms.ads): what a banner reports;
 * the stand-in AdView reports onAdLoaded.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
