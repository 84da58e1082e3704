package com.calvira.sdk.ads;

import com.calvira.sdk.exception.BaseXJException;

/**
 * Ad error: 40001 place not configured, 40004 load failed, 40005 display failed.
 */
public class AdsException extends BaseXJException {

    public AdsException(int code, String message) {
        super(code, message);
    }
}
