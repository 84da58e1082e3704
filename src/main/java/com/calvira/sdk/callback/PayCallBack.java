package com.calvira.sdk.callback;

import com.calvira.sdk.exception.XJPayException;

/**
 * The game's payment result callback.
 */
public interface PayCallBack {

    void onSuccess();

    void onFailed(XJPayException e);

    void onCancel();
}
