/*
 * A static, simpler OAID lookup: it resolves the MSA listener interface and MdidSdkHelper by name,
 * wraps a handler in a dynamic proxy and calls the three-argument InitSdk, returning its code. The
 * OAID itself arrives later through the proxy callback, which passes it to the caller's
 * one-argument listener.
 */
package com.calvira.sdk.util.common;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * oaid获取工具类
 */
public class GetOAIdHelper {
    /**
     * Returns 0 when a class or method is missing or InitSdk throws, because errCode keeps its
     * initial value. Only the four reflective checked exceptions are caught; runtime exceptions
     * reach the caller.
     */
    public static int getOAID(Context c, final OnGetOAIResultListener listener) {
        Class idsManager;
        int errCode = 0;
        try {
            Class callback = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");

            //实例化适配器
            Object proxy = Proxy.newProxyInstance(callback.getClassLoader(), new Class[]{callback}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        // The supplier is always taken from the second callback argument; a
                        // missing getOAID method or a null argument reports the string unknown
                        // instead.
                        Object supplier = args[1];
                        Method idSupplierMethod = supplier.getClass().getMethod("getOAID");
                        String oaid = (String) idSupplierMethod.invoke(args[1]);
                        if (listener != null) {
                            listener.onGetODIDResult(oaid);
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onGetODIDResult("unknown");
                        }
                    }
                    return null;
                }
            });

            //调用sdk
            Method initSdk;
            long start = System.currentTimeMillis();
            idsManager = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            initSdk = idsManager.getMethod("InitSdk", Context.class, boolean.class, callback);
            errCode = (int) initSdk.invoke(null, c, true, proxy);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return errCode;
    }

    /**
     * 获取oaid结果回调
     */
    public interface OnGetOAIResultListener {
        /**
         * Single-argument callback that carries no limit flag.
         */
        void onGetODIDResult(String oaid);
    }
}
