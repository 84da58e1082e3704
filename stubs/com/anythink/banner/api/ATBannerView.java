// Stand-in for the TopOn (AnyThink) ads SDK's banner view (an ad service, published only on
// TopOn's own repository). No ad network is reached: loadAd fills the view with a placeholder
// banner once the SDK is initialised, and the banner counts as shown while the view is attached
// to a window. Each answer reaches the listener on the main thread.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMainThread;
import com.anythink.core.api.AdError;

import java.util.HashMap;
import java.util.Map;

public class ATBannerView extends FrameLayout {

    /** The scenario last entered for each placement. */
    private static final Map<String, String> sScenarios = new HashMap<>();

    private String mPlacementId;
    private volatile ATBannerExListener mListener;
    private boolean mLoaded = false;
    private boolean mShown = false;
    private boolean mDestroyed = false;

    public ATBannerView(Context context) {
        super(context);
    }

    public static synchronized void entryAdScenario(String placementId, String scenarioId) {
        sScenarios.put(placementId, scenarioId);
    }

    public void setPlacementId(String placementId) {
        mPlacementId = placementId;
    }

    public void setBannerAdListener(ATBannerExListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        if (mDestroyed) {
            return;
        }
        final AdError error = ATMainThread.checkRequest(mPlacementId);
        ATMainThread.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                ATBannerExListener listener = mListener;
                if (error != null) {
                    if (listener != null) {
                        listener.onBannerFailed(error);
                    }
                    return;
                }
                fill();
                mLoaded = true;
                mShown = false;
                if (listener != null) {
                    listener.onBannerLoaded();
                }
                showIfAttached();
            }
        });
    }

    /** The placeholder banner: one strip with a word on it. */
    private void fill() {
        removeAllViews();
        TextView ad = new TextView(getContext());
        ad.setText("AD");
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.DKGRAY);
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void showIfAttached() {
        if (mLoaded && !mShown && !mDestroyed && isAttachedToWindow()) {
            mShown = true;
            ATBannerExListener listener = mListener;
            if (listener != null) {
                listener.onBannerShow(new ATAdInfo(mPlacementId));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showIfAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mShown = false;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
        removeAllViews();
    }
}
