/*
 * Stand-in for MobileAds of play-services-ads 19 (com.google.android.gms.ads): the ad service is not
 * rebuilt here. Initialising does nothing; the rewarded video ad it hands out is the plain stand-in.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
