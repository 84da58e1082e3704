package com.calvira.sdk;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Base of a bound service's client: the service's interface and its conversion from the binder.
 */
public abstract class ServiceBinderBase<T extends IInterface> {

    public abstract Class<T> getInterfaceClass();

    public abstract IInterface asInterface(IBinder iBinder);
}
