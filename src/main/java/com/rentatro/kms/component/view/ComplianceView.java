/*
 * Hosts the "kms.component" React Native module in a root view laid over an activity's content.
 * initComplianceView must run first. It builds the instance manager, preferring a bundle file
 * under CoreWrapper's dynamic bundle path to the packaged asset. It also registers a CoreWrapper
 * listener that forwards the activity's lifecycle callbacks to that manager, and starts the module
 * in a new root view. showComplianceView then attaches the root view once, and tryCloseView
 * detaches it, clears ComponentService's reference and finishes the activity.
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
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.core.ActivityListener;
import com.rentatro.kms.core.CoreWrapper;

import java.io.File;

public class ComplianceView {
    Activity mActivity;
    private ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;
    /**
     * Set to true only inside the runnable posted by showComplianceView, after the view is
     * attached; tryCloseView clears it together with the root view.
     */
    private boolean isShow = false;

    public ComplianceView(Activity activity)
    {
        this.mActivity = activity;
    }

    /**
     * Call before showComplianceView, which needs mReactRootView. It builds a fresh root view and
     * instance manager on every call, switching to the given activity if it differs from the
     * stored one. It returns true whenever it returns, and exceptions from the builder or from
     * startup reach the caller.
     */
    public boolean initComplianceView(Activity activity)
    {
        if (activity != this.mActivity){
            this.mActivity = activity;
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
        // A bundle file at that path, when present, replaces the asset of the same name set above.
        if (file.exists()) {
            builder.setJSBundleFile(CoreWrapper.getModulesDynamicBundlePath() + "/kms/component.android.bundle");
        }

        mReactInstanceManager = builder.build();

        // The callbacks read mReactInstanceManager and mActivity when they fire, so they follow
        // later reassignments; every call adds a new listener object to CoreWrapper's set.
        CoreWrapper.addListener(new ActivityListener() {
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
        });
        // Starts the JS module registered as "kms.component" with no initial props, once the
        // manager and listener are in place.
        mReactRootView.startReactApplication(mReactInstanceManager, "kms.component", null);
        return true;
    }

    /**
     * Null before initComplianceView and while the manager has not yet created its context.
     */
    public ReactContext getCurrentReactContext(){
        if (mReactInstanceManager != null){
            return mReactInstanceManager.getCurrentReactContext();
        }
        return null;
    }

    public void showComplianceView(){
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

        // Content-sized view, centred inside the activity's content frame.
        final android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;

        // The attach and the isShow update are posted to the UI thread, so the caller need not be
        // on it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.addContentView(mReactRootView, params);
                isShow = true;
            }
        });

    }

    public void tryCloseView()
    {
        // On the UI thread, clears the service's reference to this view and, if the root view is
        // attached, detaches and drops it. It then finishes the activity even when nothing was
        // attached. Showing again afterwards needs initComplianceView to build a new root view.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ComponentService.getInstance().setComplianceView(null);
                if (mReactRootView != null)
                {
                    ViewGroup parent = (ViewGroup) mReactRootView.getParent();
                    if (parent != null)
                    {
                        parent.removeView(mReactRootView);
                        isShow = false;
                        mReactRootView = null;
                    }
                }
                mActivity.finish();
            }
        });
    }

}
