/*
 * Token and topic calls pass straight to PushMessaging. Local notifications are alarms that fire
 * LocalPushReceiver, carrying the id, title and content in the intent. setLocalPush and
 * deleteLocalPush build their PendingIntent the same way, with the id as request code, so a cancel
 * matches the alarm set under that id. The topic methods are public but are not part of
 * InterfacePush.
 */
package com.belsalix.xsdk.plugins;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belsalix.xsdk.InterfacePush;
import com.belsalix.xsdk.plugins.stub.PushMessaging;

import java.util.Hashtable;

/**
 * Push token and topics through the push messaging service, and local notifications scheduled
 * with AlarmManager. setLocalPush reads id (number), title, content and delay (seconds from now);
 * deleteLocalPush reads id.
 */
public class PushAdapter implements InterfacePush {
    private static final String PLUGIN_NAME = "push";
    private final Context mContext;
    private final PushMessaging mMessaging;

    public PushAdapter(Context context) {
        mContext = context;
        mMessaging = new PushMessaging(context);
    }

    @Override
    public String getToken() {
        return mMessaging.getToken();
    }

    public void setSubscribeToTopic(String topic) {
        mMessaging.subscribeToTopic(topic);
    }

    public void removeSubscribeToTopic(String topic) {
        mMessaging.unsubscribeFromTopic(topic);
    }

    @Override
    public void setLocalPush(Hashtable<String, Object> info) {
        int id = intValue(info.get("id"));
        // Widened to long before multiplying, so delay * 1000 stays exact: 3600 seconds gives
        // 3,600,000 ms after now.
        long delay = intValue(info.get("delay"));
        Intent intent = new Intent(mContext, LocalPushReceiver.class);
        intent.putExtra(LocalPushReceiver.EXTRA_ID, id);
        intent.putExtra(LocalPushReceiver.EXTRA_TITLE, stringValue(info.get("title")));
        intent.putExtra(LocalPushReceiver.EXTRA_CONTENT, stringValue(info.get("content")));
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Setting again with the same id replaces the earlier alarm, because AlarmManager cancels
        // any alarm already set for an equal PendingIntent.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000, pendingIntent(id, intent));
    }

    @Override
    public void deleteLocalPush(Hashtable<String, Object> info) {
        int id = intValue(info.get("id"));
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // The fresh Intent has no extras, but PendingIntent matching ignores extras, so it equals
        // the one set under this id. The notification is cancelled too, in case it has already
        // been shown.
        alarmManager.cancel(pendingIntent(id, new Intent(mContext, LocalPushReceiver.class)));
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }

    private PendingIntent pendingIntent(int id, Intent intent) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // FLAG_UPDATE_CURRENT makes an existing PendingIntent for this id take the newest title
        // and content.
        return PendingIntent.getBroadcast(mContext, id, intent, flags);
    }

    /**
     * Accepts a Number or numeric text; null or unparsable text gives 0. For example, "30" gives
     * 30, "abc" and " 30" give 0, and 2.9 gives 2.
     */
    private static int intValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Missing values become "" rather than null in the extras.
     */
    private static String stringValue(Object value) {
        return value == null ? "" : value.toString();
    }
}
