/*
 * Base SDK exception carrying an integer error code next to the message. It can be built from a
 * code, a message, both, a JSON error body or another exception. The string constants name the
 * JSON keys it reads and the network messages shown to users.
 */
package com.calvira.sdk.exception;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseXJException extends Exception {

    public static final String JSON_ERROR_CODE = "state";
    public static final String JSON_ERROR_MESSAGE = "errMsg";
    public static final String JSON_ERROR_CONTENT = "errcMsg";

    public static final String NET_CONNECT_ERROR = "您的网络未连接，请先连接网络";
    public static final String TIMEOUT_ERROR = "您的网络不稳定，请确认网络环境后再尝试";
    public static final String REQUEST_ERROR = "请求异常，请联系客服";
    public static final String UNKNOW_ERROR = "您的网络异常，请确认网络环境后再尝试";

    /**
     * Stays 0 when a constructor sets no code.
     */
    protected int mErrorCode = 0;

    public BaseXJException(int errorCode){
        this.mErrorCode = errorCode;
    }

    public BaseXJException(String message) {
        super(message);
    }

    /**
     * Reads the message from "errMsg" and the code from "state". If a key is missing, optString
     * gives an empty string and optInt gives 0.
     */
    public BaseXJException(JSONObject jsonObject){
        super(jsonObject.optString(JSON_ERROR_MESSAGE));
        this.mErrorCode = jsonObject.optInt(JSON_ERROR_CODE);
    }

    /**
     * A JSONException is reported with a fixed parse-error message. Only a wrapped BaseXJException
     * passes its code on; any other cause leaves the code at 0.
     */
    public BaseXJException(Exception e) {
        super(e instanceof JSONException ? "数据解析错误" : e.getMessage());
        if(e instanceof BaseXJException){
            this.mErrorCode = ((BaseXJException) e).getErrorCode();
        }
    }

    public BaseXJException(int errorCode,String message) {
        super(message);
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    public String getSimpleMsg(){
        return this.getMessage();
    }
}
