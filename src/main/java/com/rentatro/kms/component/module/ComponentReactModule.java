/*
 * Bridges a React Native JavaScript layer to native SDK code: JavaScript calls each annotated
 * method, and the method forwards the call to a singleton controller, the component service or
 * plugins obtained from AgentManger. Methods marked isBlockingSynchronousMethod run synchronously
 * and hand their return value straight back to JavaScript, while the rest run asynchronously and
 * report back, if at all, through controller callbacks or a passed Callback. Most analytics
 * methods repeat one pattern: fetch every registered analytics plugin, ask each whether it
 * supports a named function, then find that method on the plugin's class by reflection and invoke
 * it. Sharing tries a share plugin first and otherwise builds a web link from configured share
 * URLs. The only state held is the application context.
 */
package com.rentatro.kms.component.module;

import android.content.Context;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.DataUtility;
import com.rentatro.kms.component.appmanager.AppManagerController;
import com.rentatro.kms.component.auth.AuthController;
import com.rentatro.kms.component.compliance.ComplianceController;
import com.rentatro.kms.component.core.CoreController;
import com.rentatro.kms.component.pay.PayController;
import com.rentatro.kms.component.user.UserController;
import com.belsalix.module.util.deviceinfo;
import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InterfaceAds;
import com.belsalix.xsdk.InterfaceAnalytics;
import com.belsalix.xsdk.InterfaceRiskControl;
import com.belsalix.xsdk.InterfaceService;
import com.belsalix.xsdk.InterfaceShare;
import com.belsalix.xsdk.InterfaceUser;
import com.belsalix.xsdk.InterfaceVerification;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComponentReactModule extends ReactContextBaseJavaModule {

    /**
     * Set once in the constructor to the React application context and used by the deviceinfo
     * calls, which need a Context.
     */
    private Context context;
    public ComponentReactModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module through NativeModules under exactly this string, so
        // renaming it breaks every JavaScript caller.
        return "ComponentReactModule";
    }

    /**
     * Runs synchronously, so JavaScript receives the absolute path of the app's private files
     * directory as a plain string rather than through a promise or callback.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getFilesDir() {
        Context mContext = this.getReactApplicationContext();
        File filesDir = mContext.getFilesDir();

        return filesDir.getAbsolutePath();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDeviceId() {
        return ComponentService.getInstance().getDeviceId();
    }

    /**
     * The three deviceinfo getters differ only in which deviceinfo method they call; each computes
     * its ID from the stored context, while getDeviceId above comes from ComponentService instead.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDeviceIDv3() {
        return deviceinfo.getInstance().getDeviceIDv3(this.context);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDeviceIDv2() {
        return deviceinfo.getInstance().getDeviceIDv2(this.context);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getOriginalDeviceID() {
        return deviceinfo.getInstance().getOriginalDeviceID(this.context);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getSpm() {
        return ComponentService.getInstance().getSpm();
    }

    /**
     * Returns the controller's parameter map for the named module; getUrl reads the "share" module
     * through this same controller call.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getModuleParams(String module){
        return AppManagerController.instance().getParams(module);
    }

    @ReactMethod
    public void doQuickLink(String channel) {
        UserController.instance().quickLink(channel);
    }

    @ReactMethod
    public void doQuickUnlink(String channel) {
        UserController.instance().quickUnlink(channel);
    }

    /**
     * Each binding result callback converts the ReadableMap with toHashMap, in which JavaScript
     * numbers arrive as Double, and forwards the map to UserController.
     */
    @ReactMethod
    public void onBindingFailed(ReadableMap info) {
        HashMap<String, Object> map = info.toHashMap();
        UserController.instance().onBindingFailed(map);
    }
    @ReactMethod
    public void onBindingSuccess(ReadableMap info) {
        HashMap<String, Object> map = info.toHashMap();
        UserController.instance().onBindingSuccess(map);
    }
    @ReactMethod
    public void onUnbindingSuccess(ReadableMap info) {
        HashMap<String, Object> map = info.toHashMap();
        UserController.instance().onUnbindingSuccess(map);
    }
    @ReactMethod
    public void onUnbindingFailed(ReadableMap info) {
        HashMap<String, Object> map = info.toHashMap();
        UserController.instance().onUnbindingFailed(map);
    }
    @ReactMethod
    public void languageCallback(String language, String language_force, String app_id) {
        CoreController.instance().languageCallback(language, language_force, app_id);
    }


    /**
     * The key argument, not props, carries the JSON object: it is parsed into a Hashtable and
     * passed along with props to every analytics plugin that reports support for
     * setUserProperties. For example key {"level":3,"vip":true} yields the table {level=3,
     * vip=true}.
     */
    @ReactMethod
    public void setUserProperties(String props, String key) {
        Hashtable<String, InterfaceAnalytics> plugins = AgentManger.getInstance().getAnalyticsPlugins();
        if (plugins.size() > 0) {
            for (Object obj : plugins.keySet()) {
                InterfaceAnalytics plugin = plugins.get(obj);
                if (plugin.isSupportFunction("setUserProperties")) {
                    // The JSON is re-parsed for each supporting plugin and the try sits inside the
                    // loop, so a malformed key or a failing plugin is logged and the loop moves on
                    // to the next plugin.
                    try {
                        JSONObject jsonObject = new JSONObject(key);
                        Iterator<String> iterator = jsonObject.keys();
                        Hashtable hashtable = new  Hashtable();
                        while (iterator.hasNext()) {
                            String name = iterator.next().toString();
                            hashtable.put(name, jsonObject.get(name));
                        }
                        // getDeclaredMethod only sees methods declared on the plugin's own class,
                        // not inherited ones, and needs the exact (String, Hashtable) parameter
                        // types; any mismatch throws NoSuchMethodException, which is logged. The
                        // same lookup rule applies to every reflective call in this class.
                        Method method = plugin.getClass().getDeclaredMethod("setUserProperties", String.class, Hashtable.class);
                        method.invoke(plugin, props, hashtable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getKmsConfig() {
        return AppManagerController.instance().getKmsConfig();
    }
    @ReactMethod
    public void doOpenUserService(){
        // Starts the service plugin only when one is registered and otherwise does nothing;
        // hasService lets JavaScript ask first.
        InterfaceService servicePlugin = AgentManger.getInstance().getServicePlugin();

        if(servicePlugin != null){
                servicePlugin.start();
        }
        return;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isChannelPlatform() {
        return AppManagerController.instance().isChannelPlatform();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getPluginName() {
        InterfaceUser plugin = AgentManger.getInstance().getUserPlugin();
         // Returns an empty string when no user plugin is registered.
         return plugin != null ? plugin.getPluginName() : "";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getChannelPlatform() {
        return AppManagerController.instance().getChannelPlatform();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDistinctId() {
        String ret = "";
        try {
            // Queries only the single analytics plugin registered under this fixed key. A missing
            // plugin, an unsupported function or any reflection failure leaves the empty default,
            // while a null result from the plugin becomes the text "null" through String.valueOf.
            InterfaceAnalytics plugin = AgentManger.getInstance().getAnalyticsPlugin("thinkingdata");
            if (plugin != null && plugin.isSupportFunction("getDistinctId")) {
                Method method = plugin.getClass().getDeclaredMethod("getDistinctId");
                Object object = method.invoke(plugin);
                ret = String.valueOf(object);
            }
        } catch (Exception e) {

        }
        return ret;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableArray getUserPlugins(){
        WritableArray array = Arguments.createArray();
        Hashtable <String, InterfaceUser> pluginsTable = AgentManger.getInstance().getUserPlugins();
        Set<String> keys = pluginsTable.keySet();
        for(String key : keys){
            array.pushString(key);
        }
        return array;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getRiskControlResult(){
        InterfaceRiskControl riskControl = AgentManger.getInstance().getRiskControlPlugin();
        // Returns an empty string when no risk control plugin is registered.
        return  riskControl != null ?  riskControl.getRiskControlResult("") : "";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isSupportVerify(){
        InterfaceVerification verification = AgentManger.getInstance().getVerificationPlugin();
        return  verification != null ?  verification.isSupportVerify() : false;
    }

    @ReactMethod
    public void verify(){
        InterfaceVerification verification = AgentManger.getInstance().getVerificationPlugin();
        if(verification != null){
            verification.verify();
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getVerificationToken(){
        String ret = "";
        InterfaceVerification verification = AgentManger.getInstance().getVerificationPlugin();
        if(verification != null) {
            ret = verification.getVerificationToken();
        }
        return ret;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getDeviceInfo() {
        HashMap<String, String> deviceInfo = deviceinfo.getDeviceInfo(this.context);
        WritableMap ret = Arguments.createMap();
        for (String key : deviceInfo.keySet()) {
            ret.putString(key, ""+deviceInfo.get(key));
        }
        return ret;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getStorageDirectoryPath(){
        return AppManagerController.instance().getStorageDirectoryPath();
    }

    @ReactMethod
    public void setDeviceId(String deviceId){
        DataUtility.setDeviceId(deviceId);
    }
    @ReactMethod
    public void tryExitApp(){
        ComponentService.getInstance().tryExitApp();
    };

    @ReactMethod
    public void showAlertDialog(ReadableMap params, Callback callback){
        HashMap<String, Object> hashMap = params.toHashMap();
        AppManagerController.instance().showAlertDialog(hashMap, callback);
    };

    @ReactMethod
    public void analyticsLogEvent(String eventName){
        Hashtable<String, InterfaceAnalytics> ret = AgentManger.getInstance().getAnalyticsPlugins();

        if(ret.size() == 0){
            return;
        }
        Iterator it=ret.keySet().iterator();
        while(it.hasNext()){
            Object key = it.next();
            InterfaceAnalytics plugin = ret.get(key);
            plugin.logEvent(eventName);
        }

        return;

    }

    @ReactMethod
    public void analyticsLogEventWithJson(String eventName, String params){
        try {
            JSONObject jsonObject = new JSONObject(params);
            if (jsonObject.has("recharge_id")) {
                int rechargeId = Integer.parseInt(jsonObject.getString("recharge_id"));
                jsonObject.put("recharge_id", rechargeId);
            }

            if (jsonObject.has("kms_request_time_consuming")) {
                double timeConsuming = Double.parseDouble(jsonObject.getString("kms_request_time_consuming"));
                jsonObject.put("kms_request_time_consuming", timeConsuming);
            }

            Hashtable<String, InterfaceAnalytics> ret = AgentManger.getInstance ().getAnalyticsPlugins ();

            if (ret.size () == 0) {
                return;
            }
            Iterator it = ret.keySet ().iterator ();
            while (it.hasNext ()) {
                Object key = it.next ();
                InterfaceAnalytics plugin = ret.get (key);
                if (plugin.isSupportFunction ("logEventWithJsonString")) {
                    try {
                        // Looks up the two-string overload (event name, JSON text);
                        // analyticsWithJson below looks up the three-string overload of the same
                        // name, so a plugin must declare the matching one to receive each call.
                        Method method = plugin.getClass ().getDeclaredMethod ("logEventWithJsonString", String.class , String.class);
                        method.invoke (plugin, eventName, jsonObject.toString ());
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }

            return;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void analyticsWithJson(String eventName, String params, String language){
        Hashtable<String, InterfaceAnalytics> ret = AgentManger.getInstance ().getAnalyticsPlugins ();

        if (ret.size () == 0) {
            return;
        }
        Iterator it = ret.keySet ().iterator ();
        while (it.hasNext ()) {
            Object key = it.next ();
            InterfaceAnalytics plugin = ret.get (key);
            if (plugin.isSupportFunction ("logEventWithJsonString")) {
                try {
                    Method method = plugin.getClass ().getDeclaredMethod ("logEventWithJsonString", String.class , String.class, String.class);
                    method.invoke (plugin, eventName, params,language);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }

        return;


    }

    @ReactMethod
    public void analyticsWithRegisterLogEvent(ReadableMap logproperties){


        HashMap<String, Object> prop = logproperties.toHashMap();


        Hashtable<String, InterfaceAnalytics> ret = AgentManger.getInstance().getAnalyticsPlugins();

        if(ret.size() == 0){
            return;
        }
        Iterator it=ret.keySet().iterator();
        while(it.hasNext()){
            Object key = it.next();
            InterfaceAnalytics plugin = ret.get(key);
            if(plugin.isSupportFunction("registerLogEvent")){
                try {

                    // The converted HashMap is passed itself, so plugins must declare
                    // registerLogEvent with a HashMap parameter exactly; a declaration taking Map
                    // would not be found.
                    Method method = plugin.getClass().getDeclaredMethod("registerLogEvent", HashMap.class);
                    method.invoke(plugin,prop);
                } catch (Exception e ){
                    e.printStackTrace();
                }
            }
        }
        return;


    }

    @ReactMethod
    public void setAnalyticsDefaultProperties(ReadableMap defaultproperties){
        // Copies the properties into a Hashtable because the reflective lookup below asks for a
        // Hashtable parameter. Hashtable rejects null values, so a property set to null in
        // JavaScript makes putAll throw before any plugin is called.
        Hashtable defaultPropertiesTable = new Hashtable();
        HashMap<String, Object> prop = defaultproperties.toHashMap();
        defaultPropertiesTable.putAll(prop);
        Hashtable<String, InterfaceAnalytics> ret = AgentManger.getInstance().getAnalyticsPlugins();
        if(ret.size() == 0){
            return;
        }
        Iterator it=ret.keySet().iterator();
        while(it.hasNext()){
            Object key = it.next();
            InterfaceAnalytics plugin = ret.get(key);
            if (plugin.isSupportFunction("setDefaultProperties")) {
                try {
                    Method method = plugin.getClass().getDeclaredMethod("setDefaultProperties", Hashtable.class);
                    method.invoke(plugin, defaultPropertiesTable);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return;
    }

    @ReactMethod
    public void setAnalyticsSuperProperties(ReadableMap prop){
        // The same Hashtable copy and null rule apply; one table object is handed to every
        // supporting plugin in turn.
        Hashtable superproperties = new Hashtable();
        HashMap<String, Object> propMap = prop.toHashMap();
        superproperties.putAll(propMap);

        Hashtable<String, InterfaceAnalytics> ret = AgentManger.getInstance().getAnalyticsPlugins();

        if(ret.size() == 0){
            return;
        }
        Iterator it=ret.keySet().iterator();
        while(it.hasNext()){
            Object key = it.next();
            InterfaceAnalytics plugin = ret.get(key);
            if(plugin.isSupportFunction("setSuperProperties")){
                try {
                    Method method = plugin.getClass().getDeclaredMethod("setSuperProperties",Hashtable.class);
                    method.invoke(plugin,superproperties);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return;
    }


    @ReactMethod
    public void setAnalyticsSharedProperties(ReadableMap prop){
        Hashtable sharedProperties = new Hashtable();
        HashMap<String, Object> propMap = prop.toHashMap();
        sharedProperties.putAll(propMap);

        Hashtable<String, InterfaceAnalytics> ret = AgentManger.getInstance().getAnalyticsPlugins();

        if(ret.size() == 0){
            return;
        }
        Iterator it=ret.keySet().iterator();
        while(it.hasNext()){
            Object key = it.next();
            InterfaceAnalytics plugin = ret.get(key);
            if(plugin.isSupportFunction("setSuperProperties")){
                try {
                    Method method = plugin.getClass().getDeclaredMethod("setSuperProperties",Hashtable.class);
                    method.invoke(plugin , sharedProperties);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAppVersion() {
        return AppManagerController.instance().getAppVersion();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getPlatformType() {
        return AppManagerController.instance().getPlatformType();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getModuleVersion() {
        // The module version and name come from static fields on ComponentService rather than from
        // the controller.
        return ComponentService.VERSION;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getModuleName() {
        return ComponentService.MODULE_NAME;
    }

    @ReactMethod
    public void onLoginSuccess(ReadableMap data){
        // Login results from JavaScript are relayed to AuthController; the success data is
        // converted with toHashMap first.
        AuthController.instance().onLoginSuccess(data.toHashMap());
    }

    @ReactMethod
    public void onLoginFailed(int code, String msg){
        AuthController.instance().onLoginFailed(code, msg);
    }

    @ReactMethod
    public void tryCloseView(){
        ComponentService.getInstance().tryCloseView();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public int getOrientation(){
        return  AppManagerController.instance().getOrientation();
    }

    @ReactMethod
    public void analyticsWithPurchaseLogEvent(ReadableMap logproperty){

        HashMap<String, Object> prop = logproperty.toHashMap();
        for (String key : prop.keySet()) {
            // put only replaces the value of a key already present, which leaves the key set
            // unchanged, so writing to the map during this iteration does not disturb it.
            if (key.equals("count") || key.equals("amount")) {
                Object value = prop.get(key);

                if (value instanceof String) {
                    Double number = Double.valueOf(String.valueOf(value));
                    prop.put (key, number.intValue());
                } else if (value instanceof Integer){
                    Integer number = (Integer) value;
                    prop.put(key, number.intValue());
                }
                else
                {
                    prop.put (key, ((Double) prop.get(key)).intValue());
                }

            }
        }
        Hashtable<String, InterfaceAnalytics> ret = AgentManger.getInstance().getAnalyticsPlugins();



        if(ret.size() == 0){
            return;
        }
        Iterator it=ret.keySet().iterator();
        while(it.hasNext()){
            Object key = it.next();
            InterfaceAnalytics plugin = ret.get(key);
            if (plugin.isSupportFunction("purchaseLogEvent")) {
                try {

                    Method method = plugin.getClass().getDeclaredMethod("purchaseLogEvent",HashMap.class);
                    method.invoke(plugin, prop);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return;

    }

    @ReactMethod
    public void payInSDK(String platform, ReadableMap params) {
        HashMap<String, Object> hashMap = params.toHashMap();
        PayController.instance().payInSDK(platform, hashMap);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public Boolean isSupportPay(String channel){
        // Lowercases the channel and maps "google" to "googleplay", so "Google" and "GooglePlay"
        // both look up "googleplay"; the result only says whether an IAP plugin is registered
        // under that name.
        if (channel.toLowerCase().equals("google")) {
            channel = "googleplay";
        }
        return AgentManger.getInstance().getIAPPlugin(channel.toLowerCase()) != null;
    }

    @ReactMethod
    public void onCheckRealNameSuccess(boolean ret, ReadableMap data){
        HashMap<String, Object> map = data.toHashMap();
        AuthController.instance().onCheckRealNameSuccess(ret, map);
    }

    @ReactMethod
    public void tryOpenRealNameView(){
        AuthController.instance().tryOpenRealNameView();
    }

    @ReactMethod
    public void doThirdplatformLogin(){

        // Uses the default user plugin; nothing happens when none is registered.
        InterfaceUser plugin = AgentManger.getInstance().getUserPlugin();
        if (plugin != null) {
            plugin.login();

            // After starting login, the plugins named bdgamesingle or txysdk, compared
            // case-insensitively, also close the component view; other plugins leave it open.
            if(plugin.getPluginName().toLowerCase().equals("bdgamesingle") || plugin.getPluginName().toLowerCase().equals("txysdk") ){
                this.tryCloseView();
            }
        }
    }

    @ReactMethod
    public void doThirdplatformLoginWithName(String channel){
        // The channel is matched as an exact, case-sensitive key from getUserPlugins; an unknown
        // channel or empty table does nothing and reports no failure to JavaScript.
        Hashtable <String, InterfaceUser> pluginsTable = AgentManger.getInstance().getUserPlugins();

        if(pluginsTable != null && pluginsTable.size() > 0) {
            InterfaceUser plugin = pluginsTable.get(channel);
            if(plugin != null)
            {
                plugin.login();
            }
        }
    }
    @ReactMethod
    public void onKMSPaySuccess(){
        PayController.instance().payInKmsSuccessful();
    }
    @ReactMethod
    public void onKMSPayFailed(ReadableMap result){
        HashMap<String, Object> data = result.toHashMap();
        PayController.instance().payInKmsFailed(data);
    }

    @ReactMethod
    public void onCheckedUpdate(ReadableMap result){
        HashMap map = result.toHashMap();
        AppManagerController.instance().onCheckedUpdate(map);
    }

    @ReactMethod
    public void noticeConfirm(){
        AppManagerController.instance().noticeConfirm();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAdapterInfo(){
        // Passes the activity currently held by ComponentService to the controller.
        return AppManagerController.instance().getAdaptiveInfo(ComponentService.getInstance().getActivity());
    }

    @ReactMethod
    public void logoutCallback(){
        UserController.instance().logoutCallback();
    }

    @ReactMethod
    public void complianceConfirm(int isAnti){
        ComplianceController.instance().complianceConfirm(isAnti);
    }

    @ReactMethod
    public void initFinished(){
        CoreController.instance().initFinished();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getOrderstatus(String orderID){
        // Returns "-1" when the controller has no record for the order ID; otherwise the record's
        // status entry, which is null if the record has none.
        HashMap<String, String> orderInfo = PayController.instance().getOrderInfoByOrderId(orderID);

        if(orderInfo.isEmpty()){
            return "-1";
        } else {
            return orderInfo.get("status");
        }
    }

    @ReactMethod
    public void replaceOrder(String orderId ,String from, String channel ,String channelOrderId)
    {
        PayController.instance().replaceOrder(orderId, from, channel, channelOrderId);
    }

    @ReactMethod
    public  void tryCloseUserView()
    {
        UserController.instance().tryCloseUserView();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean hasService()
    {
        return AgentManger.getInstance().getServicePlugin() != null;
    }

    @ReactMethod
    public void openService(ReadableMap parameter)
    {
        // Relies on the ReadableMap's string form being JSON with a NativeMap member holding the
        // entries. The code adds clickView = KMSUserView to that inner object and forwards only
        // it; if the text is not in that shape the JSON error is logged and "{}" is forwarded, and
        // openService is still called.
        String str = parameter.toString();
        String jsonString = "{}";
        try {
            JSONObject jsonObject = new JSONObject(str);
             jsonObject.getJSONObject("NativeMap").put("clickView","KMSUserView");
             jsonString = jsonObject.getJSONObject("NativeMap").toString();
        } catch (JSONException  e) {
            e.printStackTrace();
        }

        ComponentService.getInstance().openService(jsonString);
    }

    @ReactMethod
    public void openWebView(ReadableMap parameter)
    {
        // The map is forwarded as converted, so numbers in it arrive as Double.
        HashMap<String, Object> map = parameter.toHashMap();
        ComponentService.getInstance().openWebView(map);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getPersonalRecommendationType()
    {
        return AppManagerController.instance().getPersonalRecommendationType();
    }

    /**
     * Marked synchronous though it returns nothing, so the JavaScript caller waits until the ads
     * plugin call finishes. The value is sent as personal_ads_type in a one-entry Hashtable;
     * without an ads plugin supporting updateAdConfig nothing happens and no error is reported.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void setPersonalRecommendationType(String value)
    {
        InterfaceAds plugin = AgentManger.getInstance().getAdsPlugin();
        if(plugin != null &&plugin.isSupportFunction("updateAdConfig") ){
            try {
                Hashtable<String,Object> config = new Hashtable<String,Object>();
                config.put("personal_ads_type",value);
                Method method = plugin.getClass().getDeclaredMethod("updateAdConfig", Hashtable.class);
                method.invoke(plugin, config);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @ReactMethod()
    public void openShare(String channel)
    {
        // The channel "facebook" is renamed to "facebook_share" so it matches both the share
        // plugin key and the names getUrl compares against.
        if(channel.equals("facebook")){
            channel = "facebook_share";
        }
        InterfaceShare sharePlugin = AgentManger.getInstance().getSharePlugin(channel);
        Hashtable shareData = UserController.instance().getShareData();
        // The plugin path is taken only when a share plugin exists for the channel and the share
        // data is non-empty; otherwise the code builds a web link from the configured shareUrl and
        // reports the outcome itself.
        if(sharePlugin != null && !shareData.isEmpty())
        {
            sharePlugin.share(shareData);
        } else {
           // The fallback reads shareType as a String and compares it against the values each
           // channel accepts; without one the type is not supported.
           String type =  (String) shareData.get("shareType");
            if(channel.equals("line")) {
                // The line channel accepts only type "25" or "21"; any other type, including a
                // missing one, fails with "share type is not support".
                if("25".equals(type) || "21".equals(type)) {
                    String baseUrl = getUrl(channel);
                    String url = "";
                    // For line, siteUrl takes priority over text. An entry with neither reports a
                    // config error rather than opening a link. The value is encoded for the query.
                    if(shareData.containsKey("siteUrl")){
                        // Uri.encode escapes reserved characters, so siteUrl "a b&c" gives the
                        // base followed by "?url=a%20b%26c".
                        url = baseUrl + "?url=" + Uri.encode((String) shareData.get("siteUrl"));
                    } else if(shareData.containsKey("text")){
                        url = baseUrl + "?text=" + Uri.encode((String) shareData.get("text"));
                    }

                    if(!url.isEmpty()){
                        ComponentService.getInstance().gotoWebLink(url);
                        UserController.instance().onShareSuccess();
                    } else {
                         UserController.instance().onShareFailed(1, "share config error");
                    }
                } else {
                    UserController.instance().onShareFailed(1, "share type is not support");
                }
            } else if (channel.equals("facebook_share")) {
                // facebook_share accepts only type "25" and only siteUrl, sent as the u parameter;
                // text alone ends in a config error.
                if("25".equals(type)) {
                    String baseUrl = getUrl(channel);
                    String url = "";
                    if(shareData.containsKey("siteUrl")){
                        url = baseUrl + "?u=" + Uri.encode((String) shareData.get("siteUrl"));
                    }
                    if(!url.isEmpty()){
                        ComponentService.getInstance().gotoWebLink(url);
                        UserController.instance().onShareSuccess();
                    } else {
                        UserController.instance().onShareFailed(1, "share config error");
                    }
                } else {
                    UserController.instance().onShareFailed(1, "share type is not support");
                }
            } else {
                // Any other channel that has no usable plugin path fails with "channel is not
                // support".
                UserController.instance().onShareFailed(1, "channel is not support");
            }

        }
    }

    /**
     * Reads the share module's channels entry as JSON array text and returns the shareUrl of the
     * first entry whose name matches the channel and that has a shareUrl, with "facebook" renamed
     * as in openShare. No channels entry or no such match yields an empty string. Malformed JSON,
     * or an entry without a name, is rethrown as a RuntimeException that escapes openShare.
     */
    private String getUrl(String channel){
        String ret = "";
        WritableMap share = AppManagerController.instance().getParams("share");
        HashMap map = share.toHashMap();
        if(map.get("channels") != null){
            try {
                JSONArray jsonArray = new JSONArray(map.get("channels").toString());
                for(int i = 0; i < jsonArray.length(); i++){
                    String name = jsonArray.getJSONObject(i).getString("name");
                    if(name.equals("facebook")){
                        name = "facebook_share";
                    }
                    if(name.equals(channel)){
                        if(jsonArray.getJSONObject(i).has("shareUrl")){
                            return jsonArray.getJSONObject(i).getString("shareUrl");
                        }
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        return ret;
    }
    @ReactMethod
    public void onRedeemSuccess(ReadableMap result){
        // Redeem and voucher results from JavaScript are relayed to UserController; only the
        // redeem success data is converted with toHashMap.
        HashMap<String, Object> map = result.toHashMap();
        UserController.instance().onRedeemSuccess(map);
    }

    @ReactMethod
    public void onRedeemFailed(int code, String msg){
        UserController.instance().onRedeemFailed(code, msg);
    }

    @ReactMethod
    public void onGetVoucherSuccess(String message){
        UserController.instance().onGetVoucherSuccess(message);
    }

    @ReactMethod
    public void onGetVoucherFailed(int code, String msg){
        UserController.instance().onGetVoucherFailed(code, msg);
    }

    @ReactMethod
    public void tryShowComponentView(){
        // Asks ComponentService to show the component view, the counterpart of tryCloseView.
        ComponentService.getInstance().tryShowComponentView();
    };

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getRemoteVersion() {
        return AppManagerController.instance().getRemoteVersion();
    }

    @ReactMethod
    public void onGameAnnouncementDoNotDisturbCallback(boolean doNotDisturb){
        AppManagerController.instance().onGameAnnouncementDoNotDisturbCallback(doNotDisturb);
    }
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isInstalledWX(){
        // Returns true on every call; no installation check is made.
        return true;
    }

}
