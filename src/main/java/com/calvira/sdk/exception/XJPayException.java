package com.calvira.sdk.exception;

/**
 * Payment failure handed to the game: 10002 no products, 10003 product not found.
 */
public class XJPayException extends BaseXJException {

    public XJPayException(int errorCode) {
        super(errorCode, "pay error code:" + errorCode);
    }

    public XJPayException(int errorCode, String message) {
        super(errorCode, message);
    }
}
