package com.calvira.sdk.ads;

/**
 * What the ad network reports about a shown ad.
 */
public class XJRewardItem {
    public Double amount;
    public double ecpm;
    public String currency;
    public String type;
    public String placementId;
    public String networkPlatform;
}
