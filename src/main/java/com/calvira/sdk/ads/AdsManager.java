/*
 * Routes XJGame's ad calls to one lazily built TopOn adapter. registerAds builds the adapter on
 * demand and then loads, while showAds and hideAds act only once it exists. Banners are addressed
 * by place name, and the first registered banner serves as the default when a place name is empty.
 */
package com.calvira.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calvira.sdk.SdkConfig;
import com.calvira.sdk.ads.topon.XJAdsTopOnAdapter;
import com.calvira.sdk.entity.Config;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Holds the TopOn adapter behind XJGame's registerAds, showAds and hideAds. The adapter is set up
 * from the server config's topOn fields the first time an ad is registered.
 */
public class AdsManager {

    private static final AdsManager INSTANCE = new AdsManager();

    private ICalviRaAdsAdapter adapter;
    /**
     * The first banner place registered; showAds with an empty place name shows it.
     */
    private String defaultBanner = "";

    private AdsManager() {
    }

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public void registerAds(Activity activity, XJAdType type, String placeName, OnCalviRaAdsListener listener) {
        ICalviRaAdsAdapter ads = getAdapter(activity);
        if (ads == null) {
            if (listener != null) {
                // Each registration retries the build, so ads start working once a config with
                // topOnStatus "100" has arrived.
                listener.onLoadFailed(new AdsException(40001, "topOn ads are not configured"));
            }
            return;
        }
        if (type == XJAdType.AD_TYPE_REWARD_VIDEO) {
            // The reward listener is always null here, so listener is the only callback handed to
            // the adapter.
            ads.loadRewardedAd(activity, listener, null);
        } else if (type == XJAdType.AD_TYPE_INTERSTITIAL) {
            ads.loadInterstitialAd(activity, listener, null);
        } else if (type == XJAdType.AD_TYPE_BANNER && placeName != null) {
            ads.loadBannerAd(activity, placeName, listener, null);
            if (defaultBanner.isEmpty()) {
                defaultBanner = placeName;
            }
        }
    }

    public void showAds(Activity activity, XJAdType type, String placeName, XJAdPosition position) {
        // Does not build the adapter, so a show call before any successful registerAds does
        // nothing.
        if (adapter == null) {
            return;
        }
        if (type == XJAdType.AD_TYPE_REWARD_VIDEO) {
            adapter.showRewardedAd(activity);
        } else if (type == XJAdType.AD_TYPE_INTERSTITIAL) {
            adapter.showInterstitialAd(activity);
        } else if (type == XJAdType.AD_TYPE_BANNER) {
            adapter.showBannerAd(activity, bannerName(placeName), position);
        }
    }

    public void hideAds(XJAdType type, String placeName) {
        // Only banners can be hidden; other types are ignored.
        if (adapter != null && type == XJAdType.AD_TYPE_BANNER) {
            adapter.hideBannerAd(bannerName(placeName));
        }
    }

    private String bannerName(String placeName) {
        // Before any banner is registered the default is empty, so an empty name resolves to "".
        return TextUtils.isEmpty(placeName) ? defaultBanner : placeName;
    }

    /**
     * Null while the server config is missing or its topOnStatus is not "100".
     */
    private ICalviRaAdsAdapter getAdapter(Context context) {
        // Built once and kept; config changes after that are not read again.
        if (adapter == null) {
            Config config = SdkConfig.config;
            if (config == null || !"100".equals(config.topOnStatus)) {
                return null;
            }
            CalviRaAdsAdapterParameters parameters = new CalviRaAdsAdapterParameters();
            parameters.adAppId = config.topOnAppId;
            parameters.adAppKey = config.topOnAppKey;
            parameters.adRewardedPlacementId = config.topOnRewardedUnitId;
            parameters.adInterstitialPlacementId = config.topOnInterstitialUnitId;
            // topOnBannerUnits is a JSON list of {"placeName", "adUnitId"}.
            if (!TextUtils.isEmpty(config.topOnBannerUnits)) {
                // Gson fills the list by field name; malformed JSON throws JsonSyntaxException out
                // of registerAds, and an empty string leaves bannerAdParameter null.
                parameters.bannerAdParameter = new Gson().fromJson(config.topOnBannerUnits,
                        new TypeToken<List<CalviRaAdsAdapterParameters.AdParameter>>() {
                        }.getType());
            }
            adapter = new XJAdsTopOnAdapter();
            // The application context is passed so the adapter does not hold on to the registering
            // activity.
            adapter.initialize(parameters, context.getApplicationContext());
        }
        return adapter;
    }
}
