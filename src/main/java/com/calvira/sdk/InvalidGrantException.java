package com.calvira.sdk;

/**
 * Exception for an invalid authorization grant.
 */
public class InvalidGrantException extends AuthException {

    /**
     * Serial version UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Always carries ERROR_INVALID_GRANT; only the message varies.
     */
    public InvalidGrantException(final String errorMsg) {
        super(errorMsg, AuthException.ErrorCode.ERROR_INVALID_GRANT);
    }
}
