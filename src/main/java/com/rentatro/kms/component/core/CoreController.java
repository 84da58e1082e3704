/*
 * Keeps one shared AppData that holds the app's language and language tag, and passes changes on
 * to storage, the React Native side and a host callback. init builds the AppData from the config
 * returned by CoreWrapper.getKmsConfig. It must run before any method that reads appData, which
 * stays null until then. setLanguageTag and languageCallback both update AppData and write the
 * result to the "appData" preferences that AppData.initData reads on the next start. The first
 * then broadcasts through updateLanguageTag, and the second notifies the ComponentCallback.
 * initFinished broadcasts the current tag and then hands on to the compliance controller.
 */
package com.rentatro.kms.component.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.ComponentCallback;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.compliance.ComplianceController;
import com.rentatro.kms.component.core.language.AppData;
import com.rentatro.kms.component.module.ComponentReactEventModule;
import com.rentatro.kms.core.CoreWrapper;

import java.util.HashMap;

public class CoreController {
    /**
     * Created on the first call to instance() and reused afterwards; nothing resets it.
     */
    private static CoreController mInstance = null;

    private Activity mActivity = null;

    private AppData appData = null;

    public static CoreController instance(){
        if(mInstance == null){
            mInstance = new CoreController();
        }
        return mInstance;
    }


    public void init(Activity activity){
        mActivity = activity;

        // A missing UniqueLanguage key, a null value or an empty string all lead to the
        // no-argument AppData, which detects the tag from the device locale. Any other value pins
        // AppData to that tag, so later setLanguageTag calls change nothing.
        HashMap<String,String> kmsConfig = CoreWrapper.getKmsConfig();
        String uniqueLanguage = "";
        if(kmsConfig.containsKey("UniqueLanguage")){
            uniqueLanguage = kmsConfig.get("UniqueLanguage");
        }

        if(uniqueLanguage == null || uniqueLanguage.isEmpty()){
            appData = new AppData();
        }
        else{
            appData = new AppData(uniqueLanguage);
        }

        // Stored preferences override the detected locale here, unless the language was pinned.
        appData.initData(mActivity);
    }

    public void setLanguageTag(String language, String country, String script){
        appData.setLanguageTag(language, country, script);
        // Reads back the resolved values rather than the arguments, so an unsupported language
        // such as "fr" is stored as "en" and "en-us".
        SharedPreferences sharedPreferences = ComponentService.getInstance().getActivity().getSharedPreferences("appData",  Context.MODE_PRIVATE);
        SharedPreferences.Editor dataEdit = sharedPreferences.edit();
        dataEdit.putString("language", getLanguage());
        dataEdit.putString("languageTag", getLanguageTag());
        dataEdit.apply();

        updateLanguageTag();
    }

    public void updateLanguageTag(){
        WritableMap setLanguageTag = Arguments.createMap();

        // Each React context that exists gets its own map, with the same two values under the same
        // event name. With neither context set, nothing is sent.
        if (ComponentService.getInstance().getCurrentReactContext() != null) {
            setLanguageTag.putString("language",getLanguage());
            setLanguageTag.putString("languageTag", getLanguageTag());
            ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(),"SET_LANGUAGE_TAG", setLanguageTag);
        }
        if (ComponentService.getInstance().getComplianceReactContext() != null) {
            WritableMap setComplianceLanguageTag = Arguments.createMap();
            setComplianceLanguageTag.putString("language",getLanguage());
            setComplianceLanguageTag.putString("languageTag", getLanguageTag());
            ComponentReactEventModule.sendEvent(ComponentService.getInstance().getComplianceReactContext(),"SET_LANGUAGE_TAG", setComplianceLanguageTag);
        }
    }

    public String getLanguageTag(){
        return appData.getLanguageTag();
    }

    public String getLanguage(){
        return appData.getLanguage();
    }

    public void initFinished(){
        updateLanguageTag();
        ComplianceController.instance().initFinished();
    }

    public void languageCallback(String language, String country, String script){
        appData.setLanguageTag(language, country, script);
        SharedPreferences sharedPreferences = ComponentService.getInstance().getActivity().getSharedPreferences("appData",  Context.MODE_PRIVATE);
        SharedPreferences.Editor dataEdit = sharedPreferences.edit();
        String languageTag = getLanguageTag();
        // The language saved here is the argument as given, while the tag is the resolved one, so
        // for "fr" the stored pair is "fr" and "en-us".
        dataEdit.putString("language", language);
        dataEdit.putString("languageTag", languageTag);
        dataEdit.apply();

        ComponentCallback callback = ComponentService.getInstance().getComponentCallback();
        // With no host callback registered, the change is still kept in AppData and preferences
        // but is not reported.
        if (callback == null){
            return;
        }
        callback.onLanguageChanged(languageTag);
    }
}
