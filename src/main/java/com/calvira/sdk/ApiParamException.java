/*
 * Auth exception for an API parameter that was not set, always tagged ERROR_BAD_API_PARAM.
 */
package com.calvira.sdk;

/**
 * 参数未赋值
 */
public class ApiParamException extends AuthException {

    private static final long serialVersionUID = -6744534043432690103L;

    public ApiParamException(String reason) {
        super(reason, ErrorCode.ERROR_BAD_API_PARAM);
    }

}
