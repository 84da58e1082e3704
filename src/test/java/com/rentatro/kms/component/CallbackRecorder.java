package com.rentatro.kms.component;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the game's ComponentCallback (the bridge's router) and records every call.
 */
public class CallbackRecorder implements InvocationHandler {
    private final List<String> names = new CopyOnWriteArrayList<>();
    private final List<Object[]> args = new CopyOnWriteArrayList<>();

    public final ComponentCallback callback = (ComponentCallback) Proxy.newProxyInstance(
            ComponentCallback.class.getClassLoader(), new Class<?>[]{ComponentCallback.class}, this);

    @Override
    public Object invoke(Object proxy, Method method, Object[] a) {
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == a[0]
                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "CallbackRecorder";
        }
        names.add(method.getName());
        args.add(a == null ? new Object[0] : a);
        return null;
    }

    public boolean has(String name) {
        return names.contains(name);
    }

    /** Arguments of the last call of that name, or null when there was none. */
    public Object[] args(String name) {
        int i = names.lastIndexOf(name);
        return i < 0 ? null : args.get(i);
    }
}
