/*
 * Network failure exception that adds a second, application-level code to the base error code.
 * When a network-error instance has no message, it supplies a default one.
 */
package com.calvira.sdk.exception;

import android.text.TextUtils;

public class XJNetworkException extends BaseXJException {

    public static final int CODE_NET_ERROR = 20001; //网络错误
    public static final int CODE_APP_CODE_ERROR = 20002; //返回业务参数错误
    public static final int CODE_APP_RESULT_ERROR = 20003; //返回业务数据解析错误
    public static final int CODE_ERROR_SKU_EMPTY = 20003; //商品信息为空

    /**
     * Server-side code, set only by the three-argument constructor; 0 otherwise.
     */
    protected int mAppNetworkCode = 0;

    public XJNetworkException(int errorCode) {
        super(errorCode);
    }

    public XJNetworkException(int errorCode, String message) {
        super(errorCode, message);
    }

    /**
     * A message-only failure is always tagged with the network-error code.
     */
    public XJNetworkException(String message){
        super(message);
        this.mErrorCode = CODE_NET_ERROR;
    }

    public XJNetworkException(int errorCode, int appNetworkCode, String message) {
        super(message);
        this.mErrorCode = errorCode;
        this.mAppNetworkCode = appNetworkCode;
    }

    public int getAppNetworkCode() {
        return mAppNetworkCode;
    }

    @Override
    public String getMessage() {
        String result = super.getMessage();
        // TextUtils.isEmpty is true for both null and "", so either one triggers the fallback
        // text. Other codes return their message unchanged.
        if(this.mErrorCode == CODE_NET_ERROR && TextUtils.isEmpty(result)){
            return "请求失败，请检测网络是否正常";
        }
        return result;
    }
}
