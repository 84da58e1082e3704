/*
 * Opens customer service from a JSON string of parameters, copying each top-level key into a
 * string table. A non-empty "url" entry is sent to React as AUTH_NATIVE_WEB_SCENE after the
 * component view is shown. Without one, a registered service plugin receives the table instead;
 * when there is no plugin, the web scene opens the ServiceUrl from the core config or a built-in
 * default.
 */
package com.rentatro.kms.component.service;

import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.module.ComponentReactEventModule;
import com.rentatro.kms.core.CoreWrapper;
import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InterfaceService;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceController {

    private static ServiceController mInstance;

    public static ServiceController instance() {
        if (mInstance == null) {
            mInstance = new ServiceController();
        }
        return mInstance;
    }

    public void openService(String extra) {
        Hashtable<String, String> serviceInfo = new Hashtable<>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(extra);

            Iterator iter = jsonObject.keys();
            while (iter.hasNext()) {
                Object key = iter.next();
                // getString coerces numbers and booleans to text; an exception midway keeps the
                // entries copied so far.
                serviceInfo.put(key.toString(), jsonObject.getString(key.toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Null only when the whole string fails to parse; a failure while copying keys still
        // proceeds with a partial table.
        if (jsonObject == null) {
            Toast.makeText(ComponentService.getInstance().getActivity(), "Failed to open customer service! Please confirm that the parameters are correct", Toast.LENGTH_SHORT).show();
            return ;
        }

        HashMap<String,String> kmsConfig = CoreWrapper.getKmsConfig();
        String url = "https://customer-service.example/help.html";
        if (kmsConfig.containsKey("ServiceUrl")) {
            url = kmsConfig.get("ServiceUrl");
        }

        // An explicit url opens the web scene; otherwise the service plugin handles it when present
        if (serviceInfo.containsKey("url") && !serviceInfo.get("url").isEmpty()) {
            url = serviceInfo.get("url");
        } else {
            InterfaceService servicePlugin = AgentManger.getInstance().getServicePlugin();
            if (servicePlugin != null) {
                // The plugin gets every parsed entry, and the method returns without showing the
                // component view.
                servicePlugin.start(serviceInfo);
                return ;
            }
        }

        WritableMap map = Arguments.createMap();
        map.putString("Url", url);

        // The view is shown before the event is sent.
        ComponentService.getInstance().tryShowComponentView();
        ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(),
                "AUTH_NATIVE_WEB_SCENE", map);
    }
}
