package com.belsalix.xsdk;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * A payment channel plugin. Results are reported through IAPWrapper.onPayResult: 0 success,
 * 1 fail, 2 cancel.
 */
public interface InterfaceIAP {
    void payForProduct(Hashtable<String, String> info);

    HashMap<String, String> getOrderInfoByOrderNo(String orderNo);

    boolean isSupportFunction(String functionName);

    String getPluginName();
}
