package com.calvira.sdk.exception;

/**
 * Login failure handed to the game (code 20004 for a failed login).
 */
public class XJLoginException extends BaseXJException {

    public XJLoginException(int errorCode, String message) {
        super(errorCode, message);
    }
}
