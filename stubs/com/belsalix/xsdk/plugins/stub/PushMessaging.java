// Stand-in for the cloud push messaging service behind the xsdk push plugin (token registration
// and topic subscriptions). It hands out one registration token per install and keeps the
// subscribed topics on the device; no message is ever delivered from a server.
package com.belsalix.xsdk.plugins.stub;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushMessaging {
    private static final String PREFS = "xsdk_push_messaging";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOPICS = "topics";

    private final SharedPreferences mPrefs;

    public PushMessaging(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The registration token of this install, made on first use.
     */
    public synchronized String getToken() {
        String token = mPrefs.getString(KEY_TOKEN, "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            mPrefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    public synchronized void subscribeToTopic(String topic) {
        Set<String> topics = getTopics();
        topics.add(topic);
        mPrefs.edit().putStringSet(KEY_TOPICS, topics).apply();
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        Set<String> topics = getTopics();
        topics.remove(topic);
        mPrefs.edit().putStringSet(KEY_TOPICS, topics).apply();
    }

    public synchronized Set<String> getTopics() {
        return new HashSet<String>(mPrefs.getStringSet(KEY_TOPICS, new HashSet<String>()));
    }
}
