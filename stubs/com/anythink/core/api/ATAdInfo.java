// Stand-in for the TopOn (AnyThink) ads SDK's ATAdInfo (an ad service, published only on TopOn's
// own repository): what is known about the ad shown. The placeholder ad of this stand-in earns
// nothing.
package com.anythink.core.api;

public class ATAdInfo {

    private final String mPlacementId;

    public ATAdInfo(String placementId) {
        mPlacementId = placementId;
    }

    public Double getPublisherRevenue() {
        return 0.0;
    }

    public double getEcpm() {
        return 0.0;
    }

    public String getCurrency() {
        return "USD";
    }

    public String getAdNetworkType() {
        return "Network";
    }

    public String getNetworkPlacementId() {
        return mPlacementId;
    }

    @Override
    public String toString() {
        return "{\"network_placement_id\":\"" + mPlacementId + "\",\"adsource_price\":0.0,\"currency\":\"USD\"}";
    }
}
