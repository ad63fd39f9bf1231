/*
 * Stand-in for RewardItem of play-services-ads 19 (com.google.android.gms.ads.reward): the reward the
 * stand-in rewarded video ad grants.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();
    int getAmount();
}
