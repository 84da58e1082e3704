package com.calvira.sdk.ads;

/**
 * Told when the user has earned an ad's reward.
 */
public interface OnCalviRaAdsRewardListener {

    void onAdReward(XJRewardItem item);
}
