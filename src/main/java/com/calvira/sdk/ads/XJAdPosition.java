package com.calvira.sdk.ads;

/**
 * Where a banner goes: the screen edge and its size in pixels.
 */
public class XJAdPosition {
    public XJAdGravity gravity;
    public int width;
    public int height;
}
