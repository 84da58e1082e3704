/*
 * Exception for the sign-in flow that carries an ErrorCode kind beside the message.
 */
package com.calvira.sdk;

/**
 * Failure of an authorization request, with its kind.
 */
public class AuthException extends Exception {

    private static final long serialVersionUID = 1L;

    public enum ErrorCode {
        ERROR_BAD_PARAM,
        ERROR_BAD_API_PARAM,
        ERROR_INVALID_GRANT,
        ERROR_SERVER_REPSONSE
    }

    /**
     * Set by both constructors and never changed; whatever the caller passes, including null, is
     * what getErrorCode returns.
     */
    private final ErrorCode errorCode;

    public AuthException(String message, ErrorCode errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public AuthException(String message, Throwable cause, ErrorCode errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
