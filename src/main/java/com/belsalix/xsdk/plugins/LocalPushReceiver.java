/*
 * Turns the alarm PushAdapter schedules into a notification, taking its id, title and text from
 * the broadcast's extras.
 */
package com.belsalix.xsdk.plugins;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Shows a local notification scheduled by PushAdapter.setLocalPush; tapping it opens the app.
 */
public class LocalPushReceiver extends BroadcastReceiver {
    /**
     * Package-private so PushAdapter, in the same package, writes the extras under these same
     * keys.
     */
    static final String EXTRA_ID = "xsdk_push_id";
    static final String EXTRA_TITLE = "xsdk_push_title";
    static final String EXTRA_CONTENT = "xsdk_push_content";
    private static final String CHANNEL_ID = "xsdk_local_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist from API 26; creating a channel that already exists does not duplicate
        // it, so this can run on every broadcast.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Falls back to a system icon when the app declares none, since a notification needs a
        // small icon.
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_CONTENT))
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch activity the notification is still shown, just with no tap action.
        if (launch != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // FLAG_IMMUTABLE exists from API 23, and newer Android versions require a
            // PendingIntent to state its mutability.
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, flags));
        }
        // Uses the id setLocalPush stored, which lets deleteLocalPush cancel the shown
        // notification by it; a missing extra gives 0.
        manager.notify(intent.getIntExtra(EXTRA_ID, 0), builder.build());
    }
}
