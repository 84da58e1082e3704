/*
 * Holds app-wide data in one lazily created instance: version name, channel and spm from the
 * package manager and manifest meta-data, a device id set from outside, and the kmsConfig object
 * read from the asset kms/kmsPkgs.json. initUtility must run first with the activity, because the
 * config accessors and the file helpers read mActivity or mKmsConfig. The file helpers read and
 * write text files under the activity's files directory.
 */
package com.rentatro.kms.component;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtility {

    static private DataUtility instance = null;
    private String mAppVersionName = "";
    private String mAppSpm = "";
    private String mAppChannel = "";
    private String mAppId = "";
    private String mDeviceId = "";
    private Activity mActivity;

    private JSONObject mKmsConfig = null;

    private boolean mShowNotice = false;

    public static DataUtility getInstance() {
        if (instance == null) {
            instance = new DataUtility();
        }
        return instance;
    }
    public static void initUtility(Activity activity)
    {
        getInstance().mActivity = activity;
        // Any exception, such as a missing asset, bad JSON or a missing kmsConfig key, is only
        // logged; fields set before it keep their values and mKmsConfig stays as it was, null on a
        // first run.
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            getInstance().mAppVersionName = info.versionName;
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // Without meta-data the channel stays empty instead of becoming release; with
            // meta-data, a missing APP_CHANNEL becomes release and a missing APP_SPM becomes
            // empty.
            if (appInfo.metaData != null) {
                getInstance().mAppSpm = appInfo.metaData.getString("APP_SPM");
                getInstance().mAppChannel = appInfo.metaData.getString("APP_CHANNEL");
                if(getInstance().mAppChannel == null) {
                    getInstance().mAppChannel = "release";
                }
                if(getInstance().mAppSpm == null) {
                    getInstance().mAppSpm = "";
                }
            }
            initKMSConfig();
        } catch (Exception e) {
            Logger.logE(e);
        }
    }

    public static void initKMSConfig() throws IOException, JSONException {
        if (DataUtility.getInstance() == null) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader streamReader = new BufferedReader(new InputStreamReader(DataUtility.getInstance().mActivity.getAssets().open("kms/kmsPkgs.json")));
        String inputStr;
        // Lines are joined without separators before parsing; getJSONObject throws JSONException
        // when kmsConfig is absent.
        while ((inputStr = streamReader.readLine()) != null) {
            stringBuilder.append(inputStr);
        }
        streamReader.close();
        JSONObject jsonObject = new JSONObject(stringBuilder.toString());

        DataUtility.getInstance().mKmsConfig = jsonObject.getJSONObject("kmsConfig");
    }

    public static String getAppVersionName()
    {
        return getInstance().mAppVersionName;
    }


    public static String getAppSpm()
    {

        // A non-empty spm is cached and returned directly. An empty one makes each call look
        // again, this time under the meta-data key SPM rather than APP_SPM, through
        // ComponentService's activity; a null result is stored as empty.
        if (!getInstance().mAppSpm.isEmpty())
        {
            return getInstance().mAppSpm;
        }

        try
        {
            ApplicationInfo info = ComponentService.getInstance().getActivity().getPackageManager().getApplicationInfo(ComponentService.getInstance().getActivity().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                getInstance().mAppSpm = info.metaData.getString("SPM");
            }
        } catch (PackageManager.NameNotFoundException e) {
            getInstance().mAppSpm = "";
            Logger.logE("getSpm error");
        }

        if(getInstance().mAppSpm == null) {
            getInstance().mAppSpm = "";
        }

        return getInstance().mAppSpm;

    }

    public static void setAppSpm(String spm)
    {
        getInstance().mAppSpm = spm;
    }


    public static void setDeviceId(String deviceId) {
        getInstance().mDeviceId = deviceId;
    }

    public static String getDeviceId()
    {
        return getInstance().mDeviceId;
    }

    public static String getAppChannel()
    {
        return getInstance().mAppChannel;
    }


    public static JSONObject getKMSConfig() {
        return getInstance().mKmsConfig;
    }

    public static String getKMSConfigValue(String key) {
        try {
            // A missing key is logged and gives an empty string; mKmsConfig must already have been
            // loaded by initUtility.
            return getInstance().mKmsConfig.getString(key);
        } catch (JSONException e) {
          Logger.logE(e);
        }
        return "";
    }


    public static String getAppId() {
        // Cached once non-empty; an empty AppId is looked up again on the next call.
        if(getInstance().mAppId.isEmpty()) {
            getInstance().mAppId = getKMSConfigValue("AppId");
        }
        return getInstance().mAppId;
    }

    public static String readAssetFile(String fileName) {
        String filePath = "";
        try {

            // The file is read from the activity's files directory, not from the APK assets; a
            // missing file or any error returns null.
            filePath = getInstance().mActivity.getFilesDir().getPath() + "/" +fileName;
            File f = new File(filePath);
            if (f.exists()) {
                FileInputStream is = new FileInputStream(f);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                return new String(buffer, "UTF-8");
            }

        } catch (Exception e) {
            Logger.logE(e);
        }
        return null;
    }
    public static void writeAssetFile(String fileName, String text) {
        try {
            String filePath = "";
            filePath = getInstance().mActivity.getFilesDir().getPath() + "/" +fileName;
            File f = new File(filePath);
            // FileWriter replaces any existing content; the parent folder must already exist,
            // which the overload below makes sure of.
            if(!f.exists()) {
                f.createNewFile();
            }
            FileWriter fw = new FileWriter(f);
            fw.write(text);
            fw.close();

        } catch (Exception e) {
            Logger.logE(e);
        }
    }
    public static void writeAssetFile(String folder, String fileName, String text) {
        try {
            String filePath = "";
            // Example: folder cache and fileName a.json create filesDir/cache if needed and then
            // write filesDir/cache/a.json.
            filePath = getInstance().mActivity.getFilesDir().getPath() + "/" +folder;
            File f = new File(filePath);
            if(!f.exists()) {
                f.mkdirs();
            }
            writeAssetFile(folder + "/"+ fileName, text);

        } catch (Exception e) {
            Logger.logE(e);
        }
    }
}
