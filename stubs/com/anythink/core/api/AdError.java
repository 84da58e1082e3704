// Stand-in for the TopOn (AnyThink) ads SDK's AdError (an ad service, published only on TopOn's
// own repository): why an ad failed to load or show.
package com.anythink.core.api;

public class AdError {

    private final String mCode;
    private final String mDesc;

    public AdError(String code, String desc) {
        mCode = code;
        mDesc = desc;
    }

    public String getFullErrorInfo() {
        return "code:[ " + mCode + " ]desc:[ " + mDesc + " ]";
    }
}
