/*
 * Keeps the app-content manifests in sync. A version manifest points to a project manifest, and
 * the project manifest lists the feature JSON files to download, cache on disk through DataUtility
 * and publish into AppContentStruct. initAppContentHelper must run first because update uses
 * mPreferences; after that a repeated timer calls update() by reflection, and callers can force a
 * full or single-file refresh. Each refresh runs on new threads: fetchVersion compares the remote
 * and cached version, fetchProject does the same for the project manifest, and analysisProjectJson
 * downloads the files. A success goes only to that file's listener, while failures and finish go
 * to every listener.
 */
package com.rentatro.kms.component.appmanager.appcontent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.rentatro.kms.component.DataUtility;
import com.rentatro.kms.component.Logger;
import com.rentatro.kms.component.appmanager.timer.TimerHelper;
import com.rentatro.kms.component.appmanager.timer.TimerRunType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppContentHelper {
    public static final String APP_CONTENT_DIR = "app-content";
    private static AppContentHelper instance;

    private Activity mActivity;

    /**
     * Zero means no earlier refresh time is known, which triggers an immediate refresh during
     * init.
     */
    private long mLastTimestamp = 0L;

    private TimerHelper mTimerHelper = new TimerHelper();
    private SharedPreferences mPreferences;
    /**
     * Seconds passed to the timer settings during init. Calling the setter afterwards does not
     * change a timer that is already configured.
     */
    private long mFetchTimeoutInSeconds = 3600;

    /**
     * An empty object means the manifest has not been loaded yet, and the code tests length() to
     * tell. These two fields are read and replaced from the worker threads started below.
     */
    private JSONObject mVersionJson = new JSONObject();
    private JSONObject mProjectJson = new JSONObject();

    /**
     * Holds one listener per file; adding a listener for the same file replaces the earlier one.
     */
    private Map<AppContentStruct.ManifestFileName, AppContentListener> listeners = new HashMap<>();
    /**
     * Files skipped during timer-driven full refreshes, so their stored values stay as they are
     * between timer runs.
     */
    private String[] excludePollingFileArray = {
            AppContentStruct.ManifestFileName.MAINTENANCE_FILE_NAME.getFileName(),
    };

    public static AppContentHelper getInstance() {
        if (instance == null) {
            instance = new AppContentHelper();
        }
        return instance;
    }

    public void initAppContentHelper(Activity activity) {
        if (activity == null) {
            return;
        }
        mActivity = activity;
        mPreferences = mActivity.getSharedPreferences("AppContentPre", Context.MODE_PRIVATE);
        //init Timer
        //-- set execute function params
        HashMap<Object, Object> executeFunctionParams = new HashMap<>();
        // The timer calls the private no-argument update() on this instance by reflection. If the
        // lookup fails, the error is only logged and the "method" entry stays absent.
        executeFunctionParams.put("object", this);
        try {
            executeFunctionParams.put("method", getClass().getDeclaredMethod("update"));
        } catch (NoSuchMethodException e) {
            Logger.logE(e);
        }
        //-- set job builder
        AppContentTimerSettings.Builder builder = new AppContentTimerSettings.Builder()
                .setFetchTimeoutInSeconds(mFetchTimeoutInSeconds)
                .setExecuteFunction(executeFunctionParams)
                .setTimerRunType(TimerRunType.repeated);
        // With a known last refresh time, the elapsed milliseconds go to the timer settings as the
        // fetch-timeout difference. Otherwise a non-timer refresh starts at once.
        if (mLastTimestamp != 0L) {
            builder.setFetchTimeoutDiff(System.currentTimeMillis() - mLastTimestamp);
        } else {
            update(false);
        }
        //set builder get timer settings
        mTimerHelper.setConfigSettings(builder.build());
    }

    public void addListener(AppContentStruct.ManifestFileName fileName, AppContentListener listener) {
        listeners.put(fileName, listener);
    }

    public void removeListener(AppContentStruct.ManifestFileName fileName) {
        listeners.remove(fileName);
    }

    public String getVersion() {
        String version = "0";
        try {
            // Returns "0" when no version manifest is loaded, when it lacks "version", or when
            // reading it throws.
            if (mVersionJson.has("version")) {
                version = mVersionJson.getString("version");
            }
        } catch (Exception e) {
        }
        return version;
    }

    public void onFinish() {
        // Finish is broadcast to every registered listener.
        for (AppContentStruct.ManifestFileName fileName : listeners.keySet()) {
            AppContentListener listener = listeners.get(fileName);
            if (listener != null) {
                listener.onAppContentFinish();
            }
        }
    }

    /**
     * Unlike failure and finish, success reaches only the listener registered for that file.
     */
    public void onSuccess(AppContentStruct.ManifestFileName fileName, boolean isLocal) {
        AppContentListener listener = listeners.get(fileName);
        if (listener != null) {
            listener.onAppContentSuccess(isLocal);
        }
    }

    /**
     * Every listener receives every failure, so each listener must filter by type.
     */
    public void onFailed(AppContentListener.AppContentFailedType appContentFailedType, String error) {
        for (AppContentStruct.ManifestFileName fileName : listeners.keySet()) {
            AppContentListener listener = listeners.get(fileName);
            if (listener != null) {
                listener.onAppContentFailed(appContentFailedType, error);
            }
        }
    }

    public long getFetchTimeoutInSeconds() {
        return mFetchTimeoutInSeconds;
    }

    public void setFetchTimeoutInSeconds(long fetchTimeoutInSeconds) {
        this.mFetchTimeoutInSeconds = fetchTimeoutInSeconds;
    }

    public void updateAppContent() {
        update(false);
    }

    public void updateAppContent(AppContentStruct.ManifestFileName fileName) {
        update(fileName, false);
    }

    /**
     * Reached only through the timer's reflective call. It marks the refresh as timer-driven so
     * that an unchanged version ends silently.
     */
    private void update() {
        update(true);
    }

    private void update(boolean isTimer) {
        update(null, isTimer);
    }

    /**
     * Records the current time under "lastTimestamp" before the fetch starts; this needs
     * initAppContentHelper to have set mPreferences.
     */
    private void update(AppContentStruct.ManifestFileName fileName, boolean isTimer) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong("lastTimestamp", System.currentTimeMillis());
        editor.apply();
        fetchVersion(fileName, isTimer);
    }

    private void fetchVersion(AppContentStruct.ManifestFileName fileName, boolean isTimer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Two counts: one for the remote fetch and one for the local side. The local count
                // drops at once when the manifest is already in memory, otherwise when the asset
                // read finishes.
                CountDownLatch latch = new CountDownLatch(2);
                // Single-element arrays let the anonymous callbacks assign results. An empty
                // JSONObject left here means that side produced nothing.
                JSONObject[] remoteJSONArray = new JSONObject[]{new JSONObject()};
                JSONObject[] localJSONArray = new JSONObject[]{new JSONObject()};
                AppContentFetcher.fetchRemoteFile("", "version.manifest", new AppContentFetcherCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.has("data")) {
                                remoteJSONArray[0] = new JSONObject(jsonObject.getString("data"));
                            }
                        } catch (Exception exception) {
                            Logger.logE(exception);
                        }
                        latch.countDown();
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        Logger.logE(errorMessage);
                        latch.countDown();
                    }
                });
                if (mVersionJson.length() > 0) {
                    latch.countDown();
                    localJSONArray[0] = mVersionJson;
                } else {
                    AppContentFetcher.fetchLocalFile("version.manifest", new AppContentFetcherCallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            try {
                                if (jsonObject.has("data")) {
                                    localJSONArray[0] = new JSONObject(jsonObject.getString("data"));
                                }
                            } catch (Exception exception) {
                                Logger.logE(exception);
                            }
                            latch.countDown();
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                            Logger.logE(errorMessage);
                            latch.countDown();
                        }
                    });
                }
                try {
                    // Blocks this worker thread until both sides have counted down, including the
                    // asynchronous OkHttp callback.
                    latch.await();
                    if (remoteJSONArray[0].length() > 0) {
                        // Same version on both sides means there is nothing new. getString throws
                        // if "version" is missing, and the catch below reports that as a
                        // version-manifest failure.
                        if (localJSONArray[0].length() > 0 && remoteJSONArray[0].getString("version").equals(localJSONArray[0].getString("version"))) {
                            // A timer refresh with an unchanged version ends here with no listener
                            // callbacks at all.
                            if (isTimer) {
                                return;
                            }
                            // On the first load in this process, the files cached on disk are
                            // published. On later loads, each file's listener is told the local
                            // copy is current.
                            if (mVersionJson.length() == 0) {
                                mVersionJson = localJSONArray[0];
                                loadLocalAppContentInfo();
                            } else {
                                for (AppContentStruct.ManifestFileName fileNameToNotify : AppContentStruct.ManifestFileName.values()) {
                                    onSuccess(fileNameToNotify, true);
                                }
                            }
                            // When the project manifest is already in memory, listeners also get
                            // success notifications and then a single onFinish.
                            if (mProjectJson.length() != 0) {
                                for (AppContentStruct.ManifestFileName fileNameToNotify : AppContentStruct.ManifestFileName.values()) {
                                    onSuccess(fileNameToNotify, true);
                                }
                                onFinish();
                            }
                            return;
                        } else {
                            // New or changed version: the remote manifest is cached on disk and in
                            // memory, then its remoteManifestUrl is followed to the project
                            // manifest.
                            DataUtility.writeAssetFile(APP_CONTENT_DIR, "version.manifest", remoteJSONArray[0].toString());
                            mVersionJson = remoteJSONArray[0];
                        }
                        fetchProject(mVersionJson.getString("remoteManifestUrl"), fileName, isTimer);
                    } else if (localJSONArray[0].length() > 0) {
                        if (mVersionJson.length() == 0) {
                            mVersionJson = localJSONArray[0];
                            fetchProject(mVersionJson.getString("remoteManifestUrl"), fileName, isTimer);
                        } else {
                            onFinish();
                        }
                    } else {
                        // Neither the remote nor the local version manifest could be read.
                        onFailed(AppContentListener.AppContentFailedType.CHECK_VERSION_MANIFEST_FAILED, "Network error");
                    }
                } catch (Exception e) {
                    Logger.logE(e);
                    onFailed(AppContentListener.AppContentFailedType.CHECK_VERSION_MANIFEST_FAILED, e.toString());
                }
            }
        }).start();
    }

    private void fetchProject(String projectURL, AppContentStruct.ManifestFileName fileName, boolean isTimer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Same two-sided latch pattern as fetchVersion, applied to the project manifest.
                CountDownLatch latch = new CountDownLatch(2);
                JSONObject[] remoteJSONArray = new JSONObject[]{new JSONObject()};
                JSONObject[] localJSONArray = new JSONObject[]{new JSONObject()};
                AppContentFetcher.fetchRemoteFile(projectURL, new AppContentFetcherCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            if (jsonObject.has("data")) {
                                remoteJSONArray[0] = new JSONObject(jsonObject.getString("data"));
                            }
                        } catch (Exception exception) {
                            Logger.logE(exception);
                        }
                        latch.countDown();
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        Logger.logE(errorMessage);
                        latch.countDown();
                    }
                });
                if (mProjectJson.length() > 0) {
                    latch.countDown();
                    localJSONArray[0] = mProjectJson;
                } else {
                    AppContentFetcher.fetchLocalFile("project.manifest", new AppContentFetcherCallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            try {
                                if (jsonObject.has("data")) {
                                    localJSONArray[0] = new JSONObject(jsonObject.getString("data"));
                                }
                            } catch (Exception exception) {
                                Logger.logE(exception);
                            }
                            latch.countDown();
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                            Logger.logE(errorMessage);
                            latch.countDown();
                        }
                    });
                }
                try {
                    latch.await();
                    if (remoteJSONArray[0].length() > 0) {
                        if (localJSONArray[0].length() > 0) {
                            // Equal versions with a project manifest already in memory finish
                            // without downloading. If nothing is in memory yet, the cached copy is
                            // adopted and the files are still downloaded in analysisProjectJson.
                            if (remoteJSONArray[0].getString("version").equals(localJSONArray[0].getString("version"))) {
                                if (mProjectJson.length() != 0) {
                                    onFinish();
                                    return;
                                } else {
                                    mProjectJson = localJSONArray[0];
                                }
                            } else {
                                // A changed version, or a remote manifest with no local one,
                                // replaces both the disk cache and the in-memory copy.
                                DataUtility.writeAssetFile(APP_CONTENT_DIR, "project.manifest", remoteJSONArray[0].toString());
                                mProjectJson = remoteJSONArray[0];
                            }
                        } else {
                            DataUtility.writeAssetFile(APP_CONTENT_DIR, "project.manifest", remoteJSONArray[0].toString());
                            mProjectJson = remoteJSONArray[0];
                        }
                    } else if (localJSONArray[0].length() > 0) {
                        // Offline: the in-memory manifest is kept if present, otherwise the cached
                        // one is used.
                        if (mProjectJson.length() == 0) {
                            mProjectJson = localJSONArray[0];
                        }
                    } else {
                        onFailed(AppContentListener.AppContentFailedType.CHECK_PROJECT_MANIFEST_FAILED, "Network error");
                        return;
                    }
                    // Every path that reaches this line has a non-empty project manifest in
                    // memory.
                    analysisProjectJson(fileName, isTimer);
                } catch (Exception e) {
                    Logger.logE(e);
                    onFailed(AppContentListener.AppContentFailedType.CHECK_PROJECT_MANIFEST_FAILED, e.toString());
                }
            }
        }).start();
    }

    private void analysisProjectJson(AppContentStruct.ManifestFileName fileName, boolean isTimer) {
        if (mProjectJson.length() == 0) {
            onFailed(AppContentListener.AppContentFailedType.CHECK_PROJECT_MANIFEST_FAILED, "Network error");
            return;
        }
        try {
            // Without "assets" nothing is downloaded and no callback or finish is sent.
            if (mProjectJson.has("assets")) {
                JSONObject assetsJSONObject = mProjectJson.getJSONObject("assets");
                if (!mProjectJson.has("packageUrl")) {
                    onFailed(AppContentListener.AppContentFailedType.CHECK_PROJECT_MANIFEST_FAILED, "Project.manifest has no  packageUrl");
                    return;
                }
                // Single-file refresh: only that file is downloaded, even if "assets" does not
                // list it. The method returns as soon as the request is queued and never calls
                // onFinish.
                if (fileName != null) {
                    AppContentFetcher.fetchRemoteFile(mProjectJson.getString("packageUrl") + "/" + fileName.getFileName(), new AppContentFetcherCallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            try {
                                if (jsonObject.has("data")) {
                                    JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                                    DataUtility.writeAssetFile(APP_CONTENT_DIR, fileName.getFileName(), jsonArray.toString());
                                    saveAppContentInfo(fileName, jsonArray, false);
                                }
                            } catch (Exception exception) {
                                AppContentHelper.getInstance().onFailed(AppContentListener.AppContentFailedType.CHECK_PROJECT_MANIFEST_FAILED, "download " + fileName.getFileName() + " failed");
                                Logger.logE(exception);
                            }
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                            // Failure is broadcast first, then an empty array is stored and
                            // cached. For example, the announcements listener then reads "[]",
                            // which is not empty, so it reports success after the failure.
                            AppContentHelper.getInstance().onFailed(AppContentListener.AppContentFailedType.CHECK_PROJECT_MANIFEST_FAILED, errorMessage);
                            Logger.logE(errorMessage);
                            JSONArray jsonArray = new JSONArray();
                            DataUtility.writeAssetFile(APP_CONTENT_DIR, fileName.getFileName(), jsonArray.toString());
                            saveAppContentInfo(fileName, jsonArray, false);
                        }
                    });
                    return;
                }
                // The latch is sized to the number of enum values, and each branch of the loop
                // counts down once for its file.
                CountDownLatch latch = new CountDownLatch(AppContentStruct.ManifestFileName.values().length);
                for (AppContentStruct.ManifestFileName fileNameFor : AppContentStruct.ManifestFileName.values()) {
                    // Timer runs skip the excluded files but still count them down, otherwise
                    // await would never return.
                    if (isTimer && Arrays.asList(excludePollingFileArray).contains(fileNameFor.getFileName())) {
                        // excluded files still count toward the latch
                        latch.countDown();
                        continue;
                    }
                    // A file listed in "assets" is downloaded from packageUrl/fileName. An
                    // unlisted file is cleared to an empty array on disk and in the store.
                    if (assetsJSONObject.has(fileNameFor.getFileName())) {
                        AppContentFetcher.fetchRemoteFile(mProjectJson.getString("packageUrl") + "/" + fileNameFor.getFileName(), new AppContentFetcherCallback() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                try {
                                    if (jsonObject.has("data")) {
                                        JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                                        DataUtility.writeAssetFile(APP_CONTENT_DIR, fileNameFor.getFileName(), jsonArray.toString());
                                        saveAppContentInfo(fileNameFor, jsonArray, false);
                                    }
                                } catch (Exception exception) {
                                    AppContentHelper.getInstance().onFailed(AppContentListener.AppContentFailedType.CHECK_PROJECT_MANIFEST_FAILED, "download " + fileNameFor.getFileName() + " failed");
                                    Logger.logE(exception);
                                }
                                latch.countDown();
                            }

                            @Override
                            public void onFailed(String errorMessage) {
                                AppContentHelper.getInstance().onFailed(AppContentListener.AppContentFailedType.CHECK_PROJECT_MANIFEST_FAILED, errorMessage);
                                Logger.logE(errorMessage);
                                JSONArray jsonArray = new JSONArray();
                                DataUtility.writeAssetFile(APP_CONTENT_DIR, fileNameFor.getFileName(), jsonArray.toString());
                                saveAppContentInfo(fileNameFor, jsonArray, false);
                                latch.countDown();
                            }
                        });
                    } else {
                        JSONArray jsonArray = new JSONArray();
                        DataUtility.writeAssetFile(APP_CONTENT_DIR, fileNameFor.getFileName(), jsonArray.toString());
                        saveAppContentInfo(fileNameFor, jsonArray, false);
                        latch.countDown();
                    }
                }
                // Waits for every download callback, then sends one onFinish to all listeners.
                latch.await();
                onFinish();
            }
        } catch (Exception e) {
            Logger.logE(e);
            onFailed(AppContentListener.AppContentFailedType.CHECK_PROJECT_MANIFEST_FAILED, e.toString());
        }
    }

    /*
     * Loads the cached manifest files; a missing file is still reported as success.
     */
    private void loadLocalAppContentInfo() {
        // Each cached file that parses is published with isLocal true. A parse failure is only
        // logged, and that file gets no callback.
        for (AppContentStruct.ManifestFileName fileName : AppContentStruct.ManifestFileName.values()) {
            String assetString = DataUtility.readAssetFile("app-content/" + fileName.getFileName());
            if (assetString != null) {
                try {
                    JSONArray jsonArray = new JSONArray(assetString);
                    saveAppContentInfo(fileName, jsonArray, true);
                } catch (Exception e) {
                    Logger.logE(e);
                }
            } else {
                onSuccess(fileName, true);
            }
        }
        onFinish();
    }

    private void saveAppContentInfo(AppContentStruct.ManifestFileName fileName, JSONArray jsonArray, boolean isLocal) {
        // The value is stored before notifying, so a listener that reads AppContentStruct inside
        // onAppContentSuccess sees the new text.
        AppContentStruct.getInstance().setManifestFile(fileName, jsonArray.toString());
        onSuccess(fileName, isLocal);
    }
}
