/*
 * Sends ad preload, show and hide requests to ad plugins looked up by source name through
 * AgentManger, and turns the numeric codes the plugins report back into analytics events and
 * ComponentCallback calls. initAdsController loads an ordered list of source names from the "ads"
 * module parameters. If that list is still empty when a preload or show needs it, it is filled
 * from the registered plugins, and the first listed source with a plugin is used. showAds with a
 * parameter table stores an id, scene and instance id for each ad type, and onAdsSDKCallback later
 * reads them to tag each event. Callback codes are grouped by tens: 10–19 banner, 20–29
 * interstitial, 30–39 reward video and 50–59 splash.
 */
package com.rentatro.kms.component.ads;

import android.util.Log;

import com.rentatro.kms.component.ComponentCallback;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.analytic.AnalyticsService;
import com.rentatro.kms.core.CoreWrapper;
import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InterfaceAds;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsController {
    /**
     * Shared instance, created on the first call to instance() and returned by every later call.
     */
    private static AdsController mAdsController = null;
    public static AdsController instance(){
        if(mAdsController == null){
            mAdsController = new AdsController();
        }
        return mAdsController;
    }
    public AdsController(){

    }
    /**
     * Module parameters for "ads"; only the "source" array is read from them.
     */
    private JSONObject paramMap = new JSONObject();
    /**
     * Ordered source names. Their order decides which plugin preload and show try first, and which
     * source a failed reward video falls back to. If the list is still empty at the first lookup,
     * it is filled from the registered plugin keys, and Hashtable key order is not a defined
     * priority.
     */
    private List<String> adSDKList = new ArrayList<String>();
    /**
     * Keyed by ad type ("banner", "interstitial", "rewardVideo", "splash"), like adsScene and
     * adsInstanceId below. Values come from showAds parameter tables, persist until overwritten
     * and are never removed. They only tag analytics events.
     */
    private Hashtable<String,String> adsId = new Hashtable<String,String>();
    private Hashtable<String,String> adsScene = new Hashtable<String,String>();
    private Hashtable<String,String> adsInstanceId = new Hashtable<String,String>();
    /**
     * Set to true by reward video code 35 and to false by code 34. It is reported as
     * kms_is_fully_display when code 32 arrives, so the close event tells whether a 35 came after
     * the last 34.
     */
    private boolean isfullshow = false;
    public void initAdsController(){
        // When no params are returned, the list stays empty and later preload or show calls fill
        // it from the registered plugins instead.
        paramMap = CoreWrapper.getModuleParams("ads");
        if(paramMap == null){
            return;
        }
        // Any error while reading stops the loop silently, and the sources already added stay in
        // the list.
        try{
            if(paramMap.has("source")){
                JSONArray array = paramMap.getJSONArray("source");
                for(int i=0;i<array.length();i++){
                    adSDKList.add(array.getString(i));
                }
            }
        }catch (Exception e){

        }
    }
    /**
     * Maps one plugin code to an analytics event and a component callback whose action is "show"
     * or "preload". For example, code 20 sets kms_ad_type "interstitial" and kms_is_success true,
     * sends onAdsCallback(20, result, "show"), then logs "kms_show_ad". Codes outside the four
     * ranges do nothing.
     */
    public void onAdsSDKCallback(InterfaceAds ads,int callbackCode,String result){
        try{
            Hashtable<String,Object> ht = new Hashtable<String,Object>();
            String actionName = "";
            if(callbackCode >= 10 && callbackCode <= 19){
                // banner
                if(adsId.containsKey("banner")){
                    ht.put("kms_ad_id",adsId.get("banner"));
                }
                if(adsScene.containsKey("banner")){
                    ht.put("kms_ad_scenes",adsScene.get("banner"));
                }
                ht.put("kms_ad_type","banner");
                if(adsInstanceId.containsKey("banner")){
                    ht.put("kms_ad_instance_id",adsInstanceId.get("banner"));
                }
                switch(callbackCode){
                    case 10:
                        ht.put("kms_is_success",true);
                        // The component is notified inside each case, before the event is logged
                        // after the switch.
                        adsCallback(callbackCode,result,"show");
                        actionName = "kms_show_ad";
                    break;
                    case 11:
                        actionName = "kms_click_ad";
                        adsCallback(callbackCode,result,"show");
                    break;
                    case 12:
                        ht.put("kms_is_success",false);
                        // The error id put here is written into the case itself and does not
                        // always equal the incoming code, so keep case and id in step by hand when
                        // editing.
                        ht.put("kms_error_id",12);
                        ht.put("kms_error_reason",result);
                        actionName = "kms_show_ad";
                        adsCallback(callbackCode,result,"show");
                    break;
                    case 13:
                        ht.put("kms_is_success",true);
                        actionName = "kms_preload_ad";
                        adsCallback(callbackCode,result,"preload");
                    break;
                    case 14:
                        ht.put("kms_is_fully_display",true);
                        actionName = "kms_close_ad";
                        adsCallback(callbackCode,result,"show");
                    break;
                    case 15:
                        ht.put("kms_is_success",false);
                        ht.put("kms_error_id",15);
                        ht.put("kms_error_reason",result);
                        actionName = "kms_preload_ad";
                        adsCallback(callbackCode,result,"preload");
                    break;
                }
                // Logged once per code with the fields this branch and its case put in ht.
                AnalyticsService.getInstance().logEvent(actionName,ht);
            }else if(callbackCode >= 20 && callbackCode <= 29){
                // interstitial
                if(adsId.containsKey("interstitial")){
                    ht.put("kms_ad_id",adsId.get("interstitial"));
                }
                if(adsScene.containsKey("interstitial")){
                    ht.put("kms_ad_scenes",adsScene.get("interstitial"));
                }
                ht.put("kms_ad_type","interstitial");
                if(adsInstanceId.containsKey("interstitial")){
                    ht.put("kms_ad_instance_id",adsInstanceId.get("interstitial"));
                }
                switch(callbackCode){
                    case 20:
                        ht.put("kms_is_success",true);
                        actionName = "kms_show_ad";
                        adsCallback(callbackCode,result,"show");
                    break;
                    case 21:
                        actionName = "kms_click_ad";
                        adsCallback(callbackCode,result,"show");
                    break;
                    case 22:
                        ht.put("kms_is_success",false);
                        ht.put("kms_error_id",12);
                        ht.put("kms_error_reason",result);
                        actionName = "kms_show_ad";
                        adsCallback(callbackCode,result,"show");
                    break;
                    case 23:
                        ht.put("kms_is_fully_display",true);
                        actionName = "kms_close_ad";
                        adsCallback(callbackCode,result,"show");
                    break;
                    case 24:
                        ht.put("kms_is_success",false);
                        ht.put("kms_error_id",12);
                        ht.put("kms_error_reason",result);
                        actionName = "kms_preload_ad";
                        adsCallback(callbackCode,result,"preload");
                    break;
                    case 25:
                        ht.put("kms_is_success",true);
                        actionName = "kms_preload_ad";
                        adsCallback(callbackCode,result,"preload");
                    break;
                }
                AnalyticsService.getInstance().logEvent(actionName,ht);
            }else if(callbackCode >= 30 && callbackCode <= 39){
                // rewardvideo
                if(adsId.containsKey("rewardVideo")){
                    ht.put("kms_ad_id",adsId.get("rewardVideo"));
                }
                if(adsScene.containsKey("rewardVideo")){
                    ht.put("kms_ad_scenes",adsScene.get("rewardVideo"));
                }
                ht.put("kms_ad_type","rewardVideo");
                if(adsInstanceId.containsKey("rewardVideo")){
                    ht.put("kms_ad_instance_id",adsInstanceId.get("rewardVideo"));
                }
                switch(callbackCode){
                    case 30:
                        ht.put("kms_is_success",true);
                        actionName = "kms_show_ad";
                        adsCallback(callbackCode,result,"show");
                    break;
                    case 31:
                        actionName = "kms_click_ad";
                        adsCallback(callbackCode,result,"show");
                    break;
                    case 32:
                        // Reports the flag left by codes 34 and 35 earlier in the same reward
                        // video.
                        ht.put("kms_is_fully_display",this.isfullshow);
                        actionName = "kms_close_ad";
                        adsCallback(callbackCode,result,"show");
                    break;
                    case 33:
                    case 37:
                        ht.put("kms_is_success",false);
                        // Codes 33 and 37 are both reported under error id 37.
                        ht.put("kms_error_id",37);
                        ht.put("kms_error_reason",result);
                        // fall back to the next ad source in the list, without logging
                        if(adSDKList.size() >= 2 ) {
                            if(adSDKList.indexOf(ads.getPluginName()) < adSDKList.size() - 1) {
                                showAds(adSDKList.get(adSDKList.indexOf(ads.getPluginName()) + 1), ComponentService.Ad_Type_RewardVideoAd);
                                return;
                            }
                        }
                        actionName = "kms_show_ad";
                        // The component sees code 37 with action "preload" here, even when the
                        // plugin sent 33.
                        adsCallback(37,result,"preload");
                    break;
                    case 34:
                        // Clears the flag so that a close without a later 35 reports false.
                        this.isfullshow = false;
                        adsCallback(callbackCode,result,"show");
                    break;
                    case 36:
                        ht.put("kms_is_success",true);
                        actionName = "kms_preload_ad";
                        adsCallback(callbackCode,result,"preload");
                    break;
                    case 35:
                        // Sets the flag that a later close (code 32) reports; the event is logged
                        // as "kms_fully_display_ad".
                        this.isfullshow = true;
                        actionName = "kms_fully_display_ad";
                        adsCallback(callbackCode,result,"show");
                    break;
                }
                AnalyticsService.getInstance().logEvent(actionName,ht);
            }else if(callbackCode >= 50 && callbackCode <= 59){
                // splash
                if(adsId.containsKey("splash")){
                    ht.put("kms_ad_id",adsId.get("splash"));
                }
                if(adsScene.containsKey("splash")){
                    ht.put("kms_ad_scenes",adsScene.get("splash"));
                }
                ht.put("kms_ad_type","splash");
                if(adsInstanceId.containsKey("splash")){
                    ht.put("kms_ad_instance_id",adsInstanceId.get("splash"));
                }
                switch(callbackCode){
                    case 50:
                        ht.put("kms_is_success",true);
                        actionName = "kms_show_ad";
                        adsCallback(callbackCode,result,"show");
                    break;
                    case 51:
                        actionName = "kms_click_ad";
                        adsCallback(callbackCode,result,"show");
                    break;
                    case 52:
                        // Code 52 always reports false and code 56 always reports true, without
                        // using isfullshow.
                        ht.put("kms_is_fully_display",false);
                        actionName = "kms_close_ad";
                        adsCallback(callbackCode,result,"show");
                    break;
                    case 53:
                        ht.put("kms_is_success",false);
                        ht.put("kms_error_id",53);
                        ht.put("kms_error_reason",result);
                        actionName = "kms_show_ad";
                        adsCallback(callbackCode,result,"show");
                    break;
                    case 54:
                        ht.put("kms_is_success",false);
                        ht.put("kms_error_id",55);
                        // Codes 54 and 55 log a fixed reason text, while the component still
                        // receives the plugin's result string.
                        ht.put("kms_error_reason","ads timeout");
                        actionName = "kms_show_ad";
                        adsCallback(callbackCode,result,"show");
                    break;
                    case 55:
                        ht.put("kms_is_success",false);
                        ht.put("kms_error_id",55);
                        ht.put("kms_error_reason","no ads");
                        actionName = "kms_preload_ad";
                        adsCallback(callbackCode,result,"preload");
                        break;
                    case 56:
                        ht.put("kms_is_fully_display",true);
                        actionName = "kms_close_ad";
                        adsCallback(callbackCode,result,"show");
                    break;
                    case 59:
                        ht.put("kms_is_success",false);
                        ht.put("kms_error_id",59);
                        ht.put("kms_error_reason",result);
                        actionName = "kms_preload_ad";
                        adsCallback(callbackCode,result,"preload");
                    break;
                }
                AnalyticsService.getInstance().logEvent(actionName,ht);
            }
        }catch (Exception e){
            // Any exception is logged at debug level under "AdsResult" and dropped; a component
            // callback already sent before it is not undone.
            Log.d("AdsResult",e.toString());
            return;
        }
    }
    /**
     * Uses only the named source, with no fallback to other sources; a missing plugin is reported
     * as onAdsNoAdsPlugin.
     */
    public void preloadAds(String sourceName, int type, Hashtable<String,String> hashTable){
        InterfaceAds ads = AgentManger.getInstance().getAdsPlugin(sourceName);
        if(ads != null){
            ads.preloadAds(type, hashTable);
            return;
        }else {
            ComponentCallback componentCallback = ComponentService.getInstance().getComponentCallback();
            if (componentCallback == null) {
                return;
            }
            componentCallback.onAdsNoAdsPlugin();
        }
    }
    /**
     * Preloads on the first listed source that has a registered plugin and skips sources without
     * one. Example: list [a, b] with only b registered preloads on b.
     */
    public void preloadAds(int type, Hashtable<String,String> hashTable){
        if(adSDKList.isEmpty()){
            Hashtable<String ,InterfaceAds> pluginList = AgentManger.getInstance().getAdsPlugins();
            adSDKList.addAll(pluginList.keySet());
        }
        for(String sourceName:adSDKList){
            InterfaceAds ads = AgentManger.getInstance().getAdsPlugin(sourceName);
            if(ads != null){
                ads.preloadAds(type, hashTable);
                return;
            }
        }
        // Reached only when no listed source has a plugin, including when no plugins are
        // registered at all.
        ComponentCallback componentCallback = ComponentService.getInstance().getComponentCallback();
        if (componentCallback == null) {
            return;
        }
        componentCallback.onAdsNoAdsPlugin();
    }
    @Deprecated
    public void showAds(int type){
        if(adSDKList.isEmpty()){
            Hashtable<String ,InterfaceAds> pluginList = AgentManger.getInstance().getAdsPlugins();
            adSDKList.addAll(pluginList.keySet());
        }
        for(String sourceName:adSDKList){
            InterfaceAds ads = AgentManger.getInstance().getAdsPlugin(sourceName);
            if(ads != null){
                ads.showAds(type);
                return;
            }
        }
        ComponentCallback componentCallback = ComponentService.getInstance().getComponentCallback();
        if (componentCallback == null) {
            return;
        }
        componentCallback.onAdsNoAdsPlugin();
    }
    /**
     * Used by the reward video fallback. It passes an empty table and leaves the stored ids and
     * scenes as they were, so the fallback's events keep the first source's tags.
     */
    private void showAds(String sourceName,int type){
        InterfaceAds ads = AgentManger.getInstance().getAdsPlugin(sourceName);
        if(ads != null){
            Hashtable<String,String> ht = new Hashtable<String,String>();
            ads.showAds(type,ht);
            return;
        }else{
            ComponentCallback componentCallback = ComponentService.getInstance().getComponentCallback();
            if (componentCallback == null) {
                return;
            }
            componentCallback.onAdsNoAdsPlugin();
        }
    }
    /**
     * hashTable must be non-null when the plugin exists, because containsKey is called on it.
     */
    public void showAds(String sourceName,int type,Hashtable<String,String> hashTable){
        InterfaceAds ads = AgentManger.getInstance().getAdsPlugin(sourceName);
        if(ads != null){
            // Copies "<type>Id" and "<type>InstanceId" keys; for example, "rewardVideoId" is
            // stored as adsId["rewardVideo"].
            for(String t : new String[]{"banner", "interstitial", "rewardVideo", "splash"}){
                if(hashTable.containsKey(t + "Id")) adsId.put(t, hashTable.get(t + "Id"));
                if(hashTable.containsKey(t + "InstanceId")) adsInstanceId.put(t, hashTable.get(t + "InstanceId"));
            }
            // Banner and splash scenes are stored only when the same table also carries their Id
            // key, while interstitial and reward video scenes are stored on their own.
            if(hashTable.containsKey("bannerId")){
                adsId.put("banner",hashTable.get("bannerId"));
                if(hashTable.containsKey("bannerScene")) {
                    adsScene.put("banner", hashTable.get("bannerScene"));
                }
            }
            if(hashTable.containsKey("interstitialScene")) {
                adsScene.put("interstitial", hashTable.get("interstitialScene"));
            }
            if(hashTable.containsKey("rewardVideoScene")) {
                adsScene.put("rewardVideo", hashTable.get("rewardVideoScene"));
            }
            if(hashTable.containsKey("splashId")){
                adsId.put("splash",hashTable.get("splashId"));
                if(hashTable.containsKey("splashScene")) {
                    adsScene.put("splash", hashTable.get("splashScene"));
                }
            }
            // A banner or splash with no stored id never reaches the plugin. It goes through
            // onAdsSDKCallback as failure code 15 or 59, which logs a preload failure and tells
            // the component "preload". An id stored by an earlier call still counts.
            if(type == ComponentService.Ad_Type_BannerAd && !adsId.containsKey("banner")){
                onAdsSDKCallback(ads,15,"bannerId is null");
                return;
            }
            if (type == ComponentService.Ad_Type_SplashAd && !adsId.containsKey("splash")){
                onAdsSDKCallback(ads,59,"splashId is null");
                return;
            }
            ads.showAds(type,hashTable);
            return;
        }
        ComponentCallback componentCallback = ComponentService.getInstance().getComponentCallback();
        if (componentCallback == null) {
            return;
        }
        componentCallback.onAdsNoAdsPlugin();

    }
    /**
     * Picks the first listed source with a registered plugin, then hands off to the named showAds,
     * which looks the plugin up again and stores the ids.
     */
    public void showAds(int type,Hashtable<String,String> hashTable){
        if(adSDKList.isEmpty()){
            Hashtable<String ,InterfaceAds> pluginList = AgentManger.getInstance().getAdsPlugins();
            adSDKList.addAll(pluginList.keySet());
        }
        for(String sourceName:adSDKList){
            InterfaceAds ads = AgentManger.getInstance().getAdsPlugin(sourceName);
            if (ads != null) {
                showAds(sourceName,type,hashTable);
                return;
            }
        }
        ComponentCallback componentCallback = ComponentService.getInstance().getComponentCallback();
        if (componentCallback == null) {
            return;
        }
        componentCallback.onAdsNoAdsPlugin();
    }
    /**
     * Hides on every registered plugin, whether or not it is in adSDKList.
     */
    public void hideAds(){
        Hashtable<String ,InterfaceAds>  pluginList = AgentManger.getInstance().getAdsPlugins();
        for(String sourceName:pluginList.keySet()){
            InterfaceAds ads = pluginList.get(sourceName);
            if(ads != null){
                ads.hideAds();
            }
        }
    }
    /**
     * Every code that reaches the component passes through here; it is dropped when no
     * ComponentCallback is registered.
     */
    private void adsCallback(int callbackCode, String message, String action){
        ComponentCallback componentCallback = ComponentService.getInstance().getComponentCallback();
        if (componentCallback == null) {
            return;
        }
        componentCallback.onAdsCallback(callbackCode, message, action);
    }

}
