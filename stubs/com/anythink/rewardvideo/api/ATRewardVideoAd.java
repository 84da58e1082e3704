// Stand-in for the TopOn (AnyThink) ads SDK's reward video ad (an ad service, published only on
// TopOn's own repository). No ad network is reached: a load is filled with a placeholder ad once
// the SDK is initialised, and showing it plays it through at once (start, end, reward, close).
// Each answer reaches the listener on the main thread.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMainThread;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {

    private final String mPlacementId;
    private volatile ATRewardVideoExListener mListener;
    private volatile boolean mReady = false;

    public ATRewardVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        mListener = listener;
    }

    public void load() {
        final AdError error = ATMainThread.checkRequest(mPlacementId);
        mReady = error == null;
        ATMainThread.post(new Runnable() {
            @Override
            public void run() {
                ATRewardVideoExListener listener = mListener;
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailed(error);
                }
            }
        });
    }

    public void load(Context context) {
        load();
    }

    public boolean isAdReady() {
        return mReady;
    }

    public void show(Activity activity) {
        final ATAdInfo info = new ATAdInfo(mPlacementId);
        final boolean ready = mReady;
        mReady = false;
        ATMainThread.post(new Runnable() {
            @Override
            public void run() {
                ATRewardVideoExListener listener = mListener;
                if (listener == null) {
                    return;
                }
                if (!ready) {
                    listener.onRewardedVideoAdPlayFailed(new AdError("4001", "No ad is ready to show"), info);
                    return;
                }
                listener.onRewardedVideoAdPlayStart(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onReward(info);
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }
}
