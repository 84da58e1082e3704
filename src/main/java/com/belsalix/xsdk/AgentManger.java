/*
 * Turns the class names read by PluginWrapper into plugin objects and files each one by interface,
 * so callers reach a plugin either by its name or as the default of its kind. loadAllPlugins needs
 * PluginWrapper.init to have run first, because it takes both the activity and the class list from
 * there. It then empties every table and default before building them again. addPlugin tests each
 * new object against every interface separately. The getters only read this state, and the table
 * getters hand out the live tables themselves.
 */
package com.belsalix.xsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

/**
 * Creates the plugins listed in the settings asset and keeps them by type, each table keyed by
 * the plugin's getPluginName(). The getters without a name return the first plugin loaded of that
 * type, or null.
 */
public class AgentManger {
    private static final String TAG = "AgentManger";
    /**
     * Created lazily by getInstance, whose synchronized lock makes concurrent first calls share
     * one instance.
     */
    private static AgentManger sInstance = null;

    /**
     * Each table maps getPluginName() to its plugin. Hashtable takes no null key, so a plugin
     * whose name is null makes put throw NullPointerException; loadAllPlugins catches and logs it,
     * and the plugin ends up in no table.
     */
    private final Hashtable<String, InterfaceUser> mUserPlugins = new Hashtable<String, InterfaceUser>();
    private final Hashtable<String, InterfaceIAP> mIAPPlugins = new Hashtable<String, InterfaceIAP>();
    private final Hashtable<String, InterfaceAds> mAdsPlugins = new Hashtable<String, InterfaceAds>();
    private final Hashtable<String, InterfaceAnalytics> mAnalyticsPlugins = new Hashtable<String, InterfaceAnalytics>();
    private final Hashtable<String, InterfaceCrash> mCrashPlugins = new Hashtable<String, InterfaceCrash>();
    private final Hashtable<String, InterfacePush> mPushPlugins = new Hashtable<String, InterfacePush>();
    private final Hashtable<String, InterfaceShare> mSharePlugins = new Hashtable<String, InterfaceShare>();
    private final Hashtable<String, InterfaceService> mServicePlugins = new Hashtable<String, InterfaceService>();
    private final Hashtable<String, InterfaceRiskControl> mRiskControlPlugins = new Hashtable<String, InterfaceRiskControl>();
    private final Hashtable<String, InterfaceVerification> mVerificationPlugins = new Hashtable<String, InterfaceVerification>();
    private final Hashtable<String, InterfaceRemoteConfig> mRemoteConfigPlugins = new Hashtable<String, InterfaceRemoteConfig>();

    /**
     * The default of each kind is set by addPlugin only while it is still null, so it stays the
     * first such plugin in load order. For example, if A and then B are both named "x", the table
     * maps "x" to B while the default stays A. Analytics and share plugins have no default and are
     * reached by name only.
     */
    private InterfaceUser mUserPlugin;
    private InterfaceIAP mIAPPlugin;
    private InterfaceAds mAdsPlugin;
    private InterfaceCrash mCrashPlugin;
    private InterfacePush mPushPlugin;
    private InterfaceService mServicePlugin;
    private InterfaceRiskControl mRiskControlPlugin;
    private InterfaceVerification mVerificationPlugin;
    private InterfaceRemoteConfig mRemoteConfigPlugin;

    public static synchronized AgentManger getInstance() {
        if (sInstance == null) {
            sInstance = new AgentManger();
        }
        return sInstance;
    }

    /**
     * Builds every plugin class of the settings asset with its (Context) constructor and the
     * activity given to PluginWrapper.init. A class that fails to load is logged and skipped.
     * Calling it again replaces the plugins loaded before.
     */
    public synchronized void loadAllPlugins() {
        // With no activity kept, it returns before clear(), so plugins from an earlier load stay
        // in place.
        Activity activity = PluginWrapper.getActivity();
        if (activity == null) {
            Log.e(TAG, "PluginWrapper.init was not called");
            return;
        }
        clear();
        // Iterates a copy of the list, in settings order, so the first class of each kind that
        // loads becomes that kind's default.
        for (String className : PluginWrapper.getPluginClasses()) {
            try {
                // Needs a constructor taking exactly one Context; a class with only an Activity or
                // no-argument constructor throws NoSuchMethodException and is skipped. The
                // activity is passed as that Context, which lets ServiceAdapter cast it back.
                Object plugin = Class.forName(className).getDeclaredConstructor(Context.class).newInstance(activity);
                addPlugin(plugin);
            } catch (Exception | LinkageError e) {
                // LinkageError is caught as well, so a class with missing dependencies or failing
                // static setup only costs that one plugin.
                Log.e(TAG, "cannot load plugin " + className, e);
            }
        }
    }

    /**
     * Empties the tables in place rather than replacing them, so tables already handed out by the
     * getters show the new load.
     */
    private void clear() {
        mUserPlugins.clear();
        mIAPPlugins.clear();
        mAdsPlugins.clear();
        mAnalyticsPlugins.clear();
        mCrashPlugins.clear();
        mPushPlugins.clear();
        mSharePlugins.clear();
        mServicePlugins.clear();
        mRiskControlPlugins.clear();
        mVerificationPlugins.clear();
        mRemoteConfigPlugins.clear();
        mUserPlugin = null;
        mIAPPlugin = null;
        mAdsPlugin = null;
        mCrashPlugin = null;
        mPushPlugin = null;
        mServicePlugin = null;
        mRiskControlPlugin = null;
        mVerificationPlugin = null;
        mRemoteConfigPlugin = null;
    }

    /**
     * Separate ifs rather than else-if: an object implementing both InterfaceUser and InterfaceIAP
     * goes into both tables and may become the default of both.
     */
    private void addPlugin(Object plugin) {
        if (plugin instanceof InterfaceUser) {
            InterfaceUser p = (InterfaceUser) plugin;
            mUserPlugins.put(p.getPluginName(), p);
            if (mUserPlugin == null) mUserPlugin = p;
        }
        if (plugin instanceof InterfaceIAP) {
            InterfaceIAP p = (InterfaceIAP) plugin;
            mIAPPlugins.put(p.getPluginName(), p);
            if (mIAPPlugin == null) mIAPPlugin = p;
        }
        if (plugin instanceof InterfaceAds) {
            InterfaceAds p = (InterfaceAds) plugin;
            mAdsPlugins.put(p.getPluginName(), p);
            if (mAdsPlugin == null) mAdsPlugin = p;
        }
        if (plugin instanceof InterfaceAnalytics) {
            InterfaceAnalytics p = (InterfaceAnalytics) plugin;
            mAnalyticsPlugins.put(p.getPluginName(), p);
        }
        if (plugin instanceof InterfaceCrash) {
            InterfaceCrash p = (InterfaceCrash) plugin;
            mCrashPlugins.put(p.getPluginName(), p);
            if (mCrashPlugin == null) mCrashPlugin = p;
        }
        if (plugin instanceof InterfacePush) {
            InterfacePush p = (InterfacePush) plugin;
            mPushPlugins.put(p.getPluginName(), p);
            if (mPushPlugin == null) mPushPlugin = p;
        }
        if (plugin instanceof InterfaceShare) {
            InterfaceShare p = (InterfaceShare) plugin;
            mSharePlugins.put(p.getPluginName(), p);
        }
        if (plugin instanceof InterfaceService) {
            InterfaceService p = (InterfaceService) plugin;
            mServicePlugins.put(p.getPluginName(), p);
            if (mServicePlugin == null) mServicePlugin = p;
        }
        if (plugin instanceof InterfaceRiskControl) {
            InterfaceRiskControl p = (InterfaceRiskControl) plugin;
            mRiskControlPlugins.put(p.getPluginName(), p);
            if (mRiskControlPlugin == null) mRiskControlPlugin = p;
        }
        if (plugin instanceof InterfaceVerification) {
            InterfaceVerification p = (InterfaceVerification) plugin;
            mVerificationPlugins.put(p.getPluginName(), p);
            if (mVerificationPlugin == null) mVerificationPlugin = p;
        }
        if (plugin instanceof InterfaceRemoteConfig) {
            InterfaceRemoteConfig p = (InterfaceRemoteConfig) plugin;
            mRemoteConfigPlugins.put(p.getPluginName(), p);
            if (mRemoteConfigPlugin == null) mRemoteConfigPlugin = p;
        }
    }

    public Hashtable<String, InterfaceUser> getUserPlugins() {
        return mUserPlugins;
    }

    public InterfaceUser getUserPlugin() {
        return mUserPlugin;
    }

    public InterfaceUser getUserPlugin(String name) {
        // Hashtable.get throws on a null key, so a null name is answered with null; an unknown
        // name also gives null.
        return name == null ? null : mUserPlugins.get(name);
    }

    public InterfaceIAP getIAPPlugin() {
        return mIAPPlugin;
    }

    public InterfaceIAP getIAPPlugin(String name) {
        return name == null ? null : mIAPPlugins.get(name);
    }

    public Hashtable<String, InterfaceAds> getAdsPlugins() {
        return mAdsPlugins;
    }

    public InterfaceAds getAdsPlugin() {
        return mAdsPlugin;
    }

    public InterfaceAds getAdsPlugin(String name) {
        return name == null ? null : mAdsPlugins.get(name);
    }

    public Hashtable<String, InterfaceAnalytics> getAnalyticsPlugins() {
        return mAnalyticsPlugins;
    }

    public InterfaceAnalytics getAnalyticsPlugin(String name) {
        return name == null ? null : mAnalyticsPlugins.get(name);
    }

    public InterfaceCrash getCrashPlugin() {
        return mCrashPlugin;
    }

    public InterfacePush getPushPlugin() {
        return mPushPlugin;
    }

    public InterfaceShare getSharePlugin(String name) {
        return name == null ? null : mSharePlugins.get(name);
    }

    public InterfaceService getServicePlugin() {
        return mServicePlugin;
    }

    public InterfaceRiskControl getRiskControlPlugin() {
        return mRiskControlPlugin;
    }

    public InterfaceVerification getVerificationPlugin() {
        return mVerificationPlugin;
    }

    public InterfaceRemoteConfig getRemoteConfigPlugin() {
        return mRemoteConfigPlugin;
    }
}
