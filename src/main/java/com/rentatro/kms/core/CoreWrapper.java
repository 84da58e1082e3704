/*
 * Loads the feature modules listed in the "kms/kmsPkgs.json" asset, creating each by reflection
 * with the stored activity as its Context. It also fans out the host activity's lifecycle calls to
 * registered listeners. Startup runs through initKMSModules, which reads the module list, params
 * and kmsConfig, then loads the "prelaunch" modules and counts those that loaded. Each
 * prelaunchFinish(true) lowers that count, and at zero initModules loads the remaining modules
 * while a background thread reports the queued load results to the analytics plugins. All state is
 * static and shared, and sActivity must be set before modules can be read or constructed.
 */
package com.rentatro.kms.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.soloader.SoLoader;
import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InterfaceAnalytics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreWrapper {
    private final static String TAG = "CoreWrapper";
    /**
     * Prefix joined with each entry's pkgPath to form the class name that loadModule looks up.
     */
    static String packageName = "com.rentatro.kms";
    static Activity sActivity;
    /**
     * Entries of the "kms" array; null until getModuleVct first runs, after which it is never
     * reloaded.
     */
    static Vector<JSONObject> sModules;
    /**
     * pkgName to module instance; only successful constructions are stored, so a present key means
     * the module loaded.
     */
    static HashMap<String, Object> modules = new HashMap<>();
    static HashMap<String, JSONObject> moduleParams = new HashMap<>();
    static HashMap<String, String> kmsConfig = new HashMap<>();
    static boolean isSupportDeveloper = false;
    static String dynamicBundlePath = "";
    /**
     * Prelaunch modules that loaded and have not yet been matched by a prelaunchFinish(true) call;
     * initModules runs once it reaches zero.
     */
    static int successPrelaunchNum = 0;
    /**
     * Insertion-ordered, so dispatch follows registration order, and adding an equal listener
     * twice keeps one entry.
     */
    static Set<ActivityListener> sListeners = new LinkedHashSet<>();
    static boolean hasPrelaunch = false;
    private static final Queue<JSONObject> analyticsKMSModuleQueue = new LinkedList<>();
    private final static KmsResultCode kmsResultCode = KmsResultCode.getInstance();

    /**
     * Limits SoLoader.init to one call, made before the first ReactNative module of either stage
     * is constructed.
     */
    private static boolean sInitedReactNative ;
    public static Queue<JSONObject> getAnalyticsKMSModuleQueue() {
        return analyticsKMSModuleQueue;
    }

    // 渠道号（从 AndroidManifest 的 APP_CHANNEL 读取，未配置时默认为"release"）
    public static String getChannel(){
        // Falls back to "release" when metadata is absent, the key is missing or not a string, or
        // the lookup throws. With sActivity still null, the NullPointerException is caught and
        // "release" is returned.
        String appChannel = "release";
        try{
            ApplicationInfo applicationInfo = sActivity.getPackageManager().getApplicationInfo(sActivity.getPackageName(),
                    PackageManager.GET_META_DATA);
            if(null != applicationInfo.metaData){
                appChannel = applicationInfo.metaData.getString("APP_CHANNEL");
            }
            if (appChannel == null){
                appChannel = "release";
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return appChannel;
    }

    /**
     * Must run first: it sets sActivity unconditionally, and getModuleVct reads the asset through
     * it.
     */
    public static void initKMSModules(Activity activity) {
        CoreWrapper.sActivity = activity;
        getModuleVct();

        try {
            // Any JSONException, such as an entry without pkgName, ends the loop and skips
            // initPrelaunchMoudles with nothing logged.
            for (JSONObject module : sModules) {
                String pkgName = module.getString("pkgName");

                if(module.has("params")) {
                    JSONObject paramJSON = module.getJSONObject("params");
                    moduleParams.put(pkgName, paramJSON);
                }
            }
            initPrelaunchMoudles(activity);
        } catch (Exception e) {
        }
    }

    public static void initPrelaunchMoudles(Activity activity) {
        // Keeps an activity set by an earlier call.
        if (sActivity == null) {
            sActivity = activity;
        }
        try {
            for (JSONObject module : sModules) {
                String pkgName = module.getString("pkgName");

                // Only entries whose loadStage is exactly "prelaunch"; a missing pkgType or
                // pkgPath throws here and ends the whole pass.
                if (module.has("loadStage") && module.getString("loadStage").equals("prelaunch")) {
                    if(module.getString("pkgType").equals("ReactNative") && !sInitedReactNative) {
                        sInitedReactNative = true;
                        SoLoader.init(activity, false);
                    }
                    String pkgPath = packageName + "." + module.getString("pkgPath");

                    // Counted before loading and undone on failure. Example: three prelaunch
                    // entries, one naming a missing class, leave the count at 2, so two
                    // prelaunchFinish(true) calls start initModules.
                    successPrelaunchNum++;
                    ModuleBaseInterface module_base = (ModuleBaseInterface) loadModule(pkgPath);
                    if (module_base != null)
                    {
                        modules.put(pkgName, module_base);
                        hasPrelaunch = true;
                        JSONObject info = new JSONObject();
                        info.put("kms_module", module_base.getModuleName());
                        info.put("kms_version", module_base.getModuleVersion());
                        info.put("kms_is_success", true);
                        analyticsKMSModuleQueue.offer(info);

                    }
                    else
                    {
                        successPrelaunchNum--;
                    }
                }
            }

            // With no prelaunch module loaded the count is 0, so this call runs initModules and
            // the report right away.
            if (!hasPrelaunch) {
                prelaunchFinish(true);
            }
        } catch (Exception e) {

        }
    }

    // 预加载模块加载完成回调
    public static void prelaunchFinish(boolean isSuccess) {
        // Posted to the UI thread, so the count and initModules are handled there, and isSuccess
        // false changes nothing. The count never drops below zero. A call arriving with it already
        // at zero runs initModules and the report again, and already loaded modules are skipped.
        sActivity.runOnUiThread(() -> {
            if (isSuccess) {
                if (successPrelaunchNum > 0) {
                    successPrelaunchNum--;
                }

                if (successPrelaunchNum == 0) {
                    initModules(sActivity);
                    analyticsKMSModule();
                }
            }
        });
    }

    static public void initModules(Activity activity)
    {
        if (sActivity == null){
            sActivity = activity;
        }

        try {
            for (JSONObject module : sModules) {
                String pkgName = module.getString("pkgName");

                // Skips prelaunch entries and modules already loaded, so a repeat call retries
                // only those that failed before.
                if ((module.has("loadStage") && module.getString("loadStage").equals("prelaunch")) ||
                        modules.get(pkgName) != null) {
                    continue;
                }

                if(module.getString("pkgType").equals("ReactNative") && !sInitedReactNative) {
                    sInitedReactNative = true;
                    SoLoader.init(activity, false);
                }

                // Example: pkgPath "pay.PayModule" gives "com.rentatro.kms.pay.PayModule".
                String pkgPath = packageName + "." + module.getString("pkgPath");
                // A class that does not implement ModuleBaseInterface throws ClassCastException
                // here; the catch below then stops loading the remaining entries.
                ModuleBaseInterface module_base = (ModuleBaseInterface) loadModule(pkgPath);
                if (module_base != null)
                {
                    modules.put(pkgName, module_base);
                    // 模块初始化加载成功入加载队列
                    JSONObject info = new JSONObject();
                    info.put("kms_module", module_base.getModuleName());
                    info.put("kms_version", module_base.getModuleVersion());
                    info.put("kms_is_success", true);
                    analyticsKMSModuleQueue.offer(info);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same as initKMSModules.
     */
    static public void initAllModules(Activity activity){
        CoreWrapper.initKMSModules(activity);
    }

    /**
     * For each plugin that reports support, calls a two-String logEventWithJsonString found by
     * reflection. getDeclaredMethod sees only methods declared on the plugin's own class, not
     * inherited ones. A failure is printed and the next plugin is tried.
     */
    private static void logEventWithJson(String event, String jsonString) {
        Hashtable<String, InterfaceAnalytics> plugins = AgentManger.getInstance().getAnalyticsPlugins();
        if (!plugins.isEmpty()) {
            for (Object o : plugins.keySet()) {
                InterfaceAnalytics analytics = plugins.get(o);
                if (analytics.isSupportFunction("logEventWithJsonString")) {
                    Method method;
                    try {
                        method = analytics.getClass().getDeclaredMethod("logEventWithJsonString", String.class, String.class);
                        method.invoke(analytics, event, jsonString);
                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // 上报json
    private static void logEventWithJson(String event, String jsonString, String eventLabel) {
        // Same as the two-argument form, but looks up and invokes the three-String overload,
        // passing the label.
        Hashtable<String, InterfaceAnalytics> plugins = AgentManger.getInstance().getAnalyticsPlugins();
        if (!plugins.isEmpty()) {
            for (Object o : plugins.keySet()) {
                InterfaceAnalytics analytics = plugins.get(o);
                if (analytics.isSupportFunction("logEventWithJsonString")) {
                    Method method;
                    try {
                        method = analytics.getClass().getDeclaredMethod("logEventWithJsonString", String.class, String.class, String.class);
                        method.invoke(analytics, event, jsonString, eventLabel);
                    } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // 上报模块初始化结果
    private static void analyticsKMSModule() {
        // On a new thread, sleeps 2 seconds, then drains every queued result into one array and
        // adds app_id when kmsConfig has AppId. It sends "kms_initialization_end" only if the
        // array is non-empty; an interrupt or JSON error is logged and nothing is sent.
        new Thread(() -> {
            try {
                Thread.sleep(2000);
                JSONObject eventTempJson = new JSONObject();
                JSONArray eventArray = new JSONArray();
                while (!analyticsKMSModuleQueue.isEmpty()) {
                    eventArray.put(analyticsKMSModuleQueue.poll());
                }
                if (kmsConfig.containsKey("AppId")) {
                    eventTempJson.put("app_id", kmsConfig.get("AppId"));
                }
                if (eventArray.length() != 0) {
                    eventTempJson.put("kms_module_detail", eventArray);
                    logEventWithJson("kms_initialization_end", eventTempJson.toString());
                }
            } catch (InterruptedException | JSONException e) {
                Log.e("CoreWrapper", "analyticsKMSModule error");
            }
        }).start();
    }

    /**
     * True only for modules whose constructor succeeded in either stage.
     */
    static public boolean isSupportModule(String pkgName)
    {
        return modules.get(pkgName) != null;
    }

    /**
     * Resolves the class by name and calls its constructor that takes a Context, passing
     * sActivity. It returns null when the class is missing, the constructor is absent or fails, or
     * sActivity is null; each of these is printed or logged first.
     */
    static protected Object loadModule(String pkgPath) {
        try {
            Class cls = Class.forName(pkgPath);
            try {
                if (sActivity != null)
                {
                    return cls.getDeclaredConstructor(Context.class).newInstance(sActivity);
                }

                Log.e(TAG, "Module " + pkgPath + " wasn't initialized.");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public static Vector<JSONObject> getModuleVct() {
        // sModules is assigned before reading, so a failed read (missing asset, bad JSON, null
        // sActivity) leaves it empty or partly filled, and later calls do not retry.
        if (sModules == null) {
            sModules = new Vector<>();

            try {
                StringBuilder result = new StringBuilder();
                BufferedReader br;
                InputStreamReader inputReader = new InputStreamReader(sActivity.getAssets().open("kms/kmsPkgs.json"));

                br = new BufferedReader(inputReader);
                String line;
                while ((line = br.readLine()) != null) {
                    result.append(line);
                }
                inputReader.close();
                br.close();

                JSONObject modulesJSONData = new JSONObject(result.toString());
                JSONArray modulesJSON = modulesJSONData.getJSONArray("kms");

                for (int i = 0; i < modulesJSON.length(); ++i) {
                    JSONObject module = modulesJSON.getJSONObject(i);
                    sModules.add(module);
                }

                // Optional object whose values are stored as strings in kmsConfig, overwriting
                // existing keys.
                if (modulesJSONData.has("kmsConfig")) {
                    JSONObject config = modulesJSONData.getJSONObject("kmsConfig");
                    Iterator it = config.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        String value = config.getString(key);
                        kmsConfig.put(key, value);
                    }
                }

                if (modulesJSONData.has("isSupportDeveloper")) {
                    isSupportDeveloper = modulesJSONData.getBoolean("isSupportDeveloper");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return sModules;
    }

    public static void setModulesDynamicBundlePath(String path) {
        dynamicBundlePath = path;
    }

    /**
     * Read by the component views, which append "/kms/component.android.bundle" to look for a
     * bundle file.
     */
    public static String getModulesDynamicBundlePath(){
        return dynamicBundlePath;
    }

    /**
     * Never returns null. A pkgName without params gets a new empty object on each call, while
     * stored params are the same instance every time, so edits to them persist.
     */
    public static JSONObject getModuleParams(String pkgName){
        if (moduleParams.get(pkgName) != null)
        {
            return moduleParams.get(pkgName);
        }

        return new JSONObject();
    }

    // 看下版本
    public static HashMap<String, String> getModulesVersion(){
        // Builds a new map on each call from every loaded module's reported version, keyed by
        // pkgName.
        HashMap<String, String> versions = new HashMap<>();
        for (String key: modules.keySet()) {
            versions.put(key, ((ModuleBaseInterface)modules.get(key)).getModuleVersion());
        }

        return versions;
    }

    // 仅在已初始化后设置开发者模式
    public static void supportDeveloper(boolean support){
        if (sActivity != null){
            isSupportDeveloper = support;
        }
    }

    // 向各模块传递核心事件
    public static void sendCoreEvent(String event, HashMap<String, String> params)
    {
        // HashMap iteration, so modules receive the event in no defined order, all sharing the
        // same params map.
        for (String key: modules.keySet()) {
            ((ModuleBaseInterface) modules.get(key)).sendCoreEvent(event, params);
        }
    }

    // 模块从core中取对应的配置信息
    public static HashMap<String, String> getKmsConfig(){
        // Returns the live map, not a copy, so a caller's changes are seen by every module.
        return kmsConfig;
    }

    // 模块内存在修改config信息
    public static void modifyKMSConfig(String key, String value){
        if (kmsConfig != null){
            kmsConfig.put(key, value);
        }

    }

    /**
     * The listener gets every dispatch below until removed; adding an equal one again has no
     * effect.
     */
    public static void addListener(ActivityListener listener)
    {
        sListeners.add(listener);
    }

    public static void removeListener(ActivityListener listener)
    {
        sListeners.remove(listener);
    }

    /**
     * Each dispatch iterates the set directly, so a callback must not add or remove listeners, or
     * the iteration throws ConcurrentModificationException.
     */
    public static void onResume()
    {
        for (ActivityListener listener: sListeners) {
            listener.onResume();
        }
    }

    public static void onPause()
    {
        for (ActivityListener listener: sListeners){
            listener.onPause();
        }
    }

    public static void onDestroy()
    {
        for (ActivityListener listener: sListeners){
            listener.onDestroy();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        for (ActivityListener listener: sListeners){
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Intent intent)
    {
        for (ActivityListener listener: sListeners){
            listener.onNewIntent(intent);
        }
    }

    public static void onStop()
    {
        for (ActivityListener listener: sListeners){
            listener.onStop();
        }
    }

    public static void onRestart()
    {
        for (ActivityListener listener: sListeners){
            listener.onRestart();
        }
    }

}
