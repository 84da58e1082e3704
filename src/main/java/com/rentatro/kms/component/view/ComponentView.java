/*
 * Hosts the same "kms.component" React Native module as a detachable overlay that can move between
 * activities. initComponentView tears down any earlier instance and builds a manager that prefers
 * a bundle file under CoreWrapper's dynamic bundle path. It then swaps its CoreWrapper lifecycle
 * listener and starts the module in a new root view. showComponentView rebuilds when handed a
 * different activity, then attaches the root view centred over the content. tryCloseView only
 * detaches it, leaving the instance alive for the next show, and isShow together with the view's
 * parent stops a second attach.
 */
package com.rentatro.kms.component.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.ComponentPackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.rentatro.kms.core.ActivityListener;
import com.rentatro.kms.core.CoreWrapper;

import java.io.File;

public class ComponentView {

    Activity mActivity;
    private ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;
    /**
     * The listener registered by the latest build, kept so the next build can take it out of
     * CoreWrapper's set.
     */
    private ActivityListener mActivityListener;
    private boolean isShow = false;

    public ComponentView(Activity activity)
    {
        this.mActivity = activity;
    }

    /**
     * Rebuilds everything on each call, switching to the given activity if it differs, and returns
     * true whenever it returns.
     */
    public boolean initComponentView(Activity activity)
    {
        if (activity != this.mActivity){
            this.mActivity = activity;
        }
        // A rebuild detaches the root view that is showing and destroys the old instance.
        if (mReactInstanceManager != null) {
            // Detaches only when isShow is set; the old root view is replaced just below in any
            // case.
            tryCloseView();
            mReactInstanceManager.destroy();
        }
        mReactRootView = new ReactRootView(this.mActivity);
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(this.mActivity.getApplication())
                .setCurrentActivity(this.mActivity)
                .setBundleAssetName("kms/component.android.bundle")
                .setJSMainModulePath("component_index")
                .addPackages(ComponentPackageList.getInstance(mActivity).getPackages())
                .setInitialLifecycleState(LifecycleState.RESUMED);

        // 存在热更 bundle 时优先使用
        File file = new File(CoreWrapper.getModulesDynamicBundlePath() + "/kms/component.android.bundle");
        if (file.exists()) {
            builder.setJSBundleFile(CoreWrapper.getModulesDynamicBundlePath() + "/kms/component.android.bundle");
        }
        // Built before the listener swap. On the first build the removeListener call gets null,
        // which removes nothing from the set.
        mReactInstanceManager = builder.build();

        // The callbacks read the fields when they fire. A rebuild through showComponentView
        // replaces the listener of the previous build, so one stays registered.
        CoreWrapper.removeListener(mActivityListener);
        mActivityListener = new ActivityListener() {
            @Override
            public void onResume() {
                if (mReactInstanceManager != null){
                    mReactInstanceManager.onHostResume(mActivity);
                }
            }

            @Override
            public void onPause() {
                if (mReactInstanceManager != null){
                    mReactInstanceManager.onHostPause(mActivity);

                }
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {
                if (mReactInstanceManager != null) {
                    mReactInstanceManager.onHostDestroy(mActivity);
                }
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (mReactInstanceManager != null) {
                    mReactInstanceManager.onActivityResult(mActivity, requestCode, resultCode, data);
                }
            }

            @Override
            public void onNewIntent(Intent intent) {
                if (mReactInstanceManager != null) {
                    mReactInstanceManager.onNewIntent(intent);
                }
            }

            @Override
            public void onRestart() {

            }
        };
        CoreWrapper.addListener(mActivityListener);
        // Starts the module with no initial props once the new manager and listener are in place.
        mReactRootView.startReactApplication(mReactInstanceManager, "kms.component", null);
        return true;
    }

    /**
     * Null before the first build and while the manager has not yet created its context.
     */
    public ReactContext getCurrentReactContext(){
        if (mReactInstanceManager != null){
            return mReactInstanceManager.getCurrentReactContext();
        }
        return null;
    }

    /**
     * A different activity gets a freshly built React instance and root view, which is then
     * attached to it. The same activity reuses the existing ones.
     */
    public void showComponentView(Activity activity){
        // Reference comparison. mActivity is updated before the call so initComponentView's own
        // check sees no change, and its boolean result is ignored.
        if (activity != this.mActivity){
            this.mActivity = activity;
            this.initComponentView(activity);
        }

        // A rebuild that detached the old view has already cleared this flag, so the new root view
        // is attached below.
        if (isShow)
        {
            return;
        }

        try
        {
            // 已挂载到父视图时不再重复添加
            if (mReactRootView != null && mReactRootView.getParent() != null)
            {
                return;
            }
        }
        catch (RuntimeException e)
        {
            return;
        }

        final android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        // Attached directly on the calling thread, unlike ComplianceView, so the caller must be on
        // the UI thread as view changes require.
        mActivity.addContentView(mReactRootView, params);
        isShow = true;
    }

    /**
     * Only detaches: the manager, listener and root view stay, so showComponentView with the same
     * activity re-attaches the same view. Does nothing when isShow is false.
     */
    public void tryCloseView()
    {
        if (!isShow)
        {
            return;
        }
        try
        {
            if (mReactRootView != null)
            {
                ViewGroup parent = (ViewGroup) mReactRootView.getParent();
                if (parent != null)
                {
                    parent.removeView(mReactRootView);
                    isShow = false;
                }
            }
        }
        catch (RuntimeException e)
        {

        }
    }

}
