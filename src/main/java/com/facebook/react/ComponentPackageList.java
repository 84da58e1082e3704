/*
 * Holds the React Native packages for the app and resolves the Application from either a host or a
 * stored reference. Only the Activity constructors fill the package list; the Application and
 * ReactNativeHost constructors leave it empty. getInstance keeps the first Activity-built instance
 * in a static field and returns it on every later call. The private helpers take the Application
 * from the host when one is set, and otherwise from the field.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.facebook.react.shell.MainPackageConfig;
import com.facebook.react.shell.MainReactPackage;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.appmanager.AppManagerController;
import com.rentatro.kms.component.module.ComponentReactPackage;
import com.microsoft.codepush.react.CodePush;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.rnfs.RNFSPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;
import com.zoontek.rnlocalize.RNLocalizePackage;

import java.util.ArrayList;
import java.util.Arrays;

import org.pgsqlite.SQLitePluginPackage;

public class ComponentPackageList {
    /**
     * Starts empty and is appended to only by the Activity constructor, so instances built any
     * other way return an empty list.
     */
    private ArrayList<ReactPackage> packages = new ArrayList<ReactPackage>();
    private ReactNativeHost reactNativeHost;
    private Activity activity;
    private Application application;
    private MainPackageConfig mConfig;
    /**
     * Set lazily by getInstance and never reset, so it lives as long as the class does.
     */
    static ComponentPackageList mComponentPackageList;

    /**
     * Leaves every field null and the package list empty.
     */
    public ComponentPackageList() {
    }

    public ComponentPackageList(Activity activity) {
        this(activity, null);
    }

    /**
     * The activity is required because both its Application and its application Context are read
     * here.
     */
    public ComponentPackageList(Activity activity, MainPackageConfig mConfig) {
        this.reactNativeHost=null;
        this.activity = activity;
        application = activity.getApplication();
        this.mConfig = mConfig;
        // The list order here is the order the packages are returned in. The CodePush entry reads
        // its deployment key and server URL from AppManagerController's config params and passes
        // ComponentService.VERSION, so that config must be loaded before this runs.
        packages.addAll(Arrays.<ReactPackage>asList(new MainReactPackage(this.mConfig),
                new RNGestureHandlerPackage(),new RNFSPackage(),
                new SafeAreaContextPackage(),new RNScreensPackage(),
                new SQLitePluginPackage(),new RNCWebViewPackage(),
                new AsyncStoragePackage(),
                new RNLocalizePackage(),
                new ComponentReactPackage(),
                new CodePush(AppManagerController.instance().getKmsConfigParams("CodePushDeploymentKey"), this.activity.getApplicationContext(),false,AppManagerController.instance().getKmsConfigParams("CodePushServerUrl"),ComponentService.VERSION)
                ));
    }

    public ComponentPackageList(Application application) {
        this(application, null);
    }

    public ComponentPackageList(Application application, MainPackageConfig mConfig) {
        this.reactNativeHost=null;
        this.application=application;
        this.mConfig=mConfig;
    }

    public ComponentPackageList(ReactNativeHost host) {
        this(host, null);
    }

    public ComponentPackageList(ReactNativeHost host, MainPackageConfig mConfig) {
        this.reactNativeHost = host;
        this.mConfig = mConfig;
    }

    /**
     * After the first call the activity argument is ignored, and the cached instance built from
     * the first activity is returned.
     */
    public static ComponentPackageList getInstance(Activity activity){
        if(mComponentPackageList==null){
            mComponentPackageList = new ComponentPackageList(activity);
        }
        return mComponentPackageList;
    }


    private ReactNativeHost getReactNativeHost(){
        return reactNativeHost;
    }

    /**
     * A non-null host takes precedence over the stored application field.
     */
    private Application getApplication(){
        if(reactNativeHost==null){
            return application;
        }else{
            return reactNativeHost.getApplication();
        }
    }

    private Context getApplicationContext(){
        return getApplication().getApplicationContext();
    }

    private Resources getResources(){
        return getApplication().getResources();
    }

    /**
     * Returns the instance's own list, so changes made by a caller are seen by every later caller.
     */
    public ArrayList<ReactPackage> getPackages() {
        return packages;
    }
}
