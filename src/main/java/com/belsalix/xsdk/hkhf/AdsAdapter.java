/*
 * Routes ad requests from the plugin framework to XJGame and reports each ad event back through
 * AdsWrapper.onAdsResult as a numeric result code. Developer info from PluginWrapper supplies up
 * to two banner ids. Preloading code 2 registers them, records them for hiding, and picks the
 * first one present as the default banner. Reward video and interstitial are registered with an
 * empty id, and each ad type has its own listener whose callbacks turn load, display and reward
 * events into codes. The do* methods copy their Object-valued maps into String maps and delegate
 * to the plain variants, and every hide or destroy path hides all recorded banners.
 */
package com.belsalix.xsdk.hkhf;

import android.app.Activity;
import android.content.Context;

import com.belsalix.xsdk.AdsWrapper;
import com.belsalix.xsdk.InterfaceAds;
import com.belsalix.xsdk.PluginWrapper;
import com.calvira.sdk.ads.AdsException;
import com.calvira.sdk.ads.OnCalviRaAdsListener;
import com.calvira.sdk.ads.XJAdGravity;
import com.calvira.sdk.ads.XJAdPosition;
import com.calvira.sdk.ads.XJAdType;
import com.calvira.sdk.ads.XJRewardItem;
import com.calvira.sdk.util.XJGame;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Bridges InterfaceAds calls to XJGame banner, interstitial and reward-video ads. In show and
 * preload, code 7 selects reward video, code 3 interstitial and code 2 banner. Any other code does
 * nothing.
 */
public class AdsAdapter implements InterfaceAds{
    /**
     * Last constructed adapter, returned by getInstance; each construction replaces it.
     */
    static AdsAdapter mInstance = null;
    Activity mActivity;

    /**
     * First banner id found by registerAds. It stays empty until code 2 is preloaded with a
     * HFBannerId or HFBannerId2 entry, and showAds treats empty as having no banner to fall back
     * on.
     */
    String defaultBannerId = "";

    Hashtable<String, String> devInfo = new Hashtable<String, String>();

    /**
     * Every banner id passed through registerAds, in order, for hideAds to walk. Repeated
     * registerAds calls append the same ids again, so a banner can be hidden more than once.
     */
    ArrayList<String> bannerIds = new ArrayList<String>();

    public AdsAdapter(Context context) {
        // The context must be an Activity; otherwise the cast throws ClassCastException.
        this.mActivity = (Activity) context;
        mInstance = this;
        configDeveloperInfo(PluginWrapper.getDeveloperInfo());
    }

    static AdsAdapter getInstance(){
        return mInstance;
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        this.devInfo = cpInfo;
    }

    /**
     * Registered for reward video by preloadAds code 7. Unlike onLoadFailed, onDisplayFailed
     * reports no exception message.
     */
    OnCalviRaAdsListener mRewardOnCalviRaAdsListener = new OnCalviRaAdsListener() {
        @Override
        public void onLoadSuc(XJRewardItem xjRewardItem) {
            AdsAdapter.this.actionResult(36, "");
        }

        @Override
        public void onLoadFailed(AdsException e) {
            AdsAdapter.this.actionResult(37, e.getMessage());
        }

        @Override
        public void onDisplaySuc(XJRewardItem xjRewardItem) {
        // 激励视频展示成功
            AdsAdapter.this.actionResult(30, "");
        }

        @Override
        public void onDisplayFailed(AdsException e) {
            AdsAdapter.this.actionResult(33, "");
        }

        @Override
        public void onAdReward(XJRewardItem xjRewardItem) {
            AdsAdapter.this.actionResult(35, "");
        }


    };

    /**
     * Interstitial events use the interstitial result codes.
     */
    OnCalviRaAdsListener mInterstitialOnCalviRaAdsListener = new OnCalviRaAdsListener() {
        @Override
        public void onLoadSuc(XJRewardItem xjRewardItem) {
            AdsAdapter.this.actionResult(25, "");
        }

        @Override
        public void onLoadFailed(AdsException e) {
            AdsAdapter.this.actionResult(24, e.getMessage());
        }

        @Override
        public void onDisplaySuc(XJRewardItem xjRewardItem) {
            AdsAdapter.this.actionResult(20, "");
        }

        @Override
        public void onDisplayFailed(AdsException e) {
            AdsAdapter.this.actionResult(22, e.getMessage());
        }

        // Reward events report nothing for interstitials.
        @Override
        public void onAdReward(XJRewardItem xjRewardItem) {
        }
    };

    /**
     * Both banner ids share this listener, so the reported codes don't say which banner an event
     * came from.
     */
    OnCalviRaAdsListener mBannerOnCalviRaAdsListener = new OnCalviRaAdsListener() {
        @Override
        public void onLoadSuc(XJRewardItem xjRewardItem) {
            AdsAdapter.this.actionResult(13, "");
        }

        @Override
        public void onLoadFailed(AdsException e) {
            AdsAdapter.this.actionResult(15, e.getMessage());
        }

        @Override
        public void onDisplaySuc(XJRewardItem xjRewardItem) {
        // 横幅广告展示成功
            AdsAdapter.this.actionResult(10, "");
        }

        @Override
        public void onDisplayFailed(AdsException e) {
            AdsAdapter.this.actionResult(12, "");
        }

        @Override
        public void onAdReward(XJRewardItem xjRewardItem) {
        }


    };

    /**
     * Registers each configured banner id with XJGame under the banner listener. Either key may be
     * absent; with neither present, nothing is registered and defaultBannerId stays empty.
     */
    public void registerAds()
    {
        if (this.devInfo.containsKey( "HFBannerId")) {
            XJGame.registerAds(this.mActivity, XJAdType.AD_TYPE_BANNER, this.devInfo.get( "HFBannerId"), this.mBannerOnCalviRaAdsListener);
            defaultBannerId = this.devInfo.get( "HFBannerId");
            bannerIds.add(this.devInfo.get( "HFBannerId"));
        }
        if (this.devInfo.containsKey( "HFBannerId2")) {
            XJGame.registerAds(this.mActivity, XJAdType.AD_TYPE_BANNER, this.devInfo.get( "HFBannerId2"), this.mBannerOnCalviRaAdsListener);
            // HFBannerId2 becomes the default only when no default is set yet, e.g. when
            // HFBannerId was absent.
            if (defaultBannerId.isEmpty())
            {
                defaultBannerId = this.devInfo.get( "HFBannerId2");
            }
            bannerIds.add(this.devInfo.get( "HFBannerId2"));
        }
    }

    @Override
    public void showAds(int code)
    {
        // This overload handles codes 7 and 2 only; any other code, including 3, does nothing.
        if (code == 7)
        {
            XJGame.showAds(this.mActivity, XJAdType.AD_TYPE_REWARD_VIDEO, "", null);
        }
        else if (code == 2)
        {
            // A banner shown without options goes at the bottom edge, with the full screen width
            // in pixels, height 200 and an empty id.
            XJAdPosition position = new XJAdPosition();
            position.gravity = XJAdGravity.AD_BANNER_GRAVITY_BOTTOM;
            position.height = 200;
            position.width = this.mActivity.getResources().getDisplayMetrics().widthPixels;
            XJGame.showAds(this.mActivity, XJAdType.AD_TYPE_BANNER, "", position);
        }
    }

    @Override
    public void showAds(int code, Hashtable<String, String> info) {
        if (code == 7)
        {
            XJGame.showAds(this.mActivity, XJAdType.AD_TYPE_REWARD_VIDEO, "", null);
        }
        else if (code == 3)
        {
            XJGame.showAds(this.mActivity, XJAdType.AD_TYPE_INTERSTITIAL, "", null);
        }
        else if (code == 2)
        {
            XJAdPosition position = new XJAdPosition();
            // An error is reported only when there is neither a bannerId entry nor a registered
            // default; without the entry the default is shown.
            if (!info.containsKey("bannerId") && defaultBannerId.isEmpty())
            {
                actionResult(15, "no ad id");
            }
            else
            {
                // bannerposition must be present and numeric. String.valueOf turns a missing value
                // into "null", which parseInt rejects with NumberFormatException.
                int showPosition = Integer.parseInt(String.valueOf(info.get("bannerposition")));
                // Any value other than 0 to 3 leaves gravity at XJAdPosition's default.
                if(showPosition == 0){
                    position.gravity = XJAdGravity.AD_BANNER_GRAVITY_BOTTOM;
                }else if (showPosition == 1) {
                    position.gravity = XJAdGravity.AD_BANNER_GRAVITY_TOP;
                }else if(showPosition == 2) {
                    position.gravity = XJAdGravity.AD_BANNER_GRAVITY_LEFT;
                }else if(showPosition == 3){
                    position.gravity = XJAdGravity.AD_BANNER_GRAVITY_RIGHT;
                }
                if (info.containsKey("bannerWidth"))
                {
                    // Caller sizes are multiplied by 3, e.g. a bannerWidth of "320" gives a width
                    // of 960.
                    position.width = 3 * Integer.parseInt(String.valueOf(info.get("bannerWidth")));
                }
                else
                {
                    // Without a width, a top or bottom banner spans the screen width, and any
                    // other position spans the screen height.
                    if (showPosition == 0 || showPosition == 1) {
                        position.width = this.mActivity.getResources().getDisplayMetrics().widthPixels;
                    }
                    else
                    {
                        position.width = this.mActivity.getResources().getDisplayMetrics().heightPixels;
                    }
                }
                if (info.containsKey("bannerHeight"))
                {
                    // A bannerHeight of "50" gives 150; without it the height is 200, as in the
                    // single-argument showAds.
                    position.height = 3 * Integer.parseInt(String.valueOf(info.get("bannerHeight")));
                }
                else
                {
                    position.height = 200;
                }
                // An explicit bannerId wins over the default, whether or not registerAds recorded
                // it.
                XJGame.showAds(this.mActivity, XJAdType.AD_TYPE_BANNER, info.containsKey("bannerId") ? info.get("bannerId") : defaultBannerId, position);
            }
        }
    }

    @Override
    public void hideAds() {
        // Hides each recorded banner id; with none recorded, nothing happens. Each hide is posted
        // to the UI thread, so when called from another thread it runs after this method returns.
        for(String bannerId: bannerIds)
        {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    XJGame.hideAds(XJAdType.AD_TYPE_BANNER, bannerId);
                }
            });

        }
    }

    @Override
    public void hideAds(String code)
    {
        // The code is ignored; every recorded banner is hidden.
        hideAds();
    }

    @Override
    public void preloadAds(int code, Hashtable<String, String> objInfo) {
        if (code == 7)
        {
            // Reward video and interstitial are registered with an empty id, each under its own
            // listener.
            XJGame.registerAds(this.mActivity, XJAdType.AD_TYPE_REWARD_VIDEO, "", this.mRewardOnCalviRaAdsListener);
        }
        else if (code == 3)
        {
            XJGame.registerAds(this.mActivity, XJAdType.AD_TYPE_INTERSTITIAL, "", this.mInterstitialOnCalviRaAdsListener);
        }
        else if (code == 2)
        {
            // Banner ids come from developer info; objInfo is not read.
            registerAds();
        }
    }

    @Override
    public void destroyAds() {
        // Destroying only hides banners; reward and interstitial registrations are left as they
        // are.
        hideAds();
    }

    @Override
    public void doPreloadAds(int code, Hashtable<String, Object> info){
        // Values are cast to String, so a non-String value throws ClassCastException before
        // anything is preloaded.
        Hashtable<String, String> stringMap = new Hashtable<String, String>();
        for (String key : info.keySet()) {
            stringMap.put(key, (String) info.get(key));
        }
        preloadAds(code, stringMap);
    }

    @Override
    public void doShowAds(int code, Hashtable<String, Object> info) {
        // Same String copy as doPreloadAds; a non-String value fails before any ad is shown.
        Hashtable<String, String> stringMap = new Hashtable<String, String>();
        for (String key : info.keySet()) {
            stringMap.put(key, (String) info.get(key));
        }
        showAds(code, stringMap);
    }

    @Override
    public void setId(String id) {

    }

    @Override
    public void setDebugMode(boolean isDebugMode) {

    }

    @Override
    public void doHideAds(int code, Hashtable<String, Object> info) {
        hideAds();
    }

    @Override
    public void doDestroyAds(int code, Hashtable<String, Object> info) {
        destroyAds();
    }

    public void actionResult(int code, String msg) {
        // Every listener callback, and the missing-id case in showAds, reports through here with
        // this adapter as the source.
        AdsWrapper.onAdsResult(this, code, msg);
    }

    @Override
    public String getSDKVersion() {
        // Version and name come from SDKWrapper's constants, shared with IAPAdapter.
        return SDKWrapper.getInstance().getSdkVersion();
    }

    @Override
    public String getPluginVersion() {
        return SDKWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getPluginName() {
        return SDKWrapper.getInstance().getPluginName();
    }

    @Override
    public boolean isSupportFunction(String methodName) {
        // getMethods lists public methods, including inherited ones such as toString. Matching is
        // by name alone, so any overload counts.
        Method[] methods = AdsAdapter.class.getMethods();
        for (Method m : methods) {
            if (m.getName().equals(methodName)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String getId() {
        return null;
    }
}
