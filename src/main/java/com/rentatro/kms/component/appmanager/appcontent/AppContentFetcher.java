/*
 * Loads an app-content file, either over HTTP with OkHttp or from the bundled assets, and passes
 * the raw text to an AppContentFetcherCallback inside a JSONObject under the key "data". Remote
 * fetches are asynchronous: the callback runs on OkHttp's worker thread after the method has
 * returned. fetchLocalFile calls back synchronously before it returns. Every kind of failure,
 * including a missing asset or a non-2xx status, reaches the callback as a string through
 * onFailed.
 */
package com.rentatro.kms.component.appmanager.appcontent;

import com.rentatro.kms.component.DataUtility;
import com.rentatro.kms.component.appmanager.AppManagerController;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class AppContentFetcher {

    public static void fetchRemoteFile(String subFolder, String fileName, AppContentFetcherCallback callback) {
        // The URL takes the form base/appId/[subFolder/]fileName. For example, subFolder "" and
        // fileName "version.manifest" give <base>/<appId>/version.manifest.
        String fetchURL = AppManagerController.getAppContentUrl() + "/" + DataUtility.getAppId() + "/";
        if (!subFolder.isEmpty()) {
            fetchURL += subFolder + "/" + fileName;
        } else {
            fetchURL += fileName;
        }
        // Adds the current epoch milliseconds as a query parameter so each request URL differs,
        // which stops caches keyed on the URL from returning an older copy.
        fetchURL = fetchURL + "?t=" + new Date().getTime();
        fetchRemoteFile(fetchURL, callback);
    }

    public static void fetchRemoteFile(String fetchURL, AppContentFetcherCallback callback) {
        // A new client is built for every call.
        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        Request request = new Request.Builder()
                .get()
                .url(fetchURL)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // For a non-2xx status the response is closed and its HTTP status message becomes
                // the failure text.
                if (response.isSuccessful()) {
                    String result = response.body().string();

                    try {
                        JSONObject jsonObject = new JSONObject();
                        // The body is stored as an unparsed string, and callers parse it
                        // themselves. An exception thrown inside callback.onSuccess is caught here
                        // and reported through onFailed.
                        jsonObject.put("data", result);
                        callback.onSuccess(jsonObject);
                    } catch (Exception e) {
                        callback.onFailed(e.toString());
                    }
                } else {
                    response.close();
                    callback.onFailed(response.message());
                }
            }
        });
    }

    public static void fetchLocalFile(String fileName, AppContentFetcherCallback callback) {
        try {
            // The path is relative to the "app-content/" asset folder. A null read and an empty
            // read both report "File not found".
            String assetString = DataUtility.readAssetFile("app-content/" + fileName);
            if (assetString != null && !assetString.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("data", assetString);
                    callback.onSuccess(jsonObject);
                } catch (Exception e) {
                    callback.onFailed(e.toString());
                }
            } else {
                callback.onFailed("File not found");
            }
        } catch (Exception e) {
            callback.onFailed(e.toString());
        }
    }

}
