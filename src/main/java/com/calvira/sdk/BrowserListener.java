package com.calvira.sdk;

import android.os.Bundle;

/**
 * Result of a sign-in page: the values of its answer, or the error.
 */
public interface BrowserListener {

    void onSuccess(Bundle result);

    void onError(AuthException e);
}
