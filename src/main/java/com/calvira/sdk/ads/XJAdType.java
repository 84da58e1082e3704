package com.calvira.sdk.ads;

/**
 * Ad kinds the game can register, show and hide.
 */
public enum XJAdType {
    AD_TYPE_BANNER,
    AD_TYPE_INTERSTITIAL,
    AD_TYPE_REWARD_VIDEO
}
