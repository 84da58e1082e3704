/*
 * Adapts the verification service to the plugin interface: verify hands a listener to the service,
 * and when the service answers, the token is kept for later reads and result code 2 goes to
 * PluginWrapper.
 */
package com.belsalix.xsdk.plugins;

import android.content.Context;

import com.belsalix.xsdk.InterfaceVerification;
import com.belsalix.xsdk.PluginWrapper;
import com.belsalix.xsdk.plugins.stub.VerificationService;

/**
 * Real-name verification through the verification service. verify reports 2 with the token kept
 * for getVerificationToken; the token is "" until then.
 */
public class VerificationAdapter implements InterfaceVerification {
    private static final String PLUGIN_NAME = "verification";
    private final VerificationService mService = new VerificationService();
    private String mToken = "";

    public VerificationAdapter(Context context) {
    }

    @Override
    public boolean isSupportVerify() {
        return true;
    }

    @Override
    public void verify() {
        mService.verify(new VerificationService.Listener() {
            @Override
            public void onVerified(String token) {
                // Stored before the result is reported, so a getVerificationToken call made while
                // handling that result already returns the new token.
                mToken = token;
                PluginWrapper.onActionResult(VerificationAdapter.this, 2, "verify success");
            }
        });
    }

    @Override
    public String getVerificationToken() {
        return mToken;
    }

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }
}
