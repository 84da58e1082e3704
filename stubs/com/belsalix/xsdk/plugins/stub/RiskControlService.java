// Stand-in for the device risk control service behind the xsdk risk control plugin. The real
// service scores the device on its server; this one checks a few signals on the device itself
// and returns them with a level (0 none, 1 one signal, 2 more).
package com.belsalix.xsdk.plugins.stub;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class RiskControlService {
    private final Context mContext;

    public RiskControlService(Context context) {
        mContext = context.getApplicationContext();
    }

    public String evaluate(String scene) {
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
        boolean debuggable = (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        boolean rooted = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        int level = (emulator ? 1 : 0) + (debuggable ? 1 : 0) + (rooted ? 1 : 0);
        JSONObject result = new JSONObject();
        try {
            result.put("scene", scene == null ? "" : scene);
            result.put("emulator", emulator);
            result.put("debuggable", debuggable);
            result.put("rooted", rooted);
            result.put("risk_level", Math.min(level, 2));
        } catch (JSONException e) {
            return "";
        }
        return result.toString();
    }
}
