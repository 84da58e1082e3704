/*
 * Starts a view intent for the address so whichever app handles it opens the page; on a device
 * with no such app, the failure is only logged.
 */
package com.calvira.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens a web address in the device's browser.
 */
public class BrowserUtil {

    public static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e("BrowserUtil", "no browser for " + url, e);
        }
    }
}
