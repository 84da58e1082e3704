/*
 * Login outcome listener, one method for success, one for failure.
 */
package com.belsalix.xsdk;

public interface ILoginCallback {
    void onSucceeded(int code, String msg);

    void onFailed(int code, String msg);
}
