package com.calvira.sdk.callback;

/**
 * Result of a role submit.
 */
public interface SubmitUserRoleCallBack {

    void onSubmitSuccess();

    void onSubmitFailed();
}
