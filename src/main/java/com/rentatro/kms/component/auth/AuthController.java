/*
 * Bridges sign-in between native code and the JavaScript side. The login and token methods send
 * named events through the current React context, and the on* methods receive the results and pass
 * them to the ComponentCallback held by ComponentService. A successful login also closes the
 * component view, records device and registration analytics and hands the user info to every user
 * plugin from AgentManger. Real-name results are stored for later reads, and setUserInfo fans role
 * data out to JavaScript, analytics and the plugins that support it. Callers reach the shared
 * object through instance(), which creates it on first use.
 */
package com.rentatro.kms.component.auth;

import android.os.Handler;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.ComponentCallback;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.Logger;
import com.rentatro.kms.component.analytic.AnalyticsController;
import com.rentatro.kms.component.module.ComponentReactEventModule;
import com.belsalix.module.util.deviceinfo;
import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InterfaceUser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

public class AuthController {
    private static AuthController mInstance;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that first
     * initializes this class.
     */
    private static final Handler handler = new Handler();
    private boolean mRefreshingToken = false;
    private boolean mIsLogining = false;
    private boolean isLogin = false;
    private HashMap<String, String> mRealNameInfo;
    public static AuthController instance() {
        if (mInstance == null) {
            mInstance = new AuthController();
        }
        return mInstance;
    }
    public AuthController() {
        mRealNameInfo = new HashMap<>();
    }

    public void setRefreshTokenStatus(boolean status) {
        mRefreshingToken = status;
    }
    public boolean isLogined() {
        return isLogin;
    }

    /**
     * Marks a refresh as in progress; onLoginSuccess, setRefreshTokenStatus or any login request
     * clears the flag.
     */
    public void refreshOAuthToken(String userId) {
        mRefreshingToken = true;
        WritableMap map = Arguments.createMap();
        map.putString("UserId", userId);
        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(),"AUTH_NATIVE_REFRESH_TOKEN", map);
    }

    /**
     * Each login request resets both progress flags before asking the JavaScript side to start
     * that flow.
     */
    public void autoLogin(boolean isCachedAuthCredentialEnabled) {
        mRefreshingToken = false;
        mIsLogining = false;
        WritableMap map = Arguments.createMap();
        map.putBoolean("autoLogin", isCachedAuthCredentialEnabled);
        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(),"AUTH_NATIVE_AUTO_LOGIN", map);
    }

    public void thirdLogin(String loginChannel) {
        mRefreshingToken = false;
        mIsLogining = false;
        WritableMap map = Arguments.createMap();
        map.putString("loginChannel", loginChannel);
        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(),"AUTH_NATIVE_THIRD_QUICK_LOGIN", map);
    }

    public void quickLogin() {
        mRefreshingToken = false;
        mIsLogining = false;
        WritableMap map = Arguments.createMap();
        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(),"AUTH_NATIVE_QUICK_LOGIN", map);
    }

    public void onLoginSuccess(final HashMap userInfo) {
        // isLogin is set before the callback check, so it is true even when no callback is
        // registered and the follow-up steps are skipped.
        isLogin = true;
        ComponentCallback cCallback = ComponentService.getInstance().getComponentCallback();
        if (cCallback == null) {
            return;
        }
        cCallback.onLoginSuccess(userInfo);
        mRefreshingToken = false;

        ComponentService.getInstance().tryCloseView();
        analyticsDeviceInfo();
        AnalyticsController.instance().setRegisterAnalytics(userInfo);
        setPluginUserInfo(userInfo);
    }

    public void onLogoutSuccess() {
        ComponentCallback cCallback = ComponentService.getInstance().getComponentCallback();
        if (cCallback == null) {
            return;
        }
        cCallback.onLogoutSuccess();
    }

    private void setPluginUserInfo(HashMap userInfo){
        // Copying into a Hashtable makes a null key or value throw. Every key and value is turned
        // into a string, and each user plugin receives the same table.
        Hashtable oauthExtensionLoginData = new Hashtable(userInfo);
        Hashtable<String, String> userInfoData = new Hashtable<>();
        Iterator<Object> it = oauthExtensionLoginData.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            userInfoData.put(key.toString(), oauthExtensionLoginData.get(key).toString());
        }
        Iterator pluginIterator = AgentManger.getInstance().getUserPlugins().values().iterator();
        while (pluginIterator.hasNext()) {
            InterfaceUser pluginObject = (InterfaceUser)pluginIterator.next();
            pluginObject.setUserInfo(userInfoData);
        }
    }

    private void analyticsDeviceInfo(){
        try {
            String cpuAbi = deviceinfo.getCPUAbi();
            Hashtable<String, Object> dPlus = new Hashtable<>();
            // Any 64-bit ABI in the list counts the device as 64-bit. The regex then strips one
            // trailing comma, e.g. "arm64-v8a,armeabi-v7a," gives abi "arm64-v8a,armeabi-v7a" and
            // system_digits "64".
            if (cpuAbi.contains("arm64-v8a") || cpuAbi.contains("x86_64")){
                dPlus.put("system_digits", "64");
            } else {
                dPlus.put("system_digits", "32");
            }
            String cpuAbiString = cpuAbi.replaceAll(",$", "");
            dPlus.put("abi", cpuAbiString);
            AnalyticsController.instance().setSharedProperties("", dPlus);
        } catch (Exception e) {
            Log.e("analyticsDeviceInfo",e.toString());
        }
    }


    public void setUserInfo(String jsonData){
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            
            Hashtable<String, Object> dPlus = new Hashtable<>();
            // Missing keys fall back to defaults: {"role_id":"42"} gives grade "1", username "1",
            // server_num "1", server_name "server" and game_name "game". Malformed JSON skips
            // everything and is logged by the outer catch.
            String grade = jsonObject.has("grade") ? jsonObject.getString("grade") : "1";;
            String roleId = jsonObject.has("role_id") ? jsonObject.getString("role_id") : "1";
            String username = jsonObject.has("username") ? jsonObject.getString("username") : "1";
            String serverNum = jsonObject.has("server_num") ? jsonObject.getString("server_num") : "1";
            String serverName = jsonObject.has("server_name") ? jsonObject.getString("server_name") : "server";
            String gameName = jsonObject.has("game_name") ? jsonObject.getString("game_name") : "game";
            dPlus.put("grade",grade);
            dPlus.put("role_id", roleId);
            dPlus.put("username", username);
            dPlus.put("server_num", serverNum);
            dPlus.put("server_name", serverName);
            dPlus.put("game_name", gameName);

            // Only roleId, serverNum and username go to the JavaScript side; the full table goes
            // to the plugins.
            WritableMap map = Arguments.createMap();
            map.putString("roleId",roleId);
            map.putString("serverNum",serverNum);
            map.putString("username",username);
            ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(),"AUTH_NATIVE_SET_USER_INFO", map);

            AnalyticsController.instance().loginAnalytics(roleId);

            Iterator pluginIterator = AgentManger.getInstance().getUserPlugins().values().iterator();
            while (pluginIterator.hasNext()) {
                InterfaceUser pluginObject = (InterfaceUser) pluginIterator.next();
                if (pluginObject.isSupportFunction("setGameInfo")) {
                    try {
                        // getDeclaredMethod only sees methods declared on the plugin's own class,
                        // so an inherited setGameInfo raises NoSuchMethodException; the error is
                        // printed and the loop moves on to the next plugin.
                        Method supportMethod = pluginObject.getClass().getDeclaredMethod("setGameInfo",Hashtable.class);
                        supportMethod.invoke(pluginObject,dPlus);
                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){
            Logger.logE(e.toString());
        }
    }

    public void onLoginFailed(final int error, final String message) {
        isLogin = false;

        ComponentCallback cCallback = ComponentService.getInstance().getComponentCallback();

        if (cCallback != null) {
            cCallback.onLoginFailed(error, message);
        }

        // The view is closed only when one exists; the callback is likewise optional.
        if (ComponentService.getInstance().getComponentView() != null) {
            ComponentService.getInstance().tryCloseView();
        }
    }

    public void onCheckRealNameSuccess(boolean isAdult, HashMap infoMap) {
        // The view is closed and the info stored before the callback check, so both happen even
        // without a callback.
        ComponentService.getInstance().tryCloseView();
        mRealNameInfo = infoMap;
        ComponentCallback cCallback = ComponentService.getInstance().getComponentCallback();
        if (cCallback == null) {
            return;
        }
        cCallback.onRealNameChecked(isAdult, infoMap);
    }

    /**
     * Empty until the first real-name result, then whatever map that result carried.
     */
    public HashMap<String, String> getRealNameInfo() {
        return mRealNameInfo;
    }

    public void tryOpenRealNameView() {
        // The new thread only posts; the event and the view display both run on the handler's
        // thread, with the event sent first.
        new Thread(() -> handler.post(() -> {
            //notify the JS side to open the real-name view
            WritableMap map = Arguments.createMap();
            ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(),"AUTH_NATIVE_OPEN_REAL_NAME_VIEW", map);
            //show component view
            ComponentService.getInstance().tryShowComponentView();
        })).start();
    }
}
