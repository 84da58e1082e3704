package com.calvira.sdk.util.common;

/**
 * Result of GetOAIDHelperNew: the OAID ("" when it can't be had) and whether ad tracking is
 * limited.
 */
public interface OnGetOAIResultListener {
    void onGetODIDResult(String oaid, boolean isLimited);
}
