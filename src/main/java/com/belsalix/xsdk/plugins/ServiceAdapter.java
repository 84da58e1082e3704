package com.belsalix.xsdk.plugins;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.belsalix.xsdk.InterfaceService;
import com.belsalix.xsdk.PluginWrapper;

import java.util.Hashtable;
import java.util.Map;

/**
 * Opens the customer service page of the developer info key ServiceUrl in the browser. The user
 * info set with setUserInfo and the entries given to start are added as query parameters, so the
 * page knows who asks and from where.
 */
public class ServiceAdapter implements InterfaceService {
    private static final String TAG = "ServiceAdapter";
    private static final String PLUGIN_NAME = "service";
    private final Activity mActivity;
    private final Hashtable<String, String> mUserInfo = new Hashtable<String, String>();

    public ServiceAdapter(Context context) {
        mActivity = (Activity) context;
    }

    @Override
    public void start() {
        start(new Hashtable<String, String>());
    }

    @Override
    public void start(Hashtable<String, String> info) {
        String url = PluginWrapper.getDeveloperInfo().get("ServiceUrl");
        if (url == null || url.isEmpty()) {
            Log.e(TAG, "no ServiceUrl in the developer info");
            return;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : mUserInfo.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : info.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app can open " + url, e);
        }
    }

    @Override
    public void setUserInfo(Hashtable<String, String> info) {
        mUserInfo.clear();
        mUserInfo.putAll(info);
    }

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }
}
