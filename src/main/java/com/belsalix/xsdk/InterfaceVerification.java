package com.belsalix.xsdk;

/**
 * A verification plugin. verify reports through PluginWrapper.onActionResult: 2 verified (the
 * token is then available), anything else a failure.
 */
public interface InterfaceVerification {
    boolean isSupportVerify();

    void verify();

    String getVerificationToken();

    String getPluginName();
}
