package com.calvira.sdk;

import android.os.IBinder;
import android.os.IInterface;

/**
 * The third-party authorization service's binder interface.
 */
public interface ThirdPartyAuthInterface extends IInterface {

    String DESCRIPTOR = "com.calvira.sdk.ThirdPartyAuthInterface";

    abstract class Stub {
        /**
         * The local implementation behind the binder, or null when it lives in another process.
         */
        public static ThirdPartyAuthInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ThirdPartyAuthInterface ? (ThirdPartyAuthInterface) local : null;
        }
    }
}
