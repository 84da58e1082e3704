/*
 * Contract an ad network implements for AdsManager: initialize once, then load and show each
 * format, with banners addressed by the place name they were loaded under.
 */
package com.calvira.sdk.ads;

import android.app.Activity;
import android.content.Context;

/**
 * One ad network behind the SDK: reward video, interstitial and banners keyed by place name.
 */
public interface ICalviRaAdsAdapter {

    /**
     * AdsManager calls this once, with the application context, before any load.
     */
    void initialize(CalviRaAdsAdapterParameters parameters, Context context);

    String getAdapterVersion();

    String getSdkVersion();

    void onDestroy();

    void loadRewardedAd(Activity activity, OnCalviRaAdsListener listener, OnCalviRaAdsRewardListener rewardListener);

    void showRewardedAd(Activity activity);

    /**
     * AdsManager passes null for rewardListener on every load.
     */
    void loadBannerAd(Activity activity, String placeName, OnCalviRaAdsListener listener, OnCalviRaAdsRewardListener rewardListener);

    void showBannerAd(Activity activity, String placeName, XJAdPosition position);

    void hideBannerAd(String placeName);

    void loadInterstitialAd(Activity activity, OnCalviRaAdsListener listener, OnCalviRaAdsRewardListener rewardListener);

    void showInterstitialAd(Activity activity);
}
