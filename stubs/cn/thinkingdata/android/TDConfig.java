// Replacement for the ThinkingData analytics SDK's TDConfig (no registry serves the SDK): the
// settings of one project, one per app id.
package cn.thinkingdata.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TDConfig {

    public enum ModeEnum {
        NORMAL,
        DEBUG,
        DEBUG_ONLY,
    }

    private static final Map<String, TDConfig> sInstances = new HashMap<>();

    private final Context mContext;
    private final String mAppId;
    private final String mServerUrl;
    private volatile ModeEnum mMode = ModeEnum.NORMAL;

    private TDConfig(Context context, String appId, String serverUrl) {
        mContext = context;
        mAppId = appId;
        mServerUrl = serverUrl;
    }

    /** The same app id always gives the same settings. */
    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        String key = appId == null ? "" : appId;
        synchronized (sInstances) {
            TDConfig config = sInstances.get(key);
            if (config == null) {
                Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                config = new TDConfig(appContext, key, serverUrl);
                sInstances.put(key, config);
            }
            return config;
        }
    }

    public void setMode(ModeEnum mode) {
        mMode = mode;
    }

    public ModeEnum getMode() {
        return mMode;
    }

    Context getContext() {
        return mContext;
    }

    String getAppId() {
        return mAppId;
    }

    String getServerUrl() {
        return mServerUrl;
    }
}
