package com.calvira.sdk.util.common;

import android.content.Context;
import android.util.Log;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads files shipped in the app's assets.
 */
public class FileUtil {

    /**
     * @return the whole asset as UTF-8 text, or "" when it can't be read
     */
    public static String getKeyFromAssets(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e("FileUtil", "can't read asset " + assetName, e);
            return "";
        }
    }
}
