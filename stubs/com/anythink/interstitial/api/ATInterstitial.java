// Stand-in for the TopOn (AnyThink) ads SDK's interstitial ad (an ad service, published only on
// TopOn's own repository). No ad network is reached: a load is filled with a placeholder ad once
// the SDK is initialised, and showing it plays it through at once (show, video start and end,
// close). Each answer reaches the listener on the main thread, so a listener set right after
// load() still hears it.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMainThread;
import com.anythink.core.api.AdError;

public class ATInterstitial {

    private final String mPlacementId;
    private volatile ATInterstitialListener mListener;
    private volatile boolean mReady = false;

    public ATInterstitial(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        mListener = listener;
    }

    public void load() {
        final AdError error = ATMainThread.checkRequest(mPlacementId);
        mReady = error == null;
        ATMainThread.post(new Runnable() {
            @Override
            public void run() {
                ATInterstitialListener listener = mListener;
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onInterstitialAdLoaded();
                } else {
                    listener.onInterstitialAdLoadFail(error);
                }
            }
        });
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
                ATInterstitialListener listener = mListener;
                if (listener == null) {
                    return;
                }
                if (!ready) {
                    listener.onInterstitialAdVideoError(new AdError("4001", "No ad is ready to show"));
                    return;
                }
                listener.onInterstitialAdShow(info);
                listener.onInterstitialAdVideoStart(info);
                listener.onInterstitialAdVideoEnd(info);
                listener.onInterstitialAdClose(info);
            }
        });
    }
}
