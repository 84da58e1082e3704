/*
 * Fetches JSON content from remote URLs asynchronously with OkHttp and reports each outcome
 * through an AppContent callback. initData must be called first, because local file access needs
 * the activity and every result goes to the stored callback. The version and project manifests are
 * compared with cached copies under the files directory's app-content-v2 folder, and the copy is
 * rewritten when the version differs. A successful A/B test fetch chains into the maintenance
 * fetch. Every failure path calls the matching handler with false and null.
 */
package com.rentatro.kms.component;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppContentHelper{
    private Activity mActivity;
    private static AppContentHelper mInstance;

    /**
     * Receives every result. It is dereferenced inside the network callbacks, so initData must
     * have run before any check starts.
     */
    private AppContent mAppContent;
    private String appContentUrl;
    private String appId;

    public void initData(Activity activity, AppContent callback) {
        mActivity = activity;
        mAppContent = callback;
    }

    /**
     * The URL is built from appContentUrl and appId, so both setters must be called first.
     */
    public void checkVersionManifest() {
        readRemoteVersionFile();
    }

    public void checkProjectManifest(String projectManifestUrl) {
        readRemoteProjectFile(projectManifestUrl);
    }

    public void checkMaintenance(String maintenanceUrl) {
        readRemoteMaintenanceFile(maintenanceUrl);
    }

    /**
     * The maintenance URL is only fetched after the A/B test response parses successfully.
     */
    public void checkABTest(String AbTestUrl,String maintenanceUrl) {
        readRemoteABTestFile(AbTestUrl,maintenanceUrl);
    }

    public void setAppContentUrl(String url) {
        appContentUrl = url;
    }

    public void setAppId(String id) {
        appId = id;
    }

    /**
     * Returns null when no activity is set, when the file is missing, or when reading or parsing
     * throws. For example, "version.manifest" resolves to
     * <filesDir>/app-content-v2/version.manifest.
     */
    private JSONObject readLocalFile(String fileName) {
        if(mActivity == null) return null;

        JSONObject obj = null;
        try {
            String filePath = mActivity.getFilesDir().getPath() + "/app-content-v2/" + fileName;
            File file = new File(filePath);
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                // available() is taken as the whole file size, and the file is read in a single
                // call into a buffer of that size.
                int size = in.available();
                byte[] buffer = new byte[size];
                in.read(buffer);
                in.close();
                String text = new String(buffer, StandardCharsets.UTF_8);
                obj = new JSONObject(text);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return obj;
    }

    /**
     * Replaces the file's content because append is false. If the folder cannot be created the
     * method returns without writing, and any exception is only printed.
     */
    private void writeLocalFile(JSONObject data, String fileName) {
        try {
            String content = data.toString();
            String filePath = mActivity.getFilesDir().getPath()+"/app-content-v2/"+fileName;
            String folderPath = mActivity.getFilesDir().getPath()+"/app-content-v2";
            //创建目录
            File destDir = new File(folderPath);
            if (!destDir.exists()) {
                // mkdir creates only the last path segment, which works here because the files
                // directory already exists.
                if (!destDir.mkdir()) {
                    return;
                }
            }
            File file = new File(filePath);
            if (!file.exists()){
                file.createNewFile();
            }
            FileWriter fileWriter=new FileWriter(filePath,false);
            fileWriter.write(content);
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void readRemoteVersionFile() {
        try {
            // The URL has the form <appContentUrl>/<appId>/version.manifest?t=<current millis>.
            // The timestamp changes on every call, so HTTP caches do not answer with an older
            // copy.
            String url = appContentUrl + "/"+ appId+"/version.manifest";
            url = url + "?t=" + new Date().getTime();
            OkHttpClient httpClient = new OkHttpClient.Builder().build();
            Request request = new Request.Builder().get().url(url).build();
            // enqueue returns at once, and the callbacks below run later on an OkHttp background
            // thread, so the AppContent handlers are not called on the main thread.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mAppContent.handleVersionChecked(false, null);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any non-2xx status closes the response and reports a failure.
                    if (!response.isSuccessful()) {
                        response.close();
                        mAppContent.handleVersionChecked(false, null);
                        return;
                    }
                    // Only 200 is parsed; any other 2xx status, such as 204, is reported as a
                    // failure.
                    if (response.code() == 200) {
                        try {
                            ResponseBody body = response.body();
                            String str = body != null ? body.string() : null;
                            JSONObject jObj = new JSONObject(str);
                            remoteVersionFileCallback(jObj);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            mAppContent.handleVersionChecked(false, null);
                        }
                    } else {
                        mAppContent.handleVersionChecked(false, null);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A remote or local copy with no "version" key is treated as "". For example, local "1.0.2"
     * against remote "1.0.3" rewrites the file, and a missing local file against remote "1.0.3"
     * also writes it. The handler receives true with the remote data whether or not a write
     * happened.
     */
    private void remoteVersionFileCallback(JSONObject data) {
        try {
            String newVersion = data != null && data.has("version") ? data.getString("version") : "";
            JSONObject obj = readLocalFile("version.manifest");
            String version = obj != null && obj.has("version") ? obj.getString("version") : "";
            if (!version.equals(newVersion)) {
                writeLocalFile(data, "version.manifest");
            }
            mAppContent.handleVersionChecked(true, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Follows the same request and status flow as the version check, but the caller supplies the
     * full URL and results go to handleProjectChecked.
     */
    private void readRemoteProjectFile(String url) {
        try {
            url = url + "?t=" + new Date().getTime();
            OkHttpClient httpClient = new OkHttpClient.Builder().build();
            Request request = new Request.Builder().get().url(url).build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mAppContent.handleProjectChecked(false, null);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        response.close();
                        mAppContent.handleProjectChecked(false, null);
                        return;
                    }
                    if (response.code() == 200) {
                        try {
                            // The body is read as a single string, so the whole manifest is held
                            // in memory before it is parsed.
                            String str = response.body().string();
                            JSONObject jObj = new JSONObject(str);
                            remoteManifestFileCallback(jObj);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            mAppContent.handleProjectChecked(false, null);
                        }
                    } else {
                        mAppContent.handleProjectChecked(false, null);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same compare-and-write rule as remoteVersionFileCallback, applied to
     * project.manifest.
     */
    private void remoteManifestFileCallback(JSONObject data) {
        try {
            String newVersion = data != null && data.has("version") ? data.getString("version") : "";
            JSONObject obj = readLocalFile("project.manifest");
            String version = obj != null && obj.has("version") ? obj.getString("version") : "";
            if (!version.equals(newVersion)) {
                writeLocalFile(data, "project.manifest");
            }
            mAppContent.handleProjectChecked(true, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The response must be a JSON array. If parsing fails, handleABTest gets false and the
     * maintenance fetch is skipped.
     */
    private void readRemoteABTestFile(String AbTestUrl,String maintenanceUrl) {
        try {
            String url = AbTestUrl;
            url = url + "?t=" + new Date().getTime();
            OkHttpClient httpClient = new OkHttpClient.Builder().build();
            Request request = new Request.Builder().get().url(url).build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mAppContent.handleABTest(false, null);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        response.close();
                        mAppContent.handleABTest(false, null);
                        return;
                    }
                    if (response.code() == 200) {
                        try {
                            String str = response.body().string();
                            JSONArray data = new JSONArray(str);
                            remoteABTestFileCallback(data);
                            // Runs after the A/B handler returns. Because remoteABTestFileCallback
                            // catches its own exceptions, a throwing handler still lets the
                            // maintenance fetch start.
                            checkMaintenance(maintenanceUrl);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            mAppContent.handleABTest(false, null);
                        }
                    } else {
                        mAppContent.handleABTest(false, null);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Expects a JSON array body and reports results through handleMaintenance.
     */
    private void readRemoteMaintenanceFile(String maintenanceUrl) {
        try {
            String url = maintenanceUrl;
            url = url + "?t=" + new Date().getTime();
            OkHttpClient httpClient = new OkHttpClient.Builder().build();
            Request request = new Request.Builder().get().url(url).build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mAppContent.handleMaintenance(false, null);
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        response.close();
                        mAppContent.handleMaintenance(false, null);
                        return;
                    }
                    if (response.code() == 200) {
                        try {
                            String str = response.body().string();
                            JSONArray data = new JSONArray(str);
                            remoteMaintenanceFileCallback(data);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            mAppContent.handleMaintenance(false, null);
                        }
                    } else {
                        mAppContent.handleMaintenance(false, null);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Exceptions thrown by the handler are printed here and do not reach the calling response
     * code.
     */
    private void remoteABTestFileCallback(JSONArray data){
        try{
            if(data!=null){
                mAppContent.handleABTest(true, data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Catches handler exceptions the same way as remoteABTestFileCallback, so a throwing
     * handleMaintenance is only printed.
     */
    private void remoteMaintenanceFileCallback(JSONArray data){
        try{
            if(data!=null){
                mAppContent.handleMaintenance(true, data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
