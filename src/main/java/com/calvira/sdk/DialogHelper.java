/*
 * Shows a one-button alert dialog, or logs a warning when no live Activity can host it;
 * showErrorDialog simply forwards to showDialog.
 */
package com.calvira.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Plain message dialogs for pay and order problems. Without a running Activity the message is
 * only logged.
 */
public class DialogHelper {

    public static void showErrorDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        showDialog(context, title, message, listener);
    }

    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        // An alert dialog needs an Activity window, so a non-Activity context or a finishing
        // Activity gets the title and message written to the warning log instead.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            SdkLogger.getLogger(false).logWarning(title + ": " + message);
            return;
        }
        // The OK button runs the given listener, and the dialog closes after the click.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
