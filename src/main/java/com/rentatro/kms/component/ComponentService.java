/*
 * Acts as the single front object through which the host app and a module loader reach the
 * component layer. It holds the activity, the React component view and an optional compliance
 * view, and forwards most calls to the controller singletons for auth, pay, ads, users, services
 * and app management. initComponentService must run first: it stores the activity, initialises
 * CoreController and DataUtility, and then does one of two things. It builds the component view at
 * once, or, when the compliance settings ask for a compliance activity the user has not yet agreed
 * to, it leaves that to tryCloseComplianceView. Native events reach the React side through
 * ComponentReactEventModule using the component view's React context, and an orientation listener
 * reports landscape rotation changes the same way.
 */
package com.rentatro.kms.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.ads.AdsController;
import com.rentatro.kms.component.analytic.AnalyticsService;
import com.rentatro.kms.component.appmanager.AppManagerController;
import com.rentatro.kms.component.auth.AuthController;
import com.rentatro.kms.component.compliance.ComplianceActivity;
import com.rentatro.kms.component.compliance.ComplianceController;
import com.rentatro.kms.component.core.CoreController;
import com.rentatro.kms.component.module.ComponentReactEventModule;
import com.rentatro.kms.component.module.XsdkActionCallback;
import com.rentatro.kms.component.pay.PayController;
import com.rentatro.kms.component.service.ServiceController;
import com.rentatro.kms.component.user.UserController;
import com.rentatro.kms.component.view.ComplianceView;
import com.rentatro.kms.component.view.ComponentView;
import com.rentatro.kms.core.CoreWrapper;
import com.rentatro.kms.core.ModuleBaseInterface;
import com.belsalix.xsdk.PluginWrapper;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONObject;

public class ComponentService implements ModuleBaseInterface {
    public static String VERSION = "1.0.2";
    public static String MODULE_NAME = "Component";

    public static final int Ad_Type_SplashAd = 1;
    public static final int Ad_Type_BannerAd = 2;
    public static final int Ad_Type_InterstitialAd = 3;
    public static final int Ad_Type_NativeAd = 4;
    public static final int Ad_Type_NativeRewardAd = 5;
    public static final int Ad_Type_NativeTempletAd = 6;
    public static final int Ad_Type_RewardVideoAd = 7;
    public static final int Ad_Type_FullScreenVideoAd = 8;

    /**
     * Shared instance returned by getInstance, created on the first call and reused by every later
     * call. The public constructors can still build other objects, so sendCoreEvent and
     * showCompliance go through getInstance() to reach the shared state.
     */
    static ComponentService mComponentService = null;
    ComponentView mComponentView = null;
    ComplianceView mComplianceView = null;
    /**
     * Host-side listener told when the component is shown or closed, also handed to Downloader and
     * NetSpeed; the notice and announcement methods below do nothing while it is null.
     */
    ComponentCallback mComponentCallback = null;
    private Activity mActivity = null;
    private OrientationEventListener mOrientationEventListener = null;
    private XsdkActionCallback mXsdkActionCallback = null;
    /**
     * Created when the class is initialised, so it posts to the looper of the thread that first
     * loads ComponentService; setLanguageTag, tryCloseView, useRedemptionCode and getVoucher run
     * their work there.
     */
    private static final Handler handler = new Handler();
    /**
     * Both flags come from the compliance module params in initComponentService; when those params
     * are absent they keep false, or the value of an earlier start.
     */
    private boolean mAutoShowCompliance = false;
    private boolean mUseComplianceActivity = false;

    /**
     * Event maps by name; a second setEvent with the same name replaces the earlier map, and
     * clearEvents removes them all.
     */
    private final HashMap<String,WritableMap> events = new HashMap<String,WritableMap>();

    static public ComponentService getInstance() {
        if (mComponentService == null) {
            mComponentService = new ComponentService();
        }
        return mComponentService;
    }

    public ComponentService() {
    }

    /**
     * Used by CoreWrapper when it loads this module from kms/kmsPkgs.json. The object built here
     * only answers the module interface; the one instance from getInstance, with the callback
     * already set on it, is initialised with the activity.
     */
    public ComponentService(Context context) {
        // The cast requires context to be an Activity; any other Context throws
        // ClassCastException.
        getInstance().initComponentService((Activity) context);
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    @Override
    public String getModuleVersion() {
        return VERSION;
    }

    // 核心事件转发给组件的 React 界面
    @Override
    public void sendCoreEvent(String event, HashMap<String, String> params) {
        // Each string pair of params is copied into a new WritableMap. The event goes to the React
        // context of the shared instance's component view, because the loader calls this on its
        // own object, which has no view.
        WritableMap map = Arguments.createMap();
        for (String key : params.keySet()) {
            map.putString(key, params.get(key));
        }
        ComponentReactEventModule.sendEvent(getInstance().getCurrentReactContext(), event, map);
    }

    public void setComponentCallback(ComponentCallback componentCallback) {
        mComponentCallback = componentCallback;
    }

    public void setComplianceView(ComplianceView complianceView) {
        mComplianceView = complianceView;
    }

    public ComponentCallback getComponentCallback() {
        return mComponentCallback;
    }

    public boolean isAutoShowCompliance() {
        return mAutoShowCompliance;
    }

    public boolean isUseComplianceActivity() {
        return mUseComplianceActivity;
    }

    public ComponentView getComponentView() {
        return mComponentView;
    }

    /**
     * Holds the #RRGGBBAA string built by setBackgroundColor; empty until that is called.
     */
    String mBackgroundColor = "";

    // 将ARGB颜色转换为#RRGGBBAA格式
    @Deprecated
    public void setBackgroundColor(int color) {
        // Example: 0xFF112233 gives "ff112233", which becomes "#112233ff". The hex string keeps
        // its leading zeros, so a colour with a low alpha such as 0x00112233 gives "#11223300".
        String hex = String.format("%08x", color);
        mBackgroundColor = "#" + hex.substring(2, 8) + hex.substring(0, 2);
    }

    /**
     * Last landscape rotation reported. Starting at ROTATION_90 means a display already at 90
     * sends no event until it has been at 270 first.
     */
    private int currentRotation = Surface.ROTATION_90;

    private void orientationChanged(int angle) {

        WritableMap params = Arguments.createMap();
        params.putInt("angle", angle);
        ComponentReactEventModule.sendEvent(this.getCurrentReactContext(), "SYSTEM_NATIVE_ORIENTATION_CHANGED", params);
    }

    public void showCompliance() {
        // Uses the same preference file and key as initComponentService, so getActivity() must
        // already be set by it. Once COMPLIANCE_AGREE is true this does nothing.
        SharedPreferences sharedPreferences = getInstance().getActivity().getSharedPreferences("KMS_SHARED_PROPERTIES", Context.MODE_PRIVATE);
        boolean complianceAgree = sharedPreferences.getBoolean("COMPLIANCE_AGREE", false);
        if (!complianceAgree) {
            ComplianceController.instance().showComplianceView();
        }
    }

    /**
     * The first call builds the ComponentView; a later one rebuilds the same view for mActivity.
     * The view must exist before the controllers are initialised.
     */
    private void initComponent() {
        if (mComponentView == null) {
            mComponentView = new ComponentView(mActivity);
        }
        this.mComponentView.initComponentView(mActivity);
        this.initXsdkActionCallback();

        AppManagerController.instance().initAppManager(mActivity);
        AdsController.instance().initAdsController();
        AnalyticsService.getInstance().initAnalyticService();

    }

    public void initComponentService(Activity activity) {
        mActivity = activity;

        // CoreController and DataUtility are initialised before any branch below can call
        // initComponent; initUtility also loads kmsConfig from the assets.
        CoreController.instance().init(activity);

        DataUtility.initUtility(mActivity);

        JSONObject params = CoreWrapper.getModuleParams("compliance");
        if (params != null) {
            mAutoShowCompliance = params.optBoolean("autoShowCompliance", false);
            mUseComplianceActivity = params.optBoolean("useComplianceActivity", false);
        }
        // With a compliance activity and no stored agreement, the component view is not built
        // here; the compliance activity starts instead and the controller is told it was shown.
        // Example: a first launch with useComplianceActivity true leaves no view, so pay and
        // doLogin return at once until tryCloseComplianceView builds it.
        if (mUseComplianceActivity) {
            SharedPreferences sharedPreferences = mActivity.getSharedPreferences("KMS_SHARED_PROPERTIES", activity.MODE_PRIVATE);
            boolean complianceAgree = sharedPreferences.getBoolean("COMPLIANCE_AGREE", false);
            if (!complianceAgree) {
                Intent intent = new Intent(mActivity, ComplianceActivity.class);
                mActivity.startActivity(intent);

                ComplianceController.instance().setComplianceActivityShowed(true);
            } else {
                initComponent();
            }

        } else {
            initComponent();
        }
        // 仅在横屏方向（90/270）变化时通知
        // A listener of an earlier start is disabled, so only the one of this activity stays on.
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        // The listener ignores the sensor angle it receives and compares the display rotation.
        // Example: 90 to 270 sends 270; 270 to 0 sends nothing and leaves currentRotation at 270,
        // so going from 0 back to 270 also sends nothing.
        mOrientationEventListener = new OrientationEventListener(mActivity) {
            @Override
            public void onOrientationChanged(int orientation) {
                int nowRotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
                if (nowRotation == currentRotation) {
                    return;
                }

                if (nowRotation == Surface.ROTATION_90) {
                    currentRotation = nowRotation;
                    orientationChanged(90);
                } else if (nowRotation == Surface.ROTATION_270) {
                    currentRotation = nowRotation;
                    orientationChanged(270);
                }
            }
        };
        mOrientationEventListener.enable();
    }

    // Registered once, so a later start does not deliver each plugin result twice.
    private void initXsdkActionCallback() {
        if (mXsdkActionCallback == null) {
            mXsdkActionCallback = new XsdkActionCallback();
            PluginWrapper.addCallback(mXsdkActionCallback);
        }
    }

    public void onBackPress() {
        WritableMap params = Arguments.createMap();
        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "SYSTEM_NATIVE_ON_BACK_PRESS", params);
    }

    public void setLanguageTag(final String language, final String country, final String variant) {
        // The new thread only posts the call; CoreController.setLanguageTag itself runs later on
        // the handler's looper thread, after this method has returned.
        new Thread(() -> {
            handler.post(() -> {
                CoreController.instance().setLanguageTag(language, country, variant);
            });
        }).start();
    }

    public void gotoReview(String callbackName) {
        UserController.instance().gotoReview(callbackName);
    }

    public void openMarket(String callbackName) {
        UserController.instance().openMarket(callbackName);
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Without a compliance view, this falls back to closing the component view. With one, it
     * closes the compliance view and then creates the component if initComponentService skipped
     * it; a component that already exists is kept.
     */
    public void tryCloseComplianceView() {
        if (mComplianceView == null) {
            tryCloseView();
        } else {
            mComplianceView.tryCloseView();
            if (mComponentView == null) {
                initComponent();
            }
        }
    }

    /**
     * The close is posted, but closeComponent is called straight away on the calling thread. The
     * callback can therefore run before the view is actually closed. Before initComponent has
     * built the view there is nothing to close.
     */
    public void tryCloseView() {
        new Thread(() -> {
            handler.post(() -> {
                if (mComponentView != null) {
                    mComponentView.tryCloseView();
                }
            });
        }).start();

        if (mComponentCallback != null) {
            mComponentCallback.closeComponent();
        }
    }

    public void tryShowComponentView() {
        if (mComponentView == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        // The view is shown asynchronously on the UI thread while showComponent is called straight
        // away on the caller's thread, so the callback can arrive before the view is on screen.
        // Before initComponentService has set the activity and built the view, neither happens.
        mActivity.runOnUiThread(() -> {
            mComponentView.showComponentView(mActivity);
        });
        if (mComponentCallback != null) {
            mComponentCallback.showComponent();
        }
    }

    public void tryShowComplianceView() {

        if (mComplianceView == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        // Unlike the component view, this is called on the caller's thread without runOnUiThread.
        mComplianceView.showComplianceView();
    }


    public String getSpm() {
        return DataUtility.getAppSpm();
    }

    /**
     * Writes the spm into DataUtility; an empty string makes getSpm look it up again from the
     * manifest meta-data.
     */
    @Deprecated
    public void setSpm(String spm) {
        DataUtility.setAppSpm(spm);
    }

    /**
     * Empty until something calls DataUtility.setDeviceId.
     */
    public String getDeviceId() {
        return DataUtility.getDeviceId();
    }


    public ReactContext getComplianceReactContext() {
        // Null until setComplianceView has been called.
        if (mComplianceView == null) {
            return null;
        }
        return mComplianceView.getCurrentReactContext();
    }

    public ReactContext getCurrentReactContext() {
        // Null until initComponent has built the view, for example while the compliance activity
        // is pending; the sendEvent calls in this class pass that value on as it is.
        if (mComponentView == null) {
            return null;
        }
        return mComponentView.getCurrentReactContext();
    }

    public void setEvent(String eventName, WritableMap event) {
        events.put(eventName, event);
    }

    public void clearEvents() {
        events.clear();
    }

    public void tryExitApp() {
        AppManagerController.instance().exitApp();
    }

    public void pay(HashMap<String, Object> request) {

        // Payment is refused silently until the component view exists; doPay keeps the same guard.
        if(mComponentView == null) {
            return;
        }
        PayController.instance().pay(request);
    }

    @Deprecated
    public void doPay(HashMap<String, Object> request) {

        if(mComponentView == null) {
            return;
        }
        PayController.instance().pay(request);
    }

    // 显示组件界面后发起登录
    public void doLogin(boolean auto) {

        // Does nothing before the view exists; otherwise the component view is shown first and the
        // login then starts with auto passed to autoLogin.
        if(mComponentView == null) {
            return;
        }
        tryShowComponentView();
        AuthController.instance().autoLogin(auto);
    }

    public void doThirdLogin(String provider)
    {
       AuthController.instance().thirdLogin(provider);
    }

    @Deprecated
    public void doQuickLogin()
    {
        AuthController.instance().quickLogin();
    }

    public void quickLogin()
    {
        AuthController.instance().quickLogin();
    }

    public void refreshOAuthToken(String accessToken)
    {
        AuthController.instance().refreshOAuthToken(accessToken);
    }

   @Deprecated
   public boolean isNewBie()
   {
       return PayController.instance().isNewBie();
   }

   @Deprecated
   public void getUserInfo() {
        WritableMap params = Arguments.createMap();
        ComponentReactEventModule.sendEvent(this.getCurrentReactContext(), "AUTH_NATIVE_GET_USER_INFO", params);
    }

    public HashMap<String, String> getRealNameInfo() {
        return AuthController.instance().getRealNameInfo();
    }

    public void showUserCenterView() {
        UserController.instance().showUserCenterView();
    }

    public void doQuickLink(final String provider_ID)
    {
        UserController.instance().quickLink(provider_ID);
    }

    // 已停用，请使用doQuickLink
    @Deprecated
    public void quickLink(final String provider_ID)
    {
        doQuickLink(provider_ID);
    }

    public void doQuickUnlink(final String provider_ID)
    {
        UserController.instance().quickUnlink(provider_ID);
    }

    // 已停用，请使用doQuickUnlink
    @Deprecated
    public void quickUnlink(final String provider_ID)
    {
        doQuickUnlink(provider_ID);
    }

    public void setUserInfo(String userData) {
        AuthController.instance().setUserInfo(userData);
    }

    // 退出登录调用此接口
    public void logout()
    {
        UserController.instance().logout();
    }

    // 补单接口
    public void replaceOrder(final String productId, String cpOrderId) {
        PayController.instance().replaceOrder(productId, cpOrderId);
    }


    public void openService(String params)
    {
        ServiceController.instance().openService(params);
    }

    @Deprecated
    public void tryOpenService(String params)
    {
        ServiceController.instance().openService(params);
    }

    @Deprecated
    public boolean isLogined() {
        return AuthController.instance().isLogined();
    }

    public void openWebView(HashMap request) {
        // Without a url key nothing is opened; the value must be a String or the cast throws
        // ClassCastException.
        if(!request.containsKey("url")) {
            return;
        }
        String url = (String) request.get("url");

        AppManagerController.instance().openWebView(url);
    }

    public void openWebView(String url) {
        AppManagerController.instance().openWebView(url);
    }

    public void openNativeWebView(String url, int type) {
        AppManagerController.instance().openNativeWebView(url, type);
    }

    @Deprecated
    public void openWebLink(String url) {
        // mActivity must be set, and startActivity throws ActivityNotFoundException when no
        // installed app handles the URI.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(intent);

    }

    public void gotoWebLink(String url) {
        // url is parsed as a URI and opened with ACTION_VIEW, so the same preconditions as
        // openWebLink apply.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(intent);
    }

    @Deprecated
    public void doCheckVersionManifest() {
    }

    public void checkUpdate() {
        WritableMap params = Arguments.createMap();
        ComponentReactEventModule.sendEvent(this.getCurrentReactContext(), "APP_MANAGER_NATIVE_CHECK_UPDATE", params);
    }

    public void downloadWithInstall(final String url, final String fileName) {
        Downloader.getInstance().downloadWithInstall(mActivity, url, fileName, mComponentCallback);
    }

    public void stopWatchDownload() {
        Downloader.getInstance().stopWatchDownload();
    }

    public void stopWatchNetSpeed() {
        NetSpeed.getInstance().stopWatchNetSpeed();
    }

    public void startWatchNetSpeed() {
        NetSpeed.getInstance().startWatchNetSpeed(mActivity, mComponentCallback);
    }

    public String getRemoteConfigString(String identifyString) {
        return AppManagerController.instance().getRemoteConfigString(identifyString);
    }

    public int getRemoteConfigInt(String identifyString) {
        return AppManagerController.instance().getRemoteConfigInt(identifyString);
    }

    public boolean getRemoteConfigBoolean(String identifyString) {
        return AppManagerController.instance().getRemoteConfigBoolean(identifyString);
    }

    public double getRemoteConfigDouble(String identifyString) {
        return AppManagerController.instance().getRemoteConfigDouble(identifyString);
    }

    public long getRemoteConfigLong(String identifyString) {
        return AppManagerController.instance().getRemoteConfigLong(identifyString);
    }

    public float getRemoteConfigFloat(String identifyString) {
        return AppManagerController.instance().getRemoteConfigFloat(identifyString);
    }

    public void fetchRemoteFile() {
        AppManagerController.instance().fetchRemoteFile();
    }

    public void fetchAnnouncement() {
        AppManagerController.instance().fetchAnnouncement();
    }

    public String getAnnouncements() {
        return AppManagerController.instance().getAnnouncements();
    }

    public void showNoticeView() {
        // The notice and announcement calls guarded here do nothing until the host has set a
        // component callback; fetchAnnouncement and getAnnouncements have no such guard.
        if (mComponentCallback == null) {
            return;
        }
        AppManagerController.instance().showNoticeView();
    }

    public void fetchNotice() {
        if (mComponentCallback == null) {
            return;
        }
        AppManagerController.instance().fetchNotice();
    }

    public void showAnnouncement() {
        if (mComponentCallback == null) {
            return;
        }
        AppManagerController.instance().showAnnouncement();
    }

    @Deprecated
    public void doShowNoticeView() {
        if (mComponentCallback == null) {
            return;
        }
        AppManagerController.instance().showNoticeView();
    }

    @Deprecated
    public void doShare(Hashtable<String,String> data){
        UserController.instance().share(data);
    }

    public void share(Hashtable<String,String> data){
        UserController.instance().share(data);
    }

    public void useRedemptionCode(final String code, final String itemId) {
        // As with setLanguageTag, the thread only posts; the redemption runs on the handler's
        // looper thread after this method returns.
        new Thread(() -> {
            handler.post(() -> {
                UserController.instance().useRedemptionCode(code, itemId);
            });
        }).start();
    }

    public void getVoucher() {
        new Thread(() -> {
            handler.post(() -> {
                UserController.instance().getVoucher();
            });
        }).start();
    }

    public void preloadAds(final String id, final  int adType, final Hashtable<String, String> extraInfo) {
        // The ad calls in this and the following methods run on the UI thread after the method
        // returns, and need mActivity set by initComponentService; with it null, runOnUiThread
        // throws NullPointerException.
        mActivity.runOnUiThread(() -> {
            AdsController.instance().preloadAds(id, adType, extraInfo);
        });
    }

    public void preloadAds(final int adType, final Hashtable<String, String> extraInfo) {
        mActivity.runOnUiThread(() -> {
            AdsController.instance().preloadAds(adType, extraInfo);
        });
    }


    public void showAds(final String id, final int adType, final Hashtable<String, String> extraInfo)  {
        mActivity.runOnUiThread(() -> {
            AdsController.instance().showAds(id, adType, extraInfo);
        });
    }

    public void showAds(final int adType, final Hashtable<String, String> extraInfo) {
        mActivity.runOnUiThread(() -> {
            AdsController.instance().showAds(adType, extraInfo);
        });
    }

    public void hideAds() {
        mActivity.runOnUiThread(() -> {
            AdsController.instance().hideAds();
        });
    }

}
