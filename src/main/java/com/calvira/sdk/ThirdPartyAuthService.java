/*
 * Gives the base binder class the ThirdPartyAuthInterface type and a converter that turns a raw
 * IBinder into that interface through its generated Stub. The constructor only logs.
 */
package com.calvira.sdk;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder wrapper for the third-party authorization service interface.
 */
public class ThirdPartyAuthService extends ServiceBinderBase<ThirdPartyAuthInterface> {

    private static final String TAG = "com.calvira.sdk.x7";

    public ThirdPartyAuthService() {
        LogUtils.d(TAG, "ThirdPartyAuthorizationServiceInterface created");
    }

    @Override
    public Class<ThirdPartyAuthInterface> getInterfaceClass() {
        return ThirdPartyAuthInterface.class;
    }

    @Override
    public IInterface asInterface(final IBinder iBinder) {
        return ThirdPartyAuthInterface.Stub.asInterface(iBinder);
    }
}
