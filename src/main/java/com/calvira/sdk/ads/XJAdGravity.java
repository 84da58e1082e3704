package com.calvira.sdk.ads;

/**
 * Screen edge a banner is placed against.
 */
public enum XJAdGravity {
    AD_BANNER_GRAVITY_BOTTOM,
    AD_BANNER_GRAVITY_TOP,
    AD_BANNER_GRAVITY_LEFT,
    AD_BANNER_GRAVITY_RIGHT
}
