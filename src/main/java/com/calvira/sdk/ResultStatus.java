package com.calvira.sdk;

/**
 * 用于接受SDK结果处理
 */
public enum ResultStatus {

    // 成功
    SUCCESS,

    // 失败
    ERROR,

    // 取消
    CANCEL
}
