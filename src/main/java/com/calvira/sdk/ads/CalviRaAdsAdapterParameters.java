package com.calvira.sdk.ads;

import java.util.List;

/**
 * Ids an ad adapter is set up with: the app id and key, one placement for reward video and
 * interstitial, and banner units by place name.
 */
public class CalviRaAdsAdapterParameters {

    public String adAppId;
    public String adAppKey;
    public String adRewardedPlacementId;
    public String adInterstitialPlacementId;
    public List<AdParameter> bannerAdParameter;

    public static class AdParameter {
        public String placeName;
        public String adUnitId;
    }
}
