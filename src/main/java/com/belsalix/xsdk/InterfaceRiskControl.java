package com.belsalix.xsdk;

/**
 * A risk control plugin.
 */
public interface InterfaceRiskControl {
    String getRiskControlResult(String scene);

    String getPluginName();
}
