/*
 * Passes each scene straight to a RiskControlService built with the same Context and returns its
 * answer unchanged.
 */
package com.belsalix.xsdk.plugins;

import android.content.Context;

import com.belsalix.xsdk.InterfaceRiskControl;
import com.belsalix.xsdk.plugins.stub.RiskControlService;

/**
 * Hands out the risk control service's result for a scene, as JSON text.
 */
public class RiskControlAdapter implements InterfaceRiskControl {
    /**
     * The key AgentManger files this plugin under.
     */
    private static final String PLUGIN_NAME = "riskcontrol";
    private final RiskControlService mService;

    public RiskControlAdapter(Context context) {
        mService = new RiskControlService(context);
    }

    @Override
    public String getRiskControlResult(String scene) {
        return mService.evaluate(scene);
    }

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }
}
