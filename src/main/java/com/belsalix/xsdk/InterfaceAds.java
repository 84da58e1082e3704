package com.belsalix.xsdk;

import java.util.Hashtable;

/**
 * An ads plugin. The type codes are 2 for banner, 3 for interstitial and 7 for reward video;
 * results are reported through AdsWrapper.onAdsResult.
 */
public interface InterfaceAds {
    void configDeveloperInfo(Hashtable<String, String> devInfo);

    void showAds(int type);

    void showAds(int type, Hashtable<String, String> info);

    void hideAds();

    void hideAds(String id);

    void preloadAds(int type, Hashtable<String, String> info);

    void destroyAds();

    void doPreloadAds(int type, Hashtable<String, Object> info);

    void doShowAds(int type, Hashtable<String, Object> info);

    void doHideAds(int type, Hashtable<String, Object> info);

    void doDestroyAds(int type, Hashtable<String, Object> info);

    void setId(String id);

    String getId();

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();

    String getPluginName();

    boolean isSupportFunction(String functionName);
}
