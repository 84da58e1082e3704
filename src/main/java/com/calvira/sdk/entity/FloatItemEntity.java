package com.calvira.sdk.entity;

import android.text.TextUtils;

import com.calvira.sdk.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatItemEntity {

    public int type;
    public int status; // 启用状态
    public String sort;
    public String multilingual; // 多语言名称 JSON
    public String dictKey;
    public String dictName;
    public String icon; // 图标地址
    public String url; // 跳转链接


    /**
     * Returns "" when multilingual is null or empty, or when it has no entry for the SdkConfig.language
     * key. Malformed JSON is rethrown unchecked, so callers must catch RuntimeException.
     */
    public String getLocalName() {
        if (TextUtils.isEmpty(multilingual)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(multilingual);
            return jsonObject.optString(SdkConfig.language);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }



}
