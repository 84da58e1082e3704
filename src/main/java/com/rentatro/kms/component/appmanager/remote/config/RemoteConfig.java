/*
 * Loads remote config parameters from the remote config manifest and resolves each parameter's
 * value against properties of this app. initRemoteConfig stores the activity, collects the
 * properties (version, channel, id, spm, os) and registers a listener. fetchRemoteConfig marks a
 * fetch and asks AppContentHelper to update content; on success the listener indexes each array
 * entry by parameter_name. getValue returns the value of the first condition that holds for the
 * properties, else the entry's default_value, else null. After the first load, hasLoad and
 * isFetching let the listener act only while a fetch is marked.
 */
package com.rentatro.kms.component.appmanager.remote.config;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.rentatro.kms.component.DataUtility;
import com.rentatro.kms.component.Logger;
import com.rentatro.kms.component.appmanager.AppManagerController;
import com.rentatro.kms.component.appmanager.appcontent.AppContentHelper;
import com.rentatro.kms.component.appmanager.appcontent.AppContentListener;
import com.rentatro.kms.component.appmanager.appcontent.AppContentStruct;
import com.rentatro.kms.core.CoreWrapper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteConfig {
    private static RemoteConfig instance;
    private Activity mActivity;
    private JSONObject mRemoteConfig = new JSONObject();

    private boolean hasLoad = false;
    private boolean isFetching = false;
    private String mAppVersionName = "";
    private String mAppChannel = "release";
    private String mAppSpm = "";
    private String mAppId = "";

    /**
     * Raw map of lowercased, trimmed string properties, fed into every condition check. It stays
     * empty when AppId is missing.
     */
    private HashMap mProperties = new HashMap();

    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    /**
     * The channel and spm calls sit in the same try as the package lookup. If the lookup throws,
     * they are skipped too and keep their defaults.
     */
    private void setDefaultProperties() {
        try {
            mAppVersionName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
            mAppSpm = DataUtility.getAppSpm();
            mAppChannel = DataUtility.getAppChannel();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Without an AppId no properties are set at all, so conditions are checked with nothing
        // set.
        mAppId = CoreWrapper.getKmsConfig().get("AppId");
        if (mAppId == null || mAppId.isEmpty())
            return;

        // Each property is added only when non-empty; "os" is added whenever an AppId exists.
        if (!mAppVersionName.isEmpty()) {
            mProperties.put("appVersion", mAppVersionName.toLowerCase().trim());
        }

        if (!mAppChannel.isEmpty()) {
            mProperties.put("appChannel", mAppChannel.toLowerCase().trim());
        }

        if (!mAppId.isEmpty()) {
            mProperties.put("appId", mAppId.toLowerCase().trim());
        }

        if (!mAppSpm.isEmpty()) {
            mProperties.put("appSpm", mAppSpm.toLowerCase().trim());
        }

        mProperties.put("os", "android");

    }

    /**
     * The activity must be stored before setDefaultProperties, which uses it.
     */
    public void initRemoteConfig(Activity activity) {
        this.mActivity = activity;
        setDefaultProperties();

        AppContentHelper appContentHelper = AppContentHelper.getInstance();
        appContentHelper.addListener(AppContentStruct.ManifestFileName.REMOTE_CONFIG_FILE_NAME, new AppContentListener() {
            @Override
            public void onAppContentFailed(AppContentFailedType type, String message) {

                // Before the first load every failure is considered. Afterwards only failures
                // during a marked fetch are considered.
                if (hasLoad && !isFetching)
                    return;

                // Failures of other files reach every listener too: only this type ends a fetch.
                if (type == AppContentFailedType.CHECK_REMOTE_CONFIG_FAILED) {
                    isFetching = false;
                    AppManagerController.instance().onRemoteConfigFailed(message);
                }

            }

            @Override
            public void onAppContentSuccess(boolean isLocal) {
                String data = AppContentStruct.getInstance().getManifestFile(AppContentStruct.ManifestFileName.REMOTE_CONFIG_FILE_NAME);

                if (hasLoad && !isFetching)
                    return;

                // Set even when the data is empty or fails to parse, so later unrequested
                // callbacks are ignored from then on.
                hasLoad = true;

                try {
                    // Clearing the flag means only the first success of each fetch is handled.
                    if(isFetching)
                    isFetching = false;


                    if (data.isEmpty()) {
                        AppManagerController.instance().onRemoteConfigFailed("RemoteConfig is empty");
                        return;
                    }

                    // mRemoteConfig is never cleared, so entries from earlier loads remain. On a
                    // parse error, entries added before it are kept and the failure is reported.
                    JSONArray list = new JSONArray(data);

                    for (int i = 0; i < list.length(); i++) {
                        JSONObject currentKey = list.getJSONObject(i);

                        if (!currentKey.has("parameter_name"))
                            continue;

                        // The whole entry object is stored under its name, and a later duplicate
                        // name overwrites an earlier one.
                        mRemoteConfig.put(currentKey.getString("parameter_name"), currentKey);
                    }

                    AppManagerController.instance().onRemoteConfigSuccess();
                } catch (Exception e) {
                    Logger.logE(e);
                    AppManagerController.instance().onRemoteConfigFailed(e.toString());
                }
            }

            @Override
            public void onAppContentFinish() {

            }
        });

    }


    /**
     * Returns null when the parameter is unknown or has no default_value, because get throws and
     * the exception is logged.
     */
    private Object getDefaultValue(String parameterName) {
        try {
            if (mRemoteConfig.has(parameterName)) {
                JSONObject currentObj = mRemoteConfig.getJSONObject(parameterName);

                return currentObj.get("default_value");
            }
        } catch (Exception e) {
            Logger.logE(e);
        }

        return null;
    }

    // Returns the value of the first condition whose expression matches the default properties
    private Object getConditionValue(String parameterName) {
        try {
            if (mRemoteConfig.has(parameterName)) {
                JSONObject currentKey = mRemoteConfig.getJSONObject(parameterName);
                if (currentKey.has("condition_values")) {
                    JSONArray conditionValues = currentKey.getJSONArray("condition_values");
                    for (int i = 0; i < conditionValues.length(); i++) {
                        Object currentConditionObj = conditionValues.get(i);
                        if (currentConditionObj instanceof JSONObject) {
                            JSONObject currentValue = (JSONObject) currentConditionObj;
                            if (currentValue.has("condition_expr")) {

                                // Each condition gets a new parser with every property set before
                                // it is checked.
                                RemoteConfigParser remoteConfigParser = new RemoteConfigParser(currentValue.getString("condition_expr"));

                                for (Object key : mProperties.keySet()) {
                                    Object val = mProperties.get(key);
                                    remoteConfigParser.setProperty(key.toString(), val);
                                }

                                if (remoteConfigParser.checkCondition()) {
                                    // If a matching condition lacks "value", get throws, the loop
                                    // stops and null is returned, so getValue falls back to the
                                    // default.
                                    return currentValue.get("value");
                                }

                            }
                        }

                    }

                }
            }
        } catch (Exception e) {
            Logger.logE(e);
        }

        return null;
    }

    /**
     * A null from getConditionValue, whether from no match or an error, leads to the default
     * value. An unknown parameter gives null.
     */
    public Object getValue(String parameterName) {
        try {
            if (mRemoteConfig.has(parameterName)) {
                Object conditionValue = getConditionValue(parameterName);
                if (conditionValue == null) {
                    return getDefaultValue(parameterName);
                } else {
                    return conditionValue;
                }
            }
        } catch (Exception e) {
            Logger.logE(e);
        }
        return null;
    }

    public void fetchRemoteConfig() {
        // Set before the update call so the listener accepts the result that follows. Unlike
        // NoticeService.fetch, no manifest name is passed.
        isFetching = true;
        AppContentHelper appContentHelper = AppContentHelper.getInstance();
        appContentHelper.updateAppContent();
    }

}
