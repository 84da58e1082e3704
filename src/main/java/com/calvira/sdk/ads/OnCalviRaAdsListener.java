package com.calvira.sdk.ads;

/**
 * Load, display and reward results of one ad type.
 */
public interface OnCalviRaAdsListener {

    void onLoadSuc(XJRewardItem item);

    void onLoadFailed(AdsException e);

    void onDisplaySuc(XJRewardItem item);

    void onDisplayFailed(AdsException e);

    void onAdReward(XJRewardItem item);
}
