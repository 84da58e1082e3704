package com.rentatro.kms.component.appmanager.appcontent;

import org.json.JSONObject;

/**
 * onSuccess receives the raw file text under the key "data".
 */
interface AppContentFetcherCallback {
    /**
     * Call onFailed when get the file failed.
     */
    void onFailed(String message);

    /**
     * Call onSuccess when get the file successfully.
     */
    void onSuccess(JSONObject jsonObject);
}
