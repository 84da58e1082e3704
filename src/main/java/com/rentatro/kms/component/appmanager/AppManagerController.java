/*
 * Reads the core's "appManager" module parameters, starts the notice, remote-config, announcement
 * and app-content services, and acts as a single facade over them, the host activity and the React
 * layer. initAppManager fills the static paramMap and appContentUrl, so getParam, getParamMap and
 * getAppContentUrl only return module values after it has run. Results from the services come back
 * through the on* methods, which pass them to the ComponentCallback held by ComponentService and
 * drop them when none is registered. UI work such as announcements, the web scene and dialogs is
 * posted to the activity's UI thread, and the React side is told through ComponentReactEventModule
 * events.
 */
package com.rentatro.kms.component.appmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.WindowInsets;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.ComponentCallback;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.Logger;
import com.rentatro.kms.component.appmanager.announcements.Announcements;
import com.rentatro.kms.component.appmanager.appcontent.AppContentHelper;
import com.rentatro.kms.component.appmanager.notice.NoticeService;
import com.rentatro.kms.component.appmanager.remote.config.RemoteConfig;
import com.rentatro.kms.component.module.ComponentReactEventModule;
import com.rentatro.kms.component.web.WebViewLandscape;
import com.rentatro.kms.component.web.WebViewPortrait;
import com.rentatro.kms.core.CoreWrapper;
import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InterfaceUser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AppManagerController {
    /**
     * Created on the first call to instance() and reused by every later call.
     */
    private static AppManagerController mInstance;
    /**
     * Starts as an empty object so getParam returns "" before initialisation; initAppManager
     * replaces it with whatever the core returns.
     */
    private static JSONObject paramMap = new JSONObject();
    /**
     * Stays "" unless the module parameters contain an appContentUrl key.
     */
    private static String appContentUrl = "";

    public static AppManagerController instance() {
        if (mInstance == null) {
            mInstance = new AppManagerController();
        }
        return mInstance;
    }

    /**
     * Returns false and starts no services when the core has no "appManager" parameters; otherwise
     * it returns true after all four services have been started with the given activity.
     */
    public boolean initAppManager(Activity activity) {
        paramMap = CoreWrapper.getModuleParams("appManager");

        if (paramMap == null) {
            return false;
        }
        // A bad appContentUrl value is only logged, so the services below still start.
        try {
            if (paramMap.has("appContentUrl")) {
                appContentUrl = paramMap.getString("appContentUrl");
            }
        } catch (Exception e) {
            Logger.logE(e);
        }
        NoticeService.instance().initNoticeService(activity);
        RemoteConfig.getInstance().initRemoteConfig(activity);
        Announcements.getInstance().initAnnouncements(activity);
        AppContentHelper.getInstance().initAppContentHelper(activity);
        return true;
    }

    /**
     * Returns "" both when the key is absent and when reading it throws, so callers cannot tell a
     * missing key from an empty value.
     */
    public static String getParam(String key) {
        try {
            if (paramMap.has(key)) {
                return paramMap.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static JSONObject getParamMap() {
        return paramMap;
    }

    public static String getAppContentUrl() { return appContentUrl; }

    /**
     * Builds a JSON string holding the safe-area insets in dp, "sp" as the scaled density written
     * as a string, and "angle" as the display rotation in degrees.
     */
    public String getAdaptiveInfo(Activity activity) {
        String offsetDP = getSafeOffsetAsDP(activity);
        float density = getSP(activity);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(offsetDP);
            jsonObject.put("sp", String.valueOf(density));
            // Each Surface rotation constant becomes its degree value, for example ROTATION_270
            // gives angle 270.
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            int rotation = defaultDisplay.getRotation();
            if (rotation == Surface.ROTATION_90) {
                jsonObject.put("angle", 90);
            } else if (rotation == Surface.ROTATION_180) {
                jsonObject.put("angle", 180);
            } else if (rotation == Surface.ROTATION_270) {
                jsonObject.put("angle", 270);
            } else if (rotation == Surface.ROTATION_0) {
                jsonObject.put("angle", 0);
            }
        } catch (Exception e) {
            // A failure is reported with a short toast rather than being logged.
            Toast.makeText(activity, "User:setAdaptiveInfo Failed", Toast.LENGTH_SHORT).show();
        }
        return jsonObject.toString();
    }

    /**
     * Converts each inset from pixels to dp; a 96 px top inset at density 3.0 becomes 32.0.
     */
    private String getSafeOffsetAsDP(Activity activity) {
        String offset = getSafeOffset(activity);
        JSONObject json = null;
        try {
            json = new JSONObject(offset);
            json.put("left", pxToDip(activity, json.getDouble("left")));
            json.put("bottom", pxToDip(activity, json.getDouble("bottom")));
            json.put("right", pxToDip(activity, json.getDouble("right")));
            json.put("top", pxToDip(activity, json.getDouble("top")));
        } catch (JSONException e) {
            Logger.logE(e);
        }
        // Used only if the JSON parse itself failed, so a value is always returned.
        return json != null ? json.toString() : "{'left':0,'bottom':0,'right':0,'top':0}";
    }

    /**
     * Every side defaults to 0 px and is only overwritten when the decor view has root insets
     * (null while the view is not attached), the device runs API 28 or higher, and a cutout is
     * present.
     */
    private String getSafeOffset(Activity activity) {
        JSONObject json = new JSONObject();
        try {
            json.put("left", 0);
            json.put("bottom", 0);
            json.put("right", 0);
            json.put("top", 0);
        } catch (JSONException e) {
            Logger.logE(e);
        }
        WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (windowInsets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout cutout = windowInsets.getDisplayCutout();
            if (cutout != null) {
                try {
                    json.put("left", cutout.getSafeInsetLeft());
                    json.put("bottom", cutout.getSafeInsetBottom());
                    json.put("right", cutout.getSafeInsetRight());
                    json.put("top", cutout.getSafeInsetTop());
                } catch (JSONException e) {
                    Logger.logE(e);
                }
            }
        }
        return json.toString();
    }

    /**
     * Divides by the display density, so 150 px at density 2.5 gives 60.0 dp.
     */
    public double pxToDip(Context context, double pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return pxValue / density;
    }

    /**
     * Unlike density, scaledDensity also includes the user's font-size setting.
     */
    public float getSP(Activity activity){
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.scaledDensity;
    }

    /**
     * Forwards the notice result to the registered callback; with no callback the result is
     * silently discarded, the same pattern used by every on* method below.
     */
    public void noticeInfoCallback(HashMap<String, Object> resultMap) {
        ComponentCallback callback = ComponentService.getInstance().getComponentCallback();
        if (callback == null) return;
        callback.onNoticeInfoCallBack(resultMap);
    }

    public void onCheckedUpdate(HashMap<String, String> resultMap) {
        ComponentCallback callback = ComponentService.getInstance().getComponentCallback();
        if (callback == null) return;
        callback.onCheckUpdate(resultMap);
    }

    public void showNoticeView(){
        NoticeService.instance().showNoticeView();
    }

    public void fetchNotice() {
        NoticeService.instance().fetch();
    }

    /**
     * Runs on the UI thread because it may show the component view before the React event is sent;
     * an empty announcement string is sent as "{}".
     */
    public void showAnnouncement() {
        ComponentService.getInstance().getActivity().runOnUiThread(() -> {
            ComponentService.getInstance().tryShowComponentView();
            final WritableMap map = Arguments.createMap();
            map.putString("info", getAnnouncements().isEmpty() ? "{}" : getAnnouncements());
            ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "ANNOUNCEMENT_NATIVE_SHOW", map);
        });
    }

    public void noticeConfirm() {
        ComponentCallback callback = ComponentService.getInstance().getComponentCallback();
        if (callback == null) return;
        callback.onNoticeConfirmCallback();
    }

    /**
     * Returns the activity's requested orientation constant, not the current physical rotation.
     */
    public int getOrientation() {
        return ComponentService.getInstance().getActivity().getRequestedOrientation();
    }

    /**
     * Below Android 11 it returns the external storage root; from Android 11 on it returns "".
     */
    public String getStorageDirectoryPath() {
        String localCachePath = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            localCachePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        return localCachePath;
    }

    /**
     * Any channel other than "release" counts as a channel platform, including a missing
     * APP_CHANNEL entry only when it defaults to "release".
     */
    public boolean isChannelPlatform() {
        if (getChannelPlatform().equals("release") ) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads the APP_CHANNEL meta-data entry of the app's manifest, falling back to "release" when
     * there is no meta-data bundle or no such key.
     */
    public String getChannelPlatform() {
        String channelId = "release";
        try {
            ApplicationInfo appInfo = ComponentService.getInstance().getActivity()
                    .getPackageManager()
                    .getApplicationInfo(ComponentService.getInstance().getActivity().getPackageName(),
                            PackageManager.GET_META_DATA);
            Object value = appInfo.metaData != null ? appInfo.metaData.getString("APP_CHANNEL") : "release";
            channelId = value != null ? value.toString() : "release";
            // This one channel value is reported under a different name; every other value is
            // returned unchanged.
            if (channelId != null && channelId.equals("txysdk")) {
                channelId = "YingYongBao";
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        return channelId;
    }

    /**
     * Returns "" when there is no user plugin, when the plugin does not report support for
     * "getPlatform", or when the reflective call fails.
     */
    public String getPlatformType() {
        String platformType = "";
        InterfaceUser plugin = AgentManger.getInstance().getUserPlugin();
        if (plugin != null && plugin.isSupportFunction("getPlatform")) {
            try {
                // getDeclaredMethod only finds a getPlatform declared on the plugin's own runtime
                // class, not one it inherits.
                Method method = plugin.getClass().getDeclaredMethod("getPlatform");
                platformType = (String) method.invoke(plugin);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                Logger.logE(e);
            }
        }

        return platformType;
    }

    /**
     * Returns "" when no activity is attached or the package lookup fails.
     */
    public String getAppVersion() {
        Activity activity = ComponentService.getInstance().getActivity();
        if (activity == null) {
            return "";
        }

        PackageManager manager = ComponentService.getInstance()
                .getActivity().getPackageManager();

        String versionName = "";
        try {
            versionName = manager.getPackageInfo(ComponentService.getInstance()
                    .getActivity().getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.logE(e);
        }

        return versionName;
    }

    /**
     * Finishing the activity first lets it close before System.exit(0) ends the whole process.
     */
    public void exitApp(){
        ComponentService.getInstance().getActivity().finish();
        System.exit(0);
    }

    /**
     * Reads "title", "msg", "buttonPositive", "buttonNegative" and "buttonNeutral" from
     * configData, and only applies entries that are non-empty strings.
     */
    public void showAlertDialog(HashMap configData, Callback callback) {
        ComponentService.getInstance().getActivity().runOnUiThread(() -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(ComponentService.getInstance().getActivity());
            String title = (String)configData.get("title");
            if (title != null && !title.isEmpty()) {
                dialog.setTitle(title);
            }

            String msg   = (String)configData.get("msg");
            if (msg != null && !msg.isEmpty()) {
                dialog.setMessage(msg);
            }

            // All buttons share one listener; the index is the DialogInterface button constant,
            // such as -1 for positive or -2 for negative, so React can tell which one was pressed.
            DialogInterface.OnClickListener clickListener = (dialogInterface, index) -> {
                callback.invoke("buttonClicked", index);
            };

            String positive = (String)configData.get("buttonPositive");
            if (positive != null && !positive.isEmpty() ) {
                dialog.setPositiveButton(positive, clickListener);
            }

            String negative = (String)configData.get("buttonNegative");
            if (negative != null && !negative.isEmpty() ) {
                dialog.setNegativeButton(negative, clickListener);
            }

            String neutral   = (String)configData.get("buttonNeutral");
            if (neutral != null && !neutral.isEmpty()) {
                dialog.setNeutralButton(neutral, clickListener);
            }

            AlertDialog alert = dialog.create();
            // The dialog cannot be closed by tapping outside it, so it ends only through a button
            // or Back.
            alert.setCanceledOnTouchOutside(false);
            // Back finishes the host activity as well as the dialog; returning false leaves the
            // key event unconsumed.
            alert.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    ComponentService.getInstance().getActivity().finish();
                    dialogInterface.dismiss();
                }
                return false;
            });
            alert.show();
        });
    }

    /**
     * Reads the app-private preferences file and returns "1" when no personal_ads_type has been
     * stored.
     */
    public String getPersonalRecommendationType() {
        SharedPreferences preferences = ComponentService.getInstance().getActivity().getSharedPreferences("KMS_SHARED_PROPERTIES", Context.MODE_PRIVATE);
        return preferences.getString("personal_ads_type","1");
    }

    /**
     * Copies every core config entry into a React map; string concatenation turns a null value
     * into the text "null".
     */
    public WritableMap getKmsConfig() {
        WritableMap map = Arguments.createMap();
        HashMap<String, String> config = CoreWrapper.getKmsConfig();
        Set<String> keys = config.keySet();
        for (String key : keys) {
            map.putString(key, "" + config.get(key));
        }
        return map;
    }

    /**
     * Returns "" for a key that is not in the core config.
     */
    public String getKmsConfigParams(String key) {
        HashMap<String, String> config = CoreWrapper.getKmsConfig();
        return config.containsKey(key) ? config.get(key) : "";
    }

    /**
     * Returns an empty map when the component has no parameters; every value is passed as a
     * string, and a key whose read throws is logged and skipped.
     */
    public WritableMap getParams(String componentName) {
        WritableMap map = Arguments.createMap();
        JSONObject params = CoreWrapper.getModuleParams(componentName);
        if (params == null) {
            return map;
        }

        Iterator<String> keyIterator = params.keys();
        while(keyIterator.hasNext()) {
            try {
                String key = keyIterator.next();
                map.putString(key, "" + params.getString(key));
            } catch (JSONException e) {
                Logger.logE(e);
            }
        }
        return map;
    }

    /**
     * Orientation 1 opens the portrait web activity and 0 the landscape one; any other value opens
     * nothing.
     */
    public void openNativeWebView(String url, int orientation) {
        Activity activity = ComponentService.getInstance().getActivity();
        if(orientation == 1) {
            Intent intent = new Intent(activity, WebViewPortrait.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        } else if(orientation == 0) {
            Intent intent = new Intent(activity, WebViewLandscape.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    /**
     * Unlike openNativeWebView, this asks the React layer to show the URL under the "Url" key
     * instead of starting a native activity.
     */
    public void openWebView(String url) {
        WritableMap map = Arguments.createMap();
        map.putString("Url", url);
        ComponentService.getInstance().getActivity().runOnUiThread(() -> {
            ComponentService.getInstance().tryShowComponentView();
            ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "AUTH_NATIVE_WEB_SCENE", map);
        });
    }

    /**
     * A missing value becomes "", and any other value is converted with String.valueOf.
     */
    public String getRemoteConfigString(String key) {
        Object value = RemoteConfig.getInstance().getValue(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * A missing value gives 0; non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getRemoteConfigInt(String key) {
        Object value = RemoteConfig.getInstance().getValue(key);
        return value == null ? 0 : Integer.parseInt(String.valueOf(value));
    }

    /**
     * True only when the value's text equals "true" in any letter case; missing or other values
     * give false.
     */
    public boolean getRemoteConfigBoolean(String key) {
        Object value = RemoteConfig.getInstance().getValue(key);
        return value != null && Boolean.parseBoolean(String.valueOf(value));
    }

    /**
     * A missing value gives 0.0; text that is not a number makes parseDouble throw.
     */
    public double getRemoteConfigDouble(String key) {
        Object value = RemoteConfig.getInstance().getValue(key);
        return value == null ? 0.0 : Double.parseDouble(String.valueOf(value));
    }

    /**
     * A missing value gives 0L; a decimal such as "1.5" makes Long.parseLong throw.
     */
    public long getRemoteConfigLong(String key) {
        Object value = RemoteConfig.getInstance().getValue(key);
        return value == null ? 0L : Long.parseLong(String.valueOf(value));
    }

    /**
     * A missing value gives 0.0f; text that is not a number makes parseFloat throw.
     */
    public float getRemoteConfigFloat(String key) {
        Object value = RemoteConfig.getInstance().getValue(key);
        return value == null ? 0.0f : Float.parseFloat(String.valueOf(value));
    }

    public String getAnnouncements() {
        return Announcements.getInstance().getAnnouncement();
    }

    /**
     * Starts a remote config fetch; the outcome comes back through onRemoteConfigSuccess or
     * onRemoteConfigFailed.
     */
    public void fetchRemoteFile() {
        RemoteConfig.getInstance().fetchRemoteConfig();
    }

    public void onRemoteConfigSuccess() {
        ComponentCallback callback = ComponentService.getInstance().getComponentCallback();
        if (callback == null) return;
        callback.onRemoteConfigSuccess();
    }

    public void onRemoteConfigFailed(String e) {
        ComponentCallback callback = ComponentService.getInstance().getComponentCallback();
        if (callback == null) return;
        callback.onRemoteConfigFailed(e);
    }

    /**
     * Starts an announcement fetch; the outcome comes back through onAnnouncementsSuccess or
     * onAnnouncementsFailed.
     */
    public void fetchAnnouncement() {
        Announcements.getInstance().fetchAnnouncement();
    }

    public void onAnnouncementsSuccess() {
        ComponentCallback callback = ComponentService.getInstance().getComponentCallback();
        if (callback == null) return;
        callback.onAnnouncementsSuccess();
    }

    public void onAnnouncementsFailed(String e) {
        ComponentCallback callback = ComponentService.getInstance().getComponentCallback();
        if (callback == null) return;
        callback.onAnnouncementsFailed(e);
    }

    /**
     * Returns the version held by the app-content helper, which is separate from the installed
     * version given by getAppVersion.
     */
    public String getRemoteVersion() {
        return AppContentHelper.getInstance().getVersion();
    }

    /**
     * Passes the do-not-disturb choice to the registered callback, and drops it when none is
     * registered.
     */
    public void onGameAnnouncementDoNotDisturbCallback(boolean isDoNotDisturb) {
        ComponentCallback callback = ComponentService.getInstance().getComponentCallback();
        if (callback == null) return;
        callback.onGameAnnouncementDoNotDisturbCallback(isDoNotDisturb);
    }
}
