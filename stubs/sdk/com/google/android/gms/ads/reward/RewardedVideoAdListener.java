/*
 * Stand-in for RewardedVideoAdListener of play-services-ads 19 (com.google.android.gms.ads.reward): what
 * a rewarded video ad reports.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();
    void onRewardedVideoAdOpened();
    void onRewardedVideoStarted();
    void onRewardedVideoAdClosed();
    void onRewarded(RewardItem reward);
    void onRewardedVideoAdLeftApplication();
    void onRewardedVideoAdFailedToLoad(int errorCode);
    void onRewardedVideoCompleted();
}
