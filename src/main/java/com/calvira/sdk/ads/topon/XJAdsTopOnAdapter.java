/*
 * Connects the app's ad interface to the AnyThink ad library (ATSDK) for rewarded video,
 * interstitial and banner ads. initialize must run first: it stores the parameters, and every load
 * method returns silently while they are null. Each load method builds a library ad object and
 * attaches a listener. The listener turns library callbacks into OnCalviRaAdsListener calls: 40004
 * for load failures, 40005 for display failures and 40001 for a missing banner configuration. The
 * show methods then either display a ready ad or start another load. Banner views are kept by
 * place name until onDestroy destroys them and the reward and interstitial objects drop their
 * listeners.
 */
package com.calvira.sdk.ads.topon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;
import com.calvira.sdk.ads.AdsException;
import com.calvira.sdk.ads.CommonUtil;
import com.calvira.sdk.ads.ICalviRaAdsAdapter;
import com.calvira.sdk.ads.OnCalviRaAdsListener;
import com.calvira.sdk.ads.OnCalviRaAdsRewardListener;
import com.calvira.sdk.ads.XJAdPosition;
import com.calvira.sdk.ads.XJRewardItem;
import com.calvira.sdk.ads.CalviRaAdsAdapterParameters;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds at most one rewarded object and one interstitial object at a time. Each new load call
 * replaces the held object, so callbacks go to the listener passed most recently.
 */
public class XJAdsTopOnAdapter implements ICalviRaAdsAdapter {
    /**
     * Stays null until loadRewardedAd runs, and again after onDestroy. While it is null,
     * showRewardedAd returns without doing anything.
     */
    private ATRewardVideoAd mRewardVideoAd;
    private ATInterstitial mInterstitialAd;
    /**
     * Maps a place name to the banner view built for it. Loading the same place name again
     * overwrites the entry with a new view.
     */
    private Map<String,ATBannerView> mBannerAds = new Hashtable<>();
    /**
     * Set only by initialize. All three load methods check it for null first, so calls made before
     * initialize are silently ignored.
     */
    private CalviRaAdsAdapterParameters mParameters;

    private int retryAttempt;
    private static final String TAG = "XJAdsTopOnAdapter";
    private boolean mHasReady = false;
    private boolean mHasInit = false;

    @Override
    public void initialize(CalviRaAdsAdapterParameters parameters, Context context) {
        mParameters = parameters;
        ATSDK.setNetworkLogDebug(true);
        ATSDK.integrationChecking(context);
        ATSDK.setPersonalizedAdStatus(1);
        ATSDK.init(context,parameters.adAppId,parameters.adAppKey);
    }

    @Override
    public String getAdapterVersion() {
        return "";
    }

    @Override
    public String getSdkVersion() {
        return "";
    }

    @Override
    public void onDestroy() {
        mHasInit = false;
        // The reward and interstitial listeners are detached so late SDK callbacks do not reach
        // the caller after destroy.
        if (mRewardVideoAd != null){
            mRewardVideoAd.setAdListener(null);
            mRewardVideoAd = null;
        }
        if (mInterstitialAd != null){
            mInterstitialAd.setAdListener(null);
            mInterstitialAd = null;
        }

        // Every stored banner is destroyed before the map is cleared. After that, showBannerAd and
        // hideBannerAd find nothing until a banner is loaded again.
        if (mBannerAds != null && !mBannerAds.isEmpty()){
            Iterator<String> iterator = mBannerAds.keySet().iterator();
            while (iterator.hasNext()){
                String placeName = iterator.next();
                ATBannerView bannerView = mBannerAds.get(placeName);
                bannerView.destroy();
            }
            mBannerAds.clear();
        }

    }

    @Override
    public void loadRewardedAd(Activity activity, OnCalviRaAdsListener listener, OnCalviRaAdsRewardListener rewardListener) {
        if (mParameters == null){
            return;
        }
        initRewardVideoAd(activity,mParameters.adRewardedPlacementId,listener,rewardListener);
        mRewardVideoAd.load(activity);
    }




    /**
     * Only the load, play and reward callbacks reach the caller's listeners. The deeplink,
     * download, replay ("Again") and click callbacks are only logged.
     */
    private void initRewardVideoAd(Activity activity,String placementId,OnCalviRaAdsListener listener,OnCalviRaAdsRewardListener onCalviRaAdsRewardListener) {
        mRewardVideoAd = new ATRewardVideoAd(activity, placementId);
        mRewardVideoAd.setAdListener(new ATRewardVideoExListener() {

            @Override
            public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean b) {
                Log.i(TAG, "onDeeplinkCallback:" + atAdInfo.toString() + "--status:" + b);
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {
                Log.i(TAG, "onDownloadConfirm: " + atAdInfo.toString());
            }

            @Override
            public void onRewardedVideoAdAgainPlayStart(ATAdInfo entity) {

                Log.i(TAG, "onRewardedVideoAdAgainPlayStart:\n" + entity.toString());
            }

            @Override
            public void onRewardedVideoAdAgainPlayEnd(ATAdInfo entity) {

                Log.i(TAG, "onRewardedVideoAdAgainPlayEnd:\n" + entity.toString());
            }

            @Override
            public void onRewardedVideoAdAgainPlayFailed(AdError adError, ATAdInfo entity) {

                Log.i(TAG, "onRewardedVideoAdAgainPlayFailed error: " + adError.getFullErrorInfo());
            }

            @Override
            public void onRewardedVideoAdAgainPlayClicked(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdAgainPlayClicked: " + entity.toString());
            }

            @Override
            public void onAgainReward(ATAdInfo entity) {
                Log.i(TAG, "onAgainReward:\n" + entity.getAdNetworkType() + "  info:" + entity.toString());
            }
            //激励视频广告被加载
            @Override
            public void onRewardedVideoAdLoaded() {
                Log.i(TAG, "onRewardedVideoAdLoaded");
               // The success callback carries no item, because ad info is only available once
               // playback starts.
               if (listener != null){
                   listener.onLoadSuc(null);
               }
            }
            //加载失败
            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                Log.i(TAG, "onRewardedVideoAdFailed error:" + adError.getFullErrorInfo());

                if (listener != null){
                    // Code 40004 marks a load failure here and also in the interstitial and banner
                    // listeners, so callers cannot tell the three apart by code.
                    listener.onLoadFailed(new AdsException(40004,adError.getFullErrorInfo()));
                }

            }
            //视频播放；广告视频开始播放，同时预加载下一个广告
            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdPlayStart:\n " + entity.getAdNetworkType() + entity.toString());
                // This reloads the same object while the current video plays, so a later
                // showRewardedAd can find an ad ready. When that load finishes, onLoadSuc fires
                // again on the same listener.
                mRewardVideoAd.load();
            }

            //广告视频结束播放
            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdPlayEnd:\n" + entity.toString());
                // Display success is reported when the video ends, not when it starts. A video
                // that fails to play reports onDisplayFailed instead.
                XJRewardItem info = map2AdInfo(entity);
                if (listener != null){
                    listener.onDisplaySuc(info);
                }

            }
            //播放失败回调
            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdPlayFailed:\n" + entity.toString());
                if (listener != null){
                    listener.onDisplayFailed(new AdsException(40005,adError.getFullErrorInfo()));
                }

            }
            //广告视频关闭
            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdClosed:\n" + entity.toString());
            }
            //广告点击回调
            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdPlayClicked:\n" + entity.toString());
            }
            //广告奖励回调
            @Override
            public void onReward(ATAdInfo entity) {
                Log.e(TAG, "onReward:\n" + entity.toString());
                XJRewardItem info = map2AdInfo(entity);

                // Both listeners get the same item, the separate reward listener first. Either
                // listener may be null, in which case it is skipped.
                if (onCalviRaAdsRewardListener != null) {
                    onCalviRaAdsRewardListener.onAdReward(info);
                }
                if (listener != null){
                    listener.onAdReward(info);
                }
            }
        });


    }

    /**
     * type and networkPlatform both get the network type. amount holds the publisher revenue from
     * the ad info, not a reward quantity.
     */
    private XJRewardItem map2AdInfo(ATAdInfo entity) {
        XJRewardItem info = new XJRewardItem();
        info.amount = entity.getPublisherRevenue();
        info.ecpm = entity.getEcpm();
        info.currency = entity.getCurrency();
        info.type = entity.getAdNetworkType();
        info.placementId = entity.getNetworkPlacementId();
        info.networkPlatform = entity.getAdNetworkType();
        return info;
    }

    @Override
    public void loadBannerAd(Activity activity, String placeName, OnCalviRaAdsListener listener, OnCalviRaAdsRewardListener rewardListener) {
        if (mParameters == null){
            return;
        }
        ATBannerView view = initBannerAdView(activity,placeName,listener,rewardListener);
        if (view != null) {
            mBannerAds.put(placeName,view);
        }
    }

    @Override
    public void showBannerAd(Activity activity, String placeName, XJAdPosition position) {
        ATBannerView view = mBannerAds.get(placeName);
        if (view != null){
            if (view.getParent() != null){
                ((ViewGroup)view.getParent()).removeView(view);
            }
            CommonUtil.showInActivity(activity,view,position);
            view.loadAd();
        }

    }

    @Override
    public void hideBannerAd(String placeName) {
        ATBannerView view = mBannerAds.get(placeName);
        if (view != null){
            if (view.getParent() != null){
                ((ViewGroup)view.getParent()).removeView(view);
            }
        }
    }

    @Override
    public void showRewardedAd(Activity activity) {

        if(mRewardVideoAd==null) return;
        if (mRewardVideoAd.isAdReady()) {
            mRewardVideoAd.show(activity);
        } else {
            mRewardVideoAd.load(activity);
        }
    }

    @Override
    public void showInterstitialAd(Activity activity) {

        if(mInterstitialAd==null) return;
        if(mInterstitialAd.isAdReady()){

            mInterstitialAd.show(activity);
        } else {
            mInterstitialAd.load();
        }

    }

    @Override
    public void loadInterstitialAd(Activity activity, OnCalviRaAdsListener listener, OnCalviRaAdsRewardListener rewardListener) {
        // Before initialize this does nothing, the same as loadRewardedAd. TextUtils.isEmpty
        // treats a null or empty placement id the same way. The call returns without notifying
        // the listener.
        if (mParameters == null || TextUtils.isEmpty(mParameters.adInterstitialPlacementId)){
            return;
        }

        // Every call creates a new interstitial, replacing the one held before.
        mInterstitialAd = new ATInterstitial(activity, mParameters.adInterstitialPlacementId);
        mInterstitialAd.load();
        mInterstitialAd.setAdListener(new ATInterstitialListener() {

            // Unlike the rewarded and banner load callbacks, this one passes an item, but only its
            // placement id is filled in.
            @Override
            public void onInterstitialAdLoaded() {
                if (listener != null){
                    XJRewardItem info = new XJRewardItem();
                    info.placementId = mParameters.adInterstitialPlacementId;
                    listener.onLoadSuc(info);
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                Log.e(TAG, "onInterstitialAdLoadFail:"+adError.getFullErrorInfo() );
                if (listener != null){
                    listener.onLoadFailed(new AdsException(40004,adError.getFullErrorInfo()));
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {

                // Loads the next interstitial while this one is showing. The null check covers the
                // field being cleared by onDestroy.
                if (mInterstitialAd != null){
                    mInterstitialAd.load();
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                // The end of an interstitial video counts as both a display success and a reward.
                // The main listener is called first, then the reward listener, the reverse of the
                // rewarded-video order.
                XJRewardItem info = map2AdInfo(entity);
                if (listener != null){
                    listener.onDisplaySuc(info);
                    listener.onAdReward(info);

                }
                if (rewardListener != null){
                    rewardListener.onAdReward(info);
                }
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                Log.e(TAG, "onInterstitialAdVideoError:"+adError.getFullErrorInfo() );
                if (listener != null){
                    listener.onDisplayFailed(new AdsException(40005,adError.getFullErrorInfo()));
                }
            }
        });

    }

    /**
     * Scans the whole list without breaking, so if several entries share a place name the last one
     * wins. For example, two "home" entries give the second entry's adUnitId. A null placeName
     * throws NullPointerException as soon as the list has an entry.
     */
    private  ATBannerView initBannerAdView(Activity activity,String placeName,OnCalviRaAdsListener listener,OnCalviRaAdsRewardListener rewardListener) {
        List<CalviRaAdsAdapterParameters.AdParameter> bannerList = mParameters.bannerAdParameter;
        CalviRaAdsAdapterParameters.AdParameter adParameter = null;
        if (bannerList != null) {
            for (CalviRaAdsAdapterParameters.AdParameter adElement : bannerList) {
                if (placeName.equals(adElement.placeName)) {
                    adParameter = adElement;
                }
            }
        }

        // A missing configuration is reported as a display failure with code 40001, even though no
        // load was tried, and the method returns null.
        if (adParameter == null) {
            if (listener != null){
                listener.onDisplayFailed(new AdsException(40001,"页面服务开关未配置banner广告position："+placeName));
            }
            return null;
        }

        ATBannerView bannerView = new ATBannerView(activity);
        bannerView.setPlacementId(adParameter.adUnitId);
        ATBannerView.entryAdScenario(adParameter.adUnitId, placeName);
        bannerView.setVisibility(View.VISIBLE);
       bannerView.setBannerAdListener(new ATBannerExListener() {
           @Override
           public void onDeeplinkCallback(boolean b, ATAdInfo atAdInfo, boolean b1) {
               Log.i(TAG, "onDeeplinkCallback:" + atAdInfo.toString() + "--status:" + b1);
           }

           @Override
           public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {
               Log.i(TAG, "onDownloadConfirm:" + atAdInfo.toString() + " networkConfirmInfo:" + atNetworkConfirmInfo);
           }

           @Override
           public void onBannerLoaded() {
               Log.i(TAG, "onBannerLoaded");
               // The success callback passes no item, just like the rewarded load.
               if (listener != null){
                   listener.onLoadSuc(null);
               }
           }
           @Override
           public void onBannerFailed(AdError adError) {
               Log.i(TAG, "onBannerFailed: " + adError.getFullErrorInfo());
               if (listener != null){
                   listener.onLoadFailed(new AdsException(40004,adError.getFullErrorInfo()));
               }
           }

           @Override
           public void onBannerClicked(ATAdInfo atAdInfo) {
               Log.i(TAG, "onBannerClicked:" + atAdInfo.toString());
           }

           @Override
           public void onBannerShow(ATAdInfo atAdInfo) {
               Log.i(TAG, "onBannerShow:" + atAdInfo.toString());
           }

           @Override
           public void onBannerClose(ATAdInfo atAdInfo) {
               // Closing a banner is what reports onDisplaySuc, with an item built from the closed
               // ad's info.
               Log.i(TAG, "onBannerClose:" + atAdInfo.toString());
               XJRewardItem info = map2AdInfo(atAdInfo);
               if (listener != null){
                   listener.onDisplaySuc(info);
               }

           }

           // Auto-refresh results are only logged. Refresh successes and failures never reach the
           // caller's listener.
           @Override
           public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
               Log.i(TAG, "onBannerAutoRefreshed:" + atAdInfo.toString());

           }

           @Override
           public void onBannerAutoRefreshFail(AdError adError) {
               Log.i(TAG, "onBannerAutoRefreshFail: " + adError.getFullErrorInfo());

           }


       });
        // The view fills whatever container CommonUtil gives it, on a transparent background.
        // Context.getColor(int) needs API level 23 or higher.
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        bannerView.setBackgroundColor(activity.getColor(android.R.color.transparent));
        return bannerView;
    }
}
