package com.calvira.sdk;

import java.nio.charset.StandardCharsets;

/**
 * The bytes that end an APK carrying a channel comment.
 */
public class ZipMagic {

    public static final byte[] MAGIC = "XJCHANNEL".getBytes(StandardCharsets.US_ASCII);
}
