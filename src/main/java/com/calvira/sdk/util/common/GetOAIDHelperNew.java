/*
 * Obtains the device OAID through an MSA identifier SDK that is loaded by reflection, and reports
 * it to a listener. getOAID can first load a native library. It then finds the SDK's listener
 * interface and MdidSdkHelper by class name, tries the certificate step, and calls InitSdk with a
 * dynamic proxy. That proxy's handler reads the OAID and the limit flag from the callback's
 * supplier argument. mOAIDType is chosen while the SDK is probed and is shared with the handler,
 * where it decides which callback argument holds the supplier. Most failure paths report an empty
 * string with isLimited false through the listener instead of throwing.
 */
package com.calvira.sdk.util.common;

import android.content.Context;
import android.text.TextUtils;

import com.calvira.sdk.SdkLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class GetOAIDHelperNew {
    /**
     * Native library name passed to System.loadLibrary before the SDK is touched; an empty or null
     * value skips loading.
     */
    private String mOaidLibraryString;
    /**
     * Asset file name handed to FileUtil.getKeyFromAssets, whose result is passed to InitCert.
     */
    private String mAssetFileName;
    private OnGetOAIResultListener mListener;
    /**
     * Set while getOAID probes the SDK: TYPE_1_0_0 when only the older interface name resolves,
     * TYPE_1_0_26 after InitCert is found and returns normally, otherwise it stays TYPE_1_0_25.
     */
    OAIDType mOAIDType = OAIDType.TYPE_1_0_25;

    public GetOAIDHelperNew(String assetFileName, String oaidLibraryString){
        mAssetFileName = assetFileName;
        mOaidLibraryString = oaidLibraryString;
    }

    /**
     * msa 回调的动态代理，从回调参数中读取 oaid 和 isLimited。
     */
    private InvocationHandler mInvocationHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
            // Runs for any method called on the proxy, on whatever thread the SDK uses for the
            // call, so the listener may be invoked off the main thread.
            SdkLogger.getInstance().info("msa回调成功"+ mOaidLibraryString);
            try {
                // With TYPE_1_0_26 the supplier is the first callback argument; for the other
                // types it is the second.
                Object supplier = mOAIDType == OAIDType.TYPE_1_0_26 ? objects[0] : objects[1];
                Method idSupplierMethod = supplier.getClass().getMethod("getOAID");
                String oaid = (String) idSupplierMethod.invoke(supplier);

                // isLimited stays false when the supplier has no isLimited method or the call
                // fails; the OAID is still reported.
                boolean isLimited = false;
                try {
                    Method isLimitMethod = supplier.getClass().getMethod("isLimited");
                    isLimited = (boolean) isLimitMethod.invoke(supplier);
                }catch (Exception e){ }
                setOaid(oaid,isLimited);
                SdkLogger.getInstance().info("获取oaid:"+oaid);
            } catch (Exception e) {
                // Any failure reading the supplier, such as a null supplier or a non-String
                // result, reports an empty OAID.
                setOaid("");
            }
            return null;
        }
    };



    /**
     * With no listener the result is dropped; the one-argument overload below always reports
     * isLimited as false.
     */
    private void setOaid(String oaid,boolean isLimit){
        if(mListener != null) mListener.onGetODIDResult(oaid,isLimit);
    }

    private void setOaid(String oaid){
        if(mListener != null) mListener.onGetODIDResult(oaid,false);
    }

    /**
     * The listener is stored before any check, so even the null-context failure reaches it. Each
     * call replaces the previous listener, so a callback from an earlier request reports to the
     * newest one.
     */
    public void getOAID(Context c, OnGetOAIResultListener listener) {
        mListener = listener;
        SdkLogger.getInstance().info("start MSA!!");
        if (c == null){
            SdkLogger.getInstance().info("context is null! app may be destroyed");
            setOaid("");
            return;
        }

        if (!TextUtils.isEmpty(mOaidLibraryString)) {
            try {
                // UnsatisfiedLinkError is an Error, not an Exception, hence the multi-catch; a bad
                // name ends the request with an empty result.
                System.loadLibrary(mOaidLibraryString);
            } catch (Exception | UnsatisfiedLinkError e) {
                SdkLogger.getInstance().error("OaidLibrary字段异常，请检测");
                setOaid("");
                return;
            }
        }
        //反射获取类信息
        Class supplierListener = null;
        try {
            // The newer package name is tried first. On failure the com.bun.supplier interface is
            // tried and mOAIDType set to TYPE_1_0_0. If neither resolves, supplierListener stays
            // null, the InitSdk block is skipped and no result is reported.
            supplierListener = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
        } catch (Exception e) {
            try {
                supplierListener = Class.forName("com.bun.supplier.IIdentifierListener");
                mOAIDType = OAIDType.TYPE_1_0_0;
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
                SdkLogger.getInstance().error(ex.getMessage() + " MdidSdkHelper构建失败，检测oaid aar包是否引用");
            }
        }

        //加载 MdidSdkHelper
        Class idsManager = null;
        try {
            // Unlike the interface lookup, a missing MdidSdkHelper ends the request with an empty
            // OAID.
            idsManager = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            SdkLogger.getInstance().error(e.getMessage() + " MdidSdkHelper构建失败，检测oaid aar包是否引用");
            setOaid("");
            return;
        }catch (UnsatisfiedLinkError ex){
            ex.printStackTrace();
            SdkLogger.getInstance().error(ex.getMessage() + " MdidSdkHelper构建失败，检测签名文件是否配置");
            setOaid("");
            return;
        }

        //初始化证书
        try {
            // InitCert is looked up as a static (Context, String) method; when absent,
            // NoSuchMethodException is swallowed and mOAIDType keeps its probed value.
            Method initCert = idsManager.getMethod("InitCert", Context.class, String.class);
            if (initCert != null) {
                initCert.invoke(null, c, FileUtil.getKeyFromAssets(c,mAssetFileName));
                // Reached only when invoke returned normally, so a certificate failure leaves the
                // type, and with it the callback argument index, unchanged.
                mOAIDType = OAIDType.TYPE_1_0_26;
            }
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
            SdkLogger.getInstance().error(e.getMessage() + " oaid读取证书失败");
        } catch (InvocationTargetException e) {
            SdkLogger.getInstance().error(e.getMessage() + " oaid读取证书失败");
        }


        if (supplierListener != null) {
            try {
                //实例化适配器
                Object proxy = Proxy.newProxyInstance(supplierListener.getClassLoader(), new Class[]{supplierListener}, mInvocationHandler);
                //调用sdk
                Method initSdk = null;
                long start = System.currentTimeMillis();
                int code = 0;
                try {
                    // Tries the three-argument InitSdk first; if the lookup or the call throws, it
                    // falls back to the six-argument overload with four true flags. A failure
                    // there goes to the outer catch and reports an empty OAID.
                    initSdk = idsManager.getMethod("InitSdk", Context.class, boolean.class, supplierListener);
                    code = (int) initSdk.invoke(null, c, true, proxy);
                }catch (Exception e){
                    initSdk = idsManager.getMethod("InitSdk", Context.class, boolean.class, boolean.class,boolean.class, boolean.class, supplierListener);
                    code = (int) initSdk.invoke(null, c, true,true,true,true, proxy);
                }
                // Measures only the synchronous InitSdk call, not the time until the callback
                // arrives.
                long consume = System.currentTimeMillis() - start;

                // Codes 1008612, 1008613, 1008611, 1008615 and 1008616 report an empty OAID
                // immediately; 1008614, 1008610 and unknown codes only log, leaving the result to
                // the proxy callback.
                if (code == 1008612) {
                    SdkLogger.getInstance().info("不支持的设备");
                    setOaid("");
                } else if (code == 1008613) {
                    SdkLogger.getInstance().info("加载配置文件出错");
                    setOaid("");
                } else if (code == 1008611) {
                    SdkLogger.getInstance().info("不支持的设备厂商");
                    setOaid("");
                } else if (code == 1008615) {
                    SdkLogger.getInstance().info("反射调用出错");
                    setOaid("");
                } else if (code == 1008616) {
                    SdkLogger.getInstance().info("oaid证书异常");
                    setOaid("");
                } else if (code == 1008614) {
                    SdkLogger.getInstance().info("获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程!!!");
                } else if (code == 1008610) {
                    SdkLogger.getInstance().info("oaid INIT_INFO_RESULT_OK");
                } else {
                    SdkLogger.getInstance().info("unknown code of msa init:" + code);
                }
                SdkLogger.getInstance().info("consume time:" + consume + "ms");
                SdkLogger.getInstance().info("return value: " + code);

            } catch (Throwable e) {
                SdkLogger.getInstance().error(e.getMessage());
                e.printStackTrace();
                setOaid("");
            }
        }
    }
}
