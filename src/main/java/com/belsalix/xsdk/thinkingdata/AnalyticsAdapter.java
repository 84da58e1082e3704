/*
 * Adapts a plugin analytics interface to the ThinkingData Android SDK. The constructor saves the
 * context as an Activity and then calls configDeveloperInfo, which builds one primary SDK instance
 * and, if asked, one named secondary instance held in a table by name. Methods with no type
 * argument act on the primary instance. The overloads that take a type look up a table instance,
 * and login/logout go to both kinds. A shared JSONObject, jDynamic, is filled by the
 * shared/dynamic property setters and handed back to the SDK on each event. An event whose
 * properties hold a "track_update" key is sent as an updatable event, with that key removed and
 * its value passed on.
 */
package com.belsalix.xsdk.thinkingdata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.TDUpdatableEvent;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import cn.thinkingdata.android.ThinkingAnalyticsSDK.AutoTrackEventType;

import com.belsalix.xsdk.AnalyticsEventId;
import com.belsalix.xsdk.InterfaceAnalytics;
import com.belsalix.xsdk.PluginHelper;
import com.belsalix.xsdk.PluginWrapper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsAdapter implements InterfaceAnalytics {
    /**
     * Static and overwritten by each construction, so it points to the most recently built
     * adapter. The constructor sets it before configuration runs.
     */
    static AnalyticsAdapter mInstance;
    static String LOG_TAG = "ThinkingData.AnalyticsAdapter";

    /**
     * Stays null until configDeveloperInfo finds both the APPID and URL keys. For that reason
     * every primary-instance method checks it for null and otherwise does nothing.
     */
    ThinkingAnalyticsSDK mThinkingData;
    //动态公共属性，由DynamicSuperPropertiesTracker读取
    JSONObject jDynamic = new JSONObject();
    /**
     * Set by casting the constructor's context, so a Context that is not an Activity throws
     * ClassCastException. It must be set before configDeveloperInfo because TDConfig.getInstance
     * reads it.
     */
    Activity mActivity;
    /**
     * Secondary SDK instances keyed by instance name; the overloads that take a "type" argument
     * read from it. Hashtable is synchronized, and an unknown key simply yields null.
     */
    Hashtable<String,ThinkingAnalyticsSDK> mThinkingDataTable = new Hashtable<>();
    /**
     * The order of steps matters: mActivity and mInstance are assigned before the developer info
     * is applied, so configuration can use the Activity.
     */
    public AnalyticsAdapter(Context context) {
        mActivity = (Activity)context;
        mInstance = this;
        configDeveloperInfo(PluginWrapper.getDeveloperInfo());
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {
        // A single flag serves both instances. It may be set in the secondary branch and is then
        // recomputed from the same key for the primary config.
        boolean DEBUG = false;
        // Both keys are required. Without either one nothing is configured, mThinkingData stays
        // null and the primary calls become no-ops.
        if(devInfo.containsKey("ThinkingData_APPID") && devInfo.containsKey("ThinkingData_URL")) {
            String ta_app_id = devInfo.get("ThinkingData_APPID");
            String serverUrl = devInfo.get("ThinkingData_URL");
            TDConfig config = TDConfig.getInstance(mActivity, ta_app_id, serverUrl);
            // The optional instance name selects the secondary's keys by suffix. For example, an
            // instance "b" reads "ThinkingData_APPID_b" and "ThinkingData_URL_b".
            String _Instance = devInfo.get("ThinkingData_Instance");  //多实例标识
            if(_Instance != null && !_Instance.isEmpty()){
                String subAppId = devInfo.get("ThinkingData_APPID_"+_Instance);
                String subServerUrl = devInfo.get("ThinkingData_URL_"+_Instance);
                TDConfig subConfig = TDConfig.getInstance(mActivity, subAppId, subServerUrl);
                boolean subIsDebug = false;
                // Debug mode is enabled only for the exact string "true". Any other value, such as
                // "TRUE", leaves normal mode.
                if (devInfo.containsKey("ThinkingData_DEBUG"))
                    subIsDebug = DEBUG = devInfo.get("ThinkingData_DEBUG").equals("true");
                if(subIsDebug) {
                    subConfig.setMode(TDConfig.ModeEnum.DEBUG);
                }
                //创建另外的ThinkingAnalytics实例
                ThinkingAnalyticsSDK _mThinkingData = ThinkingAnalyticsSDK.sharedInstance(subConfig);
                // Stored under the same name that callers later pass as "type". A repeated name
                // replaces the earlier instance.
                mThinkingDataTable.put(_Instance,_mThinkingData);
            }
            // Re-read here so the primary gets debug mode even when no secondary instance was
            // configured.
            if (devInfo.containsKey("ThinkingData_DEBUG"))
                DEBUG = devInfo.get("ThinkingData_DEBUG").equals("true");
            if(DEBUG)
                config.setMode(TDConfig.ModeEnum.DEBUG);
            // These six event types are the ones the SDK records automatically for the primary
            // instance; the secondary gets no auto-tracking.
            List<AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(AutoTrackEventType.APP_INSTALL);
            eventTypeList.add(AutoTrackEventType.APP_START);
            eventTypeList.add(AutoTrackEventType.APP_END);
            eventTypeList.add(AutoTrackEventType.APP_VIEW_SCREEN);
            eventTypeList.add(AutoTrackEventType.APP_CLICK);
            eventTypeList.add(AutoTrackEventType.APP_CRASH);

            // The primary is created after the secondary, so the secondary already exists in the
            // table when this one comes up.
            mThinkingData = ThinkingAnalyticsSDK.sharedInstance(config);
            // For each auto-tracked event the callback supplies extra properties. It parses the
            // preset JSON string stored under that type's lowercase key, for example "app_start"
            // for APP_START.
            mThinkingData.enableAutoTrack(eventTypeList, (eventType, properties) -> {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // The preset event map is fetched again on every auto-tracked event, not
                        // once during setup.
                        Hashtable<String, String> DDPresetProperties = DefaultProperties.getDefaultEvents();
                        if (eventType.equals(AutoTrackEventType.APP_INSTALL) && DDPresetProperties.containsKey("app_install")) {
                            jsonObject = new JSONObject(DDPresetProperties.get("app_install"));
                        }
                        if (eventType.equals(AutoTrackEventType.APP_START) && DDPresetProperties.containsKey("app_start")) {
                            jsonObject = new JSONObject(DDPresetProperties.get("app_start"));
                        }
                        if (eventType.equals(AutoTrackEventType.APP_CLICK) && DDPresetProperties.containsKey("app_click")) {
                            jsonObject = new JSONObject(DDPresetProperties.get("app_click"));
                        }
                        if (eventType.equals(AutoTrackEventType.APP_CRASH) && DDPresetProperties.containsKey("app_crash")) {
                            jsonObject = new JSONObject(DDPresetProperties.get("app_crash"));
                        }
                        if (eventType.equals(AutoTrackEventType.APP_END) && DDPresetProperties.containsKey("app_end")) {
                            jsonObject = new JSONObject(DDPresetProperties.get("app_end"));
                        }
                        if (eventType.equals(AutoTrackEventType.APP_VIEW_SCREEN) && DDPresetProperties.containsKey("app_view_screen")) {
                            jsonObject = new JSONObject(DDPresetProperties.get("app_view_screen"));
                        }
                        // An event type with no preset entry returns an empty object, so no extra
                        // properties are added.
                        return jsonObject;
                    } catch (org.json.JSONException e) {
                        return new JSONObject();
                    }
            });
            mThinkingData.trackFragmentAppViewScreen();
            // The tracker returns the same jDynamic object each time. Keys merged in later through
            // the shared/dynamic setters therefore appear on every event sent afterwards.
            mThinkingData.setDynamicSuperPropertiesTracker(new ThinkingAnalyticsSDK.DynamicSuperPropertiesTracker()
            {
                @Override
                public JSONObject getDynamicSuperProperties() {
                    return jDynamic;
                }
            });
            // Developer-info keys are renamed into super-property names, for example "AppId"
            // becomes "app_id" and "AppSpm" becomes "spm".
            Hashtable<String, Object> properties = new Hashtable<String, Object>();
            if(devInfo.containsKey("AppId"))
                properties.put("app_id", devInfo.get("AppId"));
            if(devInfo.containsKey("Area"))
                properties.put("area", devInfo.get("Area"));
            if(devInfo.containsKey("AppType"))
                properties.put("app_type", devInfo.get("AppType"));
            if(devInfo.containsKey("AppName"))
                properties.put("app_name", devInfo.get("AppName"));
            if(devInfo.containsKey("AppSpm"))
                properties.put("spm", devInfo.get("AppSpm"));
            // Default properties are copied after the developer-info ones. A default key with the
            // same name, such as "area", replaces the value taken from "Area".
            if (DefaultProperties.getDefaultProperties() != null && !DefaultProperties.getDefaultProperties().isEmpty()) {
                Hashtable<String, String> DDPresetProperties = DefaultProperties.getDefaultProperties();
                    for(String k : DDPresetProperties.keySet()){
                    properties.put(k,DDPresetProperties.get(k));
                }
            }
            // Only non-empty sets are sent, and they go to the primary instance alone through
            // setSuperProperties.
            if(!properties.isEmpty())
                setSuperProperties(properties);
            // Time calibration uses the given NTP host, or a fixed public host when no
            // "AppTimeNTPUrl" key is present.
            if(devInfo.containsKey("AppTimeNTPUrl"))
                ThinkingAnalyticsSDK.calibrateTimeWithNtp(devInfo.get("AppTimeNTPUrl"));
            else
                ThinkingAnalyticsSDK.calibrateTimeWithNtp("time.apple.com");
        }
    }

    /**
     * Returns the empty string when the primary instance was never configured.
     */
    public String getDistinctId() {
        if(mThinkingData != null)
            return mThinkingData.getDistinctId();
        return "";
    }
    /**
     * Adds or replaces a named secondary instance. Unlike the configuration path, it sets no debug
     * mode, auto-tracking or super properties.
     */
    public void setNewInstance(String instance, String appid, String serverUrl) {
        TDConfig config = TDConfig.getInstance(mActivity, appid, serverUrl);
        ThinkingAnalyticsSDK _mThinkingData = ThinkingAnalyticsSDK.sharedInstance(config);
        mThinkingDataTable.put(instance,_mThinkingData);
    }

    @Override
    @Deprecated
    public void setDefaultProperties(Hashtable<String, String> hashtable) {
        // Sends the string map as super properties to the primary instance only.
        if(mThinkingData != null) {
            JSONObject jObject = new JSONObject(hashtable);
            mThinkingData.setSuperProperties(jObject);
        }
    }

    @Override
    public void login(String account) {
        // The same account is logged in on the primary and then on every table instance. Null
        // entries are skipped.
        if (mThinkingData != null)
            mThinkingData.login(account);
        if ( !mThinkingDataTable.isEmpty() && mThinkingDataTable.size() >0){
            for (String k : mThinkingDataTable.keySet()) {
                ThinkingAnalyticsSDK instance =  mThinkingDataTable.get(k);
                if (instance != null){
                    instance.login(account);
                }
            }
        }
    }

    @Override
    public void logout() {
        // Mirrors login: the primary is logged out first, then each table instance.
        if (mThinkingData != null)
            mThinkingData.logout();
        if ( !mThinkingDataTable.isEmpty() && mThinkingDataTable.size() >0){
            for (String k : mThinkingDataTable.keySet()) {
                ThinkingAnalyticsSDK instance =  mThinkingDataTable.get(k);
                if (instance != null){
                    instance.logout();
                }
            }
        }
    }

    /**
     * The body is empty, so type and message are discarded.
     */
    @Override
    public void logError(String type, String message){//日志打印，类型、信息
    }

    /**
     * The parameters become a JSONObject. For example, {"level":3,"track_update":"u1"} is sent as
     * TDUpdatableEvent(label, {"level":3}, "u1"), so the marker key never reaches the event as a
     * property.
     */
    @Override
    public void reportLogEvent(String label, Hashtable<String, Object> jsonParam) throws JSONException {
        if(mThinkingData != null) {
            JSONObject jsonObject = new JSONObject(jsonParam);
            if(jsonObject.has("track_update") ){
                String track_update = jsonObject.get("track_update").toString();
                jsonObject.remove("track_update");
                TDUpdatableEvent updatableEvent = new TDUpdatableEvent(label, jsonObject, track_update);
                mThinkingData.track(updatableEvent);
            } else {
                mThinkingData.track(label, jsonObject);
            }
        }
    }


    /**
     * An empty, null or unknown type drops the event silently. It does not fall back to the
     * primary instance.
     */
    public void logEvent(String type, String label) {
        if (type==null||type.isEmpty())
            return;
        ThinkingAnalyticsSDK _mThinkingData = mThinkingDataTable.get(type);
        if (_mThinkingData != null) {
            _mThinkingData.track(label);
        }
    }
    /**
     * Uses the same track_update handling as reportLogEvent, but on the named instance. Exceptions
     * are logged with an empty tag rather than propagated.
     */
    public void logEvent(String type, String label, Hashtable<String, String> events){
        if(type!=null&&!type.isEmpty()){
            ThinkingAnalyticsSDK _mThinkingData = mThinkingDataTable.get(type);
            if(_mThinkingData!=null){
                try {
                    JSONObject jsonObject = new JSONObject(events);
                    if(jsonObject.has("track_update") ){
                        String track_update = jsonObject.get("track_update").toString();
                        jsonObject.remove("track_update");
                        TDUpdatableEvent updatableEvent = new TDUpdatableEvent(label, jsonObject, track_update);
                        _mThinkingData.track(updatableEvent);
                    } else {
                        _mThinkingData.track(label, jsonObject);
                    }
                }catch (Exception ex){
                    Log.e("", ex.toString());
                }
            }
        }
    }

    /**
     * Sends a property-less event on the primary instance.
     */
    @Override
    public void logEvent(String label){
        if(mThinkingData != null){
            mThinkingData.track(label);
        }
    }

    @Override
    @Deprecated
    public void logEvent(String label, Hashtable<String, String> events){
        // Follows the same path as the typed overload above, but on the primary instance.
        if(mThinkingData != null) {
            try {
                JSONObject jsonObject = new JSONObject(events);
                if(jsonObject.has("track_update") ){
                    String track_update = jsonObject.get("track_update").toString();
                    jsonObject.remove("track_update");
                    TDUpdatableEvent updatableEvent = new TDUpdatableEvent(label, jsonObject, track_update);
                    mThinkingData.track(updatableEvent);
                } else {
                    mThinkingData.track(label, jsonObject);
                }
            }catch (Exception ex){
                Log.e("", ex.toString());
            }
        }
    }
    /**
     * Starts the SDK timer for this label on the named instance. The matching End call must use
     * the same type and label so that the tracked event carries the elapsed duration.
     */
    public void logTimedEventBegin(String type, String label) {
        if (type==null||type.isEmpty())
            return;
        ThinkingAnalyticsSDK _mThinkingData = mThinkingDataTable.get(type);
        if (_mThinkingData != null) {
            _mThinkingData.timeEvent(label);
        }
    }

    /**
     * Ends the timing by tracking the label on the same named instance. If Begin was never called,
     * this is a plain event.
     */
    public void logTimedEventEnd(String type, String label) {
        if (type==null||type.isEmpty())
            return;
        ThinkingAnalyticsSDK _mThinkingData = mThinkingDataTable.get(type);
        if (_mThinkingData != null) {
            _mThinkingData.track(label);
        }
    }
    /**
     * The primary-instance timer pair works like the typed versions but needs no name lookup.
     */
    @Override
    public void logTimedEventBegin(String label){
        if(mThinkingData != null) {
            mThinkingData.timeEvent(label);
        }
    }
    @Override
    public void logTimedEventEnd(String label){
        if(mThinkingData != null) {
            mThinkingData.track(label);
        }
    }

    /**
     * The name argument is ignored. Entries are merged into jDynamic, overwriting equal keys, and
     * keys are never removed. A key that fails JSON insertion is skipped while the rest continue.
     */
    @Override
    @Deprecated
    public void setSharedProperties(String name, Hashtable<String, String> properties){
        Iterator iterator = properties.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry entry = (Map.Entry) iterator.next();
            try {
                jDynamic.put((String) entry.getKey(), entry.getValue());
            }catch (org.json.JSONException e){
                e.printStackTrace();
            }
        };
    }

    @Override
    public void setSuperProperties(Hashtable<String, Object> hashtable) {
        if(mThinkingData != null) {
            JSONObject jObject = new JSONObject(hashtable);
            mThinkingData.setSuperProperties(jObject);
        }
    }

    /**
     * Same merge into jDynamic as setSharedProperties. The values take effect on later events
     * through the dynamic tracker registered during configuration.
     */
    @Override
    public void setDynamicSuperProperties(Hashtable<String, Object> hashtable) {
        Iterator iterator = hashtable.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry entry = (Map.Entry) iterator.next();
            try {
                jDynamic.put((String) entry.getKey(), entry.getValue());
            }catch (org.json.JSONException e){
                e.printStackTrace();
            }
        };
    }

    /**
     * The string must be JSON object text. If parsing fails nothing is merged, and if a put fails
     * mid-loop the keys already copied stay in jDynamic.
     */
    @Override
    public void setSharedPropertiesWithJsonString(String json){
	try{
            JSONObject jsonparam = new JSONObject(json);
            Iterator keys = jsonparam.keys();
            while( keys.hasNext() ){
                String key = (String) keys.next();
                jDynamic.put(key,jsonparam.get(key));
            }
        }
        catch(Exception e){
            logE("Exception in setSharedPropertiesWithJsonString", e);
        }
    }

    /**
     * A typed variant taking JSON text. An unknown type drops the event, and parse errors are
     * logged rather than thrown.
     */
    public void logEventWithJsonString(String type,String label,String jsonparamstr){
        if (type==null||type.isEmpty())
            return;
        ThinkingAnalyticsSDK _mThinkingData = mThinkingDataTable.get(type);
        if(_mThinkingData != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonparamstr);
                if( jsonObject.has("track_update") ){
                    // getString requires the marker to be present and returns its value as a
                    // string, which becomes the updatable event's third argument.
                    String track_update = jsonObject.getString("track_update");
                    jsonObject.remove("track_update");
                    TDUpdatableEvent updatableEvent = new TDUpdatableEvent(label, jsonObject, track_update);
                    _mThinkingData.track(updatableEvent);
                } else {
                    _mThinkingData.track(label, jsonObject);
                }
            }
            catch(Exception e){
                logE("Exception in logEventWithJsonString", e);
            }
        }
    }

    @Override
    public void logEventWithJsonString(String label,String jsonparamstr){
        // Primary-instance version of the JSON-text event. Without a configured primary, nothing
        // is parsed or sent.
        if(mThinkingData != null) {
            try{
                JSONObject jsonObject = new JSONObject(jsonparamstr);
                if( jsonObject.has("track_update") ){
                    String track_update = jsonObject.getString("track_update");
                    jsonObject.remove("track_update");
                    TDUpdatableEvent updatableEvent = new TDUpdatableEvent(label, jsonObject, track_update);
                    mThinkingData.track(updatableEvent);
                } else {
                    mThinkingData.track(label, jsonObject);
                }
            }
            catch(Exception e){
                logE("Exception in logEventWithJsonString", e);
            }
        } 
    }

    /**
     * Both "eventId" and "eventParam" must be present, or the call returns without sending.
     * eventParam's string form must be JSON object text; for example, "{\"lv\":2}" is sent as the
     * properties of event eventId.
     */
    public void logEventWithJsonString(Hashtable<String, Object> paramsHashtable){
        if(mThinkingData != null) {
            try{
                if( !paramsHashtable.containsKey("eventId") || !paramsHashtable.containsKey("eventParam") )
                    return;
                String label = String.valueOf(paramsHashtable.get("eventId"));
                String jsonparamstr = String.valueOf(paramsHashtable.get("eventParam"));
                JSONObject jsonObject = new JSONObject(jsonparamstr);
                if( jsonObject.has("track_update") ){
                    String track_update = jsonObject.getString("track_update");
                    jsonObject.remove("track_update");
                    TDUpdatableEvent updatableEvent = new TDUpdatableEvent(label, jsonObject, track_update);
                    mThinkingData.track(updatableEvent);
                } else {
                    mThinkingData.track(label, jsonObject);
                }
            }
            catch(Exception e){
                logE("Exception in logEventWithJsonString", e);
            }
        }
    }

    /**
     * Properties are converted before the type is checked. An invalid type therefore does that
     * work and then returns. action must be non-null because a switch on null throws; an
     * unrecognized action does nothing.
     */
    public void setUserProperties(String type,String action,Hashtable<String,Object> user_info){
        JSONObject jsonObject = new JSONObject();
        List<String> keys = new ArrayList<String>();
        if(user_info != null) {
            Iterator iterator = user_info.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                try {
                    jsonObject.put((String) entry.getKey(), entry.getValue());
                    keys.add((String) entry.getKey());
                } catch (org.json.JSONException e) {
                    logE("Exception in setUserProperties", e);
                }
            }
        }
        if (type==null||type.isEmpty())
            return;
        ThinkingAnalyticsSDK _mThinkingData = mThinkingDataTable.get(type);
        if(_mThinkingData != null) {
            switch (action) {
                case "user_delete":
                    _mThinkingData.user_delete();
                    break;
                case "user_set":
                    _mThinkingData.user_set(jsonObject);
                    break;
                case "user_setOnce":
                    _mThinkingData.user_setOnce(jsonObject);
                    break;
                case "user_unset":
                    // user_unset uses only the collected key names. For example, {"coins":5}
                    // unsets "coins" and the value 5 is ignored.
                    _mThinkingData.user_unset(keys.toArray(new String[0]));
                    break;
                case "user_add":
                    _mThinkingData.user_add(jsonObject);
                    break;
                case "user_append":
                    _mThinkingData.user_append(jsonObject);
                    break;
                case "user_uniqAppend":
                    _mThinkingData.user_uniqAppend(jsonObject);
                    break;
            }
        }
    }

    /**
     * Primary-instance counterpart of the typed setUserProperties, with the same action names and
     * the same null precondition on action.
     */
    @Override
    public void setUserProperties(String action,Hashtable<String,Object> user_info){
        // action 分别为 user_delete
        // user_set
        // user_setOnce
        // user_unset
        // user_add
        // user_append
        // user_uniqAppend
        // user_delete 不会读user_info
        JSONObject jsonObject = new JSONObject();
        // Key names are gathered alongside the JSON only so that user_unset can pass them as an
        // array.
        List<String> keys = new ArrayList<String>();
        if(user_info != null){
            Iterator iterator = user_info.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry entry = (Map.Entry) iterator.next();
                try {
                    jsonObject.put((String) entry.getKey(),entry.getValue());
                    keys.add((String) entry.getKey());
                }
                catch(org.json.JSONException e){
                    logE("Exception in setUserProperties", e);
                }
            };
        }
        // Conversion has already happened, so an unconfigured primary simply discards the result.
        if(mThinkingData != null) {
            switch (action) {
                case "user_delete":
                    mThinkingData.user_delete();
                    break;
                case "user_set":
                    mThinkingData.user_set(jsonObject);
                    break;
                case "user_setOnce":
                    mThinkingData.user_setOnce(jsonObject);
                    break;
                case "user_unset":
                    // Only the collected key names are passed, so unsetting never depends on the
                    // values supplied.
                    mThinkingData.user_unset(keys.toArray(new String[0]));
                    break;
                case "user_add":
                    mThinkingData.user_add(jsonObject);
                    break;
                case "user_append":
                    mThinkingData.user_append(jsonObject);
                    break;
                case "user_uniqAppend":
                    mThinkingData.user_uniqAppend(jsonObject);
                    break;
            }
        }
    }

    /**
     * The body is empty, so the labeled revenue report has no effect.
     */
    @Override
    public void sendAdRevenue(String label, Hashtable<String, Object> hashtable) {//广告回收数据
    }

    /**
     * Only the channels "Admob" and "admob" are reported; other channels send nothing. Any parse
     * or JSON failure is logged at debug level and the event is not sent.
     */
    @Override    public void sendAdRevenue(Hashtable<String, Object> hashtable) {
        try {
            JSONObject eventInfo = new JSONObject();
            if (hashtable.containsKey("channel") && (String.valueOf(hashtable.get("channel")).equals("Admob")||String.valueOf(hashtable.get("channel")).equals("admob"))) {
                if (hashtable.containsKey("value")) {
                    // The value is read as an integer count of micro-units and scaled by one
                    // millionth. For example, "1500000" becomes 1.5. A non-integer string throws
                    // and is caught below.
                    eventInfo.put("kms_ad_value", Long.valueOf(hashtable.get("value").toString()) * 1.0E-6d);
                }
                if (hashtable.containsKey("adType")) {
                    eventInfo.put("kms_ad_type", hashtable.get("adType").toString());
                }
                if (hashtable.containsKey("adInstanceId")) {
                    eventInfo.put("kms_ad_instance_id", hashtable.get("adInstanceId").toString());
                }
                if (hashtable.containsKey("adId")) {
                    eventInfo.put("kms_ad_id", hashtable.get("adId").toString());
                }
                if (hashtable.containsKey("precisionType")) {
                    eventInfo.put("kms_ad_value_precision_type", hashtable.get("precisionType"));
                }
                if (hashtable.containsKey("currencyCode")) {
                    eventInfo.put("kms_ad_value_currency_code", hashtable.get("currencyCode"));
                }
                // Sent through the primary-instance JSON-text path, so no event goes out without a
                // configured primary.
                logEventWithJsonString("kms_get_ad_value",eventInfo.toString());
            }
        }catch(Exception e){
            Log.d("Thinkingdata",e.toString());
        }
    }

    @Override
    public String getSDKVersion() {
        // Fixed version strings are returned; they are not read from the SDK at runtime.
        return "2.8.2";
    }
    @Override
    public String getPluginVersion() {
        return "0.0.1";
    }

    @Override
    public String getPluginName() {
        return "thinkingdata";
    }
    /**
     * Matches by name only against all public methods, including inherited ones. A method with an
     * empty body, such as startSession, still reports as supported.
     */
    @Override
    public boolean isSupportFunction(String functionName){
        //查看函数是否有实现
        Method[] methods = AnalyticsAdapter.class.getMethods();
        for (Method m : methods) {
            if(m.getName().equals(functionName)){
                return true;
            }
        }
        return false;
    }

    /**
     * Error, debug and info go through PluginHelper with this adapter's tag, while logW writes
     * straight to Android's Log.
     */
    protected static void logE(String msg, Exception e) {
        PluginHelper.logE(LOG_TAG, msg, e);
    }
    protected static void logD(String msg) {
        PluginHelper.logD(LOG_TAG, msg);
    }
    protected static void logI(String msg) {
        PluginHelper.logI(LOG_TAG, msg);
    }

    protected static void logW(String msg) {
        Log.w(LOG_TAG, msg);
    }

    /**
     * The session, debug, duration and purchase methods that follow have empty bodies, so calling
     * them has no effect.
     */
    @Override
    public void startSession(String sessionName){//开始页面统计
    }
    @Override
    public void stopSession(){//关闭页面统计
    }

    @Override
    public void setDebugMode(boolean debug){//设置调试模式
    }

    @Override
    public void setCaptureUncaughtException(boolean capture){//异常捕捉
    }

    @Override
    public void setSessionContinueMillis(int millis){//设置统计周期
    }

    @Override
    public void logEventWithDuration(JSONObject jsonObject){
    }

    @Override
    public void logEventWithDurationLabel(JSONObject jsonObject){
        //增加label字段的Event方法
    }

    @Override
    public void logEventWithDurationParams(JSONObject jsonObject){
    }

    @Override
    public void logEventWithLabel(JSONObject jsonObject){
    }

    @Override
    public void logTimedKVEventBegin(JSONObject jsonObject){
    }

    @Override
    public void logTimedKVEventEnd(JSONObject jsonObject){
    }

    @Override
    public void logTimedEventWithLabelBegin(JSONObject jsonObject){
    }

    @Override
    public void logTimedEventWithLabelEnd(JSONObject jsonObject){
    }

    @Override
    public void setUserInfo(Hashtable<String,String> hashtable){//玩家属性统计
    }

    @Override
    @Deprecated
    public void purchaseLogEvent(Hashtable<String,String> hashtable){
    }

    @Override
    public void reportPurchaseEvent(String label,Hashtable<String,Object> hashtable){
    }

    @Override
    public void reportLogEvent(String label,Hashtable<String,Object> hashtable,int count){
    }

    @Override
    public void reportPurchaseEvent(Hashtable<String,Object> hashtable){
    }

    @Override
    @Deprecated
    public void purchaseLogEvent(String orderId, Hashtable<String,String> hashtable){
    }

    @Override
    @Deprecated
    public void logEvent(String label,Hashtable<String,String> hashtable,int count){
    }

    /**
     * Always returns null, so callers must handle the absence of an event id list.
     */
    @Override
    public AnalyticsEventId getEventIdList(){
        return null;
    }

    /**
     * Returns false whatever the configuration state, even when the SDK instances were created.
     */
    @Override
    public boolean isValid(){//校验插件是否可用
        return false;
    }
}
