/*
 * Bridges native account, sharing, redemption, voucher, customer-service and store-review requests
 * to a React Native script layer, and relays results back to the host app. Outgoing requests are
 * sent as named events through ComponentReactEventModule to the current React context from
 * ComponentService, usually after asking ComponentService to show the component view. Incoming
 * results are forwarded to the host's ComponentCallback when one is registered, and share results
 * are also echoed to the script side. One lazily created instance holds the shared state: the
 * user-view visibility flag and the most recent share data.
 */
package com.rentatro.kms.component.user;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.ComponentCallback;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.Logger;
import com.rentatro.kms.component.auth.AuthController;
import com.rentatro.kms.component.module.ComponentReactEventModule;
import com.rentatro.kms.core.CoreWrapper;
import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InterfaceService;
import com.belsalix.xsdk.InterfaceUser;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserController {

    /**
     * Created on the first call to instance() and reused after that, so every caller shares the
     * same visibility flag and share data.
     */
    private static UserController mInstance;
    /**
     * A no-argument Handler binds to the looper of the thread that first initializes this class,
     * so posted work runs on that thread and not on the worker threads that post it.
     */
    private static final Handler handler = new Handler();

    public static UserController instance() {
        if (mInstance == null) {
            mInstance = new UserController();
        }
        return mInstance;
    }

    /**
     * The spawned thread only posts to the handler, so the view is shown and the event is sent on
     * the handler's looper thread. The event payload says which social login plugins exist: each
     * support flag starts as "false" and is set to "true" when a plugin name matches, ignoring
     * case.
     */
    public void showUserCenterView() {
        Thread thread = new Thread(() -> {
            handler.post(() -> {
                // Set before the view is shown, so getIsShowUser already reports true while the
                // script side is still opening the user center.
                mIsShowUser = true;

                ComponentService.getInstance().tryShowComponentView();
                WritableMap map = Arguments.createMap();
                map.putString("facebookSupport", "false");
                map.putString("lineSupport", "false");
                map.putString("googleSupport", "false");
                Hashtable<String, InterfaceUser> plugins = AgentManger.getInstance().getUserPlugins();
                // With a null or empty plugin table, all three flags stay "false" and the event is
                // still sent.
                if (plugins != null && !plugins.isEmpty()) {
                    for (String key : plugins.keySet()) {
                        if (plugins.get(key).getPluginName().toLowerCase().equals("facebook")) {
                            map.putString("facebookSupport", "true");
                        } else if (plugins.get(key).getPluginName().toLowerCase().equals("line")) {
                            map.putString("lineSupport", "true");
                        } else if (plugins.get(key).getPluginName().toLowerCase().equals("google")) {
                            map.putString("googleSupport", "true");
                        }
                    }
                }
                ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "USER_NATIVE_OPEN_USER_CENTER_VIEW", map);
            });
        });
        thread.start();
    }

    /**
     * Each value is turned into a string with toString before the map is passed to the host, so
     * the values must be non-null. For example, a count of 5 arrives as "5". Nothing happens when
     * no callback is registered.
     */
    public void onRedeemSuccess(HashMap<String, Object> result) {
        ComponentCallback callback = ComponentService.getInstance().getComponentCallback();
        if (callback != null) {
            HashMap<String, String> data = new HashMap<>();
            for (HashMap.Entry<String, Object> item : result.entrySet()) {
                data.put(item.getKey(), item.getValue().toString());
            }
            callback.onRedeemSuccess(data);
        }
    }

    public void onRedeemFailed(int ret, String msg) {
        ComponentCallback callback = ComponentService.getInstance().getComponentCallback();
        if (callback != null) {
            callback.onRedeemFailed(ret, msg);
        }
    }

    /**
     * Sets the same flag that showUserCenterView and tryCloseUserView change, without showing or
     * closing any view.
     */
    public void setShowInUser(boolean status) {
        mIsShowUser = status;
    }

    public boolean getIsShowUser() {
        return mIsShowUser;
    }

    private boolean mIsShowUser = false;
    /**
     * Replaced as a whole by share(), not merged, and returned by getShareData. Until the first
     * share it is an empty table.
     */
    private Hashtable<String, String> mShareData = new Hashtable<>();

    public Hashtable<String, String> getShareData() {
        return mShareData;
    }

    /**
     * Works like showUserCenterView: the flag is cleared and the view closed on the handler's
     * looper thread, not on the spawned thread.
     */
    public void tryCloseUserView() {
        Thread thread = new Thread(() -> {
            handler.post(() -> {
                mIsShowUser = false;
                ComponentService.getInstance().tryCloseView();
            });
        });
        thread.start();
    }

    /**
     * Logs out every user plugin that reports being logged in, then always sends the logout event
     * with an empty payload, even when no plugin was logged in. The plugin table must be non-null,
     * because it is iterated directly.
     */
    public void logout() {
        Hashtable<String, InterfaceUser> plugins = AgentManger.getInstance().getUserPlugins();
        for (Map.Entry<String, InterfaceUser> plugin : plugins.entrySet()) {
            InterfaceUser user = plugin.getValue();
            if (user.isLoggedIn()) {
                user.logout();
            }
        }

        WritableMap map = Arguments.createMap();
        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "AUTH_NATIVE_USER_LOGOUT", map);
    }

    /**
     * Plugins are logged out and the script side is told before the host callback runs, so the
     * host sees an already logged-out state.
     */
    public void logoutCallback() {
        logout();
        ComponentCallback callback = ComponentService.getInstance().getComponentCallback();
        if (callback != null) {
            callback.LogoutCallback();
        }
    }

    /**
     * The server id is sent under the key "password" and left out when empty. serverID must be
     * non-null, because isEmpty is called on it.
     */
    public void useRedemptionCode(String code, String serverID) {
        WritableMap map = Arguments.createMap();
        map.putString("code", code);
        if (!serverID.isEmpty()) {
            map.putString("password", serverID);
        }
        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "USER_NATIVE_REDEMPTION_CODE", map);
    }

    /**
     * Turns off the refresh-token status in AuthController before asking the script side to link
     * the account for the given channel.
     */
    public void quickLink(String type) {
        AuthController.instance().setRefreshTokenStatus(false);
        WritableMap map = Arguments.createMap();
        map.putString("Channel", type);
        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "AUTH_NATIVE_LINK_ACCOUNT", map);
    }

    /**
     * Turns off the refresh-token status the same way as quickLink, then sends the unlink event
     * for the given channel.
     */
    public void quickUnlink(String type) {
        AuthController.instance().setRefreshTokenStatus(false);
        WritableMap map = Arguments.createMap();
        map.putString("Channel", type);
        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "AUTH_NATIVE_UNLINK_ACCOUNT", map);
    }

    /**
     * Each binding and unbinding result passes the account map to the host unchanged, and returns
     * early when no callback is registered.
     */
    public void onBindingSuccess(HashMap<String, Object> accountMap) {
        ComponentCallback callback = ComponentService.getInstance().getComponentCallback();
        if (callback == null)
            return;

        callback.onBindingSuccess(accountMap);
    }

    public void onBindingFailed(HashMap<String, Object> accountMap) {
        ComponentCallback callback = ComponentService.getInstance().getComponentCallback();
        if (callback == null)
            return;

        callback.onBindingFailed(accountMap);
    }

    public void onUnbindingSuccess(HashMap<String, Object> accountMap) {
        ComponentCallback callback = ComponentService.getInstance().getComponentCallback();
        if (callback == null)
            return;

        callback.onUnbindingSuccess(accountMap);
    }

    public void onUnbindingFailed(HashMap<String, Object> accountMap) {
        ComponentCallback callback = ComponentService.getInstance().getComponentCallback();
        if (callback == null)
            return;

        callback.onUnbindingFailed(accountMap);
    }

    /**
     * Notifies the host first, then tells the script side with ret 0, then closes the component
     * view that share() opened.
     */
    public void onShareSuccess() {
        ComponentCallback callback = ComponentService.getInstance().getComponentCallback();
        if (callback != null) {
            callback.onShareSuccess();
        }
        WritableMap map = Arguments.createMap();
        map.putInt("ret", 0);
        map.putString("msg", "share success");
        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "SHARE_NATIVE_XSDK_CALLBACK", map);
        ComponentService.getInstance().tryCloseView();
    }

    /**
     * Passes the failure code and message to the host and to the script side, then closes the
     * component view.
     */
    public void onShareFailed(int ret, String msg) {
        ComponentCallback callback = ComponentService.getInstance().getComponentCallback();
        if (callback != null) {
            callback.onShareFailed(ret, msg);
        }
        WritableMap map = Arguments.createMap();
        map.putInt("ret", ret);
        map.putString("msg", msg);
        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "SHARE_NATIVE_XSDK_CALLBACK", map);
        ComponentService.getInstance().tryCloseView();
    }

    /**
     * The data is stored before the UI-thread task is queued, so the script side can read it
     * through getShareData once it receives the show event.
     */
    public void share(Hashtable<String, String> shareData) {
        mShareData = shareData;
        ComponentService.getInstance().getActivity().runOnUiThread(() -> {
            ComponentService.getInstance().tryShowComponentView();
            WritableMap map = Arguments.createMap();
            ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "SHARE_NATIVE_SHOW_VIEW", map);
        });
    }

    /**
     * The settings are parsed as a JSON object into a string table. If the JSON cannot be parsed,
     * a toast is shown and nothing else happens. A failure after parsing, while reading a value,
     * keeps the entries read so far and carries on. For example, {"url":"X"} opens the web view at
     * X, while {} hands the empty table to the service plugin when one exists.
     */
    public void openService(String settings) {
        JSONObject jsonData = null;
        Hashtable<String, String> serviceData = new Hashtable<>();
        try {
            jsonData = new JSONObject(settings);
            Iterator<String> keys = jsonData.keys();
            while (keys.hasNext()) {
                Object key = keys.next();
                serviceData.put(key.toString(), jsonData.getString(key.toString()));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        if (jsonData == null) {
            Toast.makeText(ComponentService.getInstance().getActivity(), "Failed to open customer service! Please confirm that the parameters are correct", Toast.LENGTH_SHORT).show();
            return;
        }

        // The configured ServiceUrl, if present, replaces the built-in default. The request's own
        // url, handled below, takes priority over both.
        HashMap<String, String> config = CoreWrapper.getKmsConfig();
        String url = "https://customer-service.example/help.html";
        if (config.containsKey("ServiceUrl")) {
            url = config.get("ServiceUrl");
        }

        // An explicit url opens the web view; otherwise a service plugin takes over if present
        InterfaceService service = null;
        if (serviceData.containsKey("url") && !serviceData.get("url").isEmpty()) {
            url = serviceData.get("url");
        } else {
            service = AgentManger.getInstance().getServicePlugin();
            if (service != null) {
                service.start(serviceData);
                // The plugin handles the whole request, so no view is shown and no event is sent.
                return;
            }
        }

        // Reached when the request carries a non-empty url, or when no service plugin exists and
        // the url falls back to the configured or default value.
        WritableMap map = Arguments.createMap();
        map.putString("Url", url);
        ComponentService.getInstance().tryShowComponentView();
        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "AUTH_NATIVE_WEB_SCENE", map);
    }

    /**
     * "google" is renamed to "googleplay" before the plugin lookup. A plugin that supports
     * gotoReview has its own gotoReview method called through reflection, and any reflection or
     * invocation error is only logged. Otherwise the store listing is opened through openMarket.
     */
    public void gotoReview(String appId) {
        if (appId.equals("google")) {
            appId = "googleplay";
        }
        InterfaceUser user = AgentManger.getInstance().getUserPlugin(appId);
        if (user != null && user.isSupportFunction("gotoReview")) {
            try {
                // getDeclaredMethod finds only a method declared directly on the plugin's class,
                // not one it inherits.
                Method method = user.getClass().getDeclaredMethod("gotoReview");
                method.invoke(user);
            } catch (Exception e) {
                Logger.logE("gotoReview error");
            }
        } else {
            openMarket(appId);
        }

    }

    /**
     * Maps a channel id to a store app package and opens this app's market listing only in that
     * store app. For example, "vivo" selects its store package and "googleplay" falls to the
     * default package. If no installed activity from that package handles the link, only
     * "googleplay" gets the web listing as a fallback; other ids do nothing. All errors are logged
     * and not rethrown.
     */
    public void openMarket(String appId) {
        try {
            String packageName;
            switch (appId) {
                case "huawei":
                    packageName = "com.huawei.appmarket";
                    break;
                case "oppo":
                    packageName = "com.oppo.appmarket";
                    break;
                case "vivo":
                    packageName = "com.bbk.appstore";
                    break;
                case "xiaomi":
                    packageName = "com.xiaomi.appstore";
                    break;
                case "meizu":
                    packageName = "com.meizu.appstore";
                    break;
                case "google":
                default:
                    packageName = "com.android.vending";
                    break;
            }
            // The listing is built from the host activity's own package name, so it always points
            // at the running app.
            String url = "market://details?id=" + ComponentService.getInstance().getActivity().getPackageName();
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // This flag only affects the query intent; the intent actually started is a new one
            // without it, aimed at the matched activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Open the market link only in the store app matching the channel
            PackageManager pm = ComponentService.getInstance().getActivity().getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            if (!list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    ResolveInfo ri = list.get(i);
                    String pn = ri.activityInfo.packageName;
                    if (pn.equals(packageName)) {
                        Intent in = new Intent(Intent.ACTION_VIEW, uri);
                        in.setComponent(new ComponentName(pn, ri.activityInfo.name));
                        ComponentService.getInstance().getActivity().startActivity(in);
                        return;
                    }
                }
            }
            if (appId.equals("googleplay")) {
                String webUrl = "https://play.google.com/store/apps/details?id=" + ComponentService.getInstance().getActivity().getPackageName();
                ComponentService.getInstance().getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
            }
        } catch (Exception e) {
            Logger.logE("openMarket error");
        }
    }

    public void getVoucher() {
        WritableMap params = Arguments.createMap();
        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "USER_NATIVE_GET_VOUCHER", params);
    }

    public void onGetVoucherSuccess(String voucherId) {
        ComponentCallback callback = ComponentService.getInstance().getComponentCallback();
        if (callback != null) {
            callback.onGetVoucherSuccess(voucherId);
        }
    }

    public void onGetVoucherFailed(int ret, String msg) {
        ComponentCallback callback = ComponentService.getInstance().getComponentCallback();
        if (callback != null) {
            callback.onGetVoucherFailed(ret, msg);
        }
    }

}
