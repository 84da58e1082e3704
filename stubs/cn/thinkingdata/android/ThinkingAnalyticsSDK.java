// Replacement for the ThinkingData analytics SDK (no registry serves it): one instance per app id
// keeps the user's ids, the super properties and the dynamic super properties, and merges them
// into every event; user property operations and auto-tracked app events are recorded the same
// way. Each event is delivered to the log (tag "ThinkingAnalytics") and to an in-memory list that
// a run can read (getDeliveredEvents); nothing is sent over the network.
package cn.thinkingdata.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ThinkingAnalyticsSDK {

    private static final String TAG = "ThinkingAnalytics";
    private static final String PREFS = "cn.thinkingdata.android";

    public enum AutoTrackEventType {
        APP_START("ta_app_start"),
        APP_END("ta_app_end"),
        APP_CLICK("ta_app_click"),
        APP_VIEW_SCREEN("ta_app_view"),
        APP_CRASH("ta_app_crash"),
        APP_INSTALL("ta_app_install");

        private final String eventName;

        AutoTrackEventType(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }
    }

    /** Gives extra properties for each auto-tracked event. */
    public interface AutoTrackEventListener {
        JSONObject eventCallback(AutoTrackEventType eventType, JSONObject properties);
    }

    /** Gives properties read afresh for each event. */
    public interface DynamicSuperPropertiesTracker {
        JSONObject getDynamicSuperProperties();
    }

    private static final Map<String, ThinkingAnalyticsSDK> sInstances = new HashMap<>();
    private static final List<JSONObject> sDelivered = new ArrayList<>();

    private final TDConfig mConfig;
    private final JSONObject mSuperProperties = new JSONObject();
    private volatile DynamicSuperPropertiesTracker mDynamicTracker;
    private volatile AutoTrackEventListener mAutoTrackListener;
    private final Map<String, Long> mTimedEvents = new HashMap<>();
    private String mDistinctId;
    private String mAccountId;

    private ThinkingAnalyticsSDK(TDConfig config) {
        mConfig = config;
        SharedPreferences prefs = prefs();
        mDistinctId = prefs.getString("distinctId", null);
        if (mDistinctId == null) {
            mDistinctId = UUID.randomUUID().toString();
            prefs.edit().putString("distinctId", mDistinctId).apply();
        }
        mAccountId = prefs.getString("accountId", null);
    }

    private SharedPreferences prefs() {
        return mConfig.getContext().getSharedPreferences(PREFS + "." + mConfig.getAppId(), Context.MODE_PRIVATE);
    }

    /** The same settings (the same app id) always give the same instance. */
    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        if (config == null) {
            Log.w(TAG, "sharedInstance: no config");
            return null;
        }
        synchronized (sInstances) {
            ThinkingAnalyticsSDK instance = sInstances.get(config.getAppId());
            if (instance == null) {
                instance = new ThinkingAnalyticsSDK(config);
                sInstances.put(config.getAppId(), instance);
            }
            return instance;
        }
    }

    /** Accepted and kept; no time server is asked here, so event times come from this device's clock. */
    public static void calibrateTimeWithNtp(String... ntpServer) {
        Log.i(TAG, "time calibration with " + Arrays.toString(ntpServer) + " not done here: the device clock is used");
    }

    /** Every event delivered so far, by every instance, in order. */
    public static List<JSONObject> getDeliveredEvents() {
        synchronized (sDelivered) {
            return new ArrayList<>(sDelivered);
        }
    }

    public synchronized String getDistinctId() {
        return mDistinctId;
    }

    public synchronized void login(String accountId) {
        mAccountId = accountId;
        prefs().edit().putString("accountId", accountId).apply();
    }

    public synchronized void logout() {
        mAccountId = null;
        prefs().edit().remove("accountId").apply();
    }

    public void setSuperProperties(JSONObject superProperties) {
        if (superProperties == null) {
            return;
        }
        synchronized (mSuperProperties) {
            merge(mSuperProperties, superProperties);
        }
    }

    public void setDynamicSuperPropertiesTracker(DynamicSuperPropertiesTracker tracker) {
        mDynamicTracker = tracker;
    }

    /**
     * Of the listed app events, the install event is tracked once per app id on this device, and
     * the start event now.
     */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypeList, AutoTrackEventListener listener) {
        mAutoTrackListener = listener;
        if (eventTypeList.contains(AutoTrackEventType.APP_INSTALL) && !prefs().getBoolean("installed", false)) {
            prefs().edit().putBoolean("installed", true).apply();
            autoTrack(AutoTrackEventType.APP_INSTALL, new JSONObject());
        }
        if (eventTypeList.contains(AutoTrackEventType.APP_START)) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("#resume_from_background", false);
            } catch (JSONException ignored) {
            }
            autoTrack(AutoTrackEventType.APP_START, properties);
        }
    }

    /** Accepted: no fragment here reports its screen, so it adds no event. */
    public void trackFragmentAppViewScreen() {
    }

    private void autoTrack(AutoTrackEventType type, JSONObject properties) {
        AutoTrackEventListener listener = mAutoTrackListener;
        if (listener != null) {
            JSONObject extra = listener.eventCallback(type, properties);
            if (extra != null) {
                merge(properties, extra);
            }
        }
        track(type.getEventName(), properties);
    }

    public void timeEvent(String eventName) {
        synchronized (mTimedEvents) {
            mTimedEvents.put(eventName, System.currentTimeMillis());
        }
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject record = eventRecord("track", eventName, properties);
        deliver(record);
    }

    public void track(TDUpdatableEvent event) {
        JSONObject record = eventRecord("track_update", event.getEventName(), event.getProperties());
        put(record, "#event_id", event.getEventId());
        deliver(record);
    }

    public void user_set(JSONObject properties) {
        deliver(userRecord("user_set", properties));
    }

    public void user_setOnce(JSONObject properties) {
        deliver(userRecord("user_setOnce", properties));
    }

    public void user_add(JSONObject properties) {
        deliver(userRecord("user_add", properties));
    }

    public void user_append(JSONObject properties) {
        deliver(userRecord("user_append", properties));
    }

    public void user_uniqAppend(JSONObject properties) {
        deliver(userRecord("user_uniq_append", properties));
    }

    public void user_unset(String... properties) {
        JSONObject unset = new JSONObject();
        for (String property : properties) {
            put(unset, property, 0);
        }
        deliver(userRecord("user_unset", unset));
    }

    public void user_delete() {
        deliver(userRecord("user_del", new JSONObject()));
    }

    /** Super properties, then dynamic super properties, then the event's own: a later key wins. */
    private JSONObject eventRecord(String type, String eventName, JSONObject properties) {
        // Only super, dynamic and event properties plus #duration go into the record; the
        // ThinkingData SDK also adds its preset properties such as #os and #lib, which this stub
        // never adds.
        JSONObject merged = new JSONObject();
        synchronized (mSuperProperties) {
            merge(merged, mSuperProperties);
        }
        DynamicSuperPropertiesTracker tracker = mDynamicTracker;
        if (tracker != null) {
            JSONObject dynamic = tracker.getDynamicSuperProperties();
            if (dynamic != null) {
                merge(merged, dynamic);
            }
        }
        if (properties != null) {
            merge(merged, properties);
        }
        Long start;
        synchronized (mTimedEvents) {
            start = mTimedEvents.remove(eventName);
        }
        if (start != null) {
            put(merged, "#duration", (System.currentTimeMillis() - start) / 1000.0);
        }
        JSONObject record = baseRecord(type);
        put(record, "#event_name", eventName);
        put(record, "properties", merged);
        return record;
    }

    private JSONObject userRecord(String type, JSONObject properties) {
        JSONObject record = baseRecord(type);
        JSONObject copy = new JSONObject();
        if (properties != null) {
            merge(copy, properties);
        }
        put(record, "properties", copy);
        return record;
    }

    private synchronized JSONObject baseRecord(String type) {
        JSONObject record = new JSONObject();
        put(record, "#type", type);
        put(record, "#app_id", mConfig.getAppId());
        put(record, "#time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
        put(record, "#distinct_id", mDistinctId);
        if (mAccountId != null) {
            put(record, "#account_id", mAccountId);
        }
        return record;
    }

    private void deliver(JSONObject record) {
        synchronized (sDelivered) {
            sDelivered.add(record);
        }
        // Mode only changes the log level here; in the ThinkingData SDK, DEBUG and DEBUG_ONLY send
        // each event to its debug endpoint.
        if (mConfig.getMode() == TDConfig.ModeEnum.NORMAL) {
            Log.i(TAG, record.toString());
        } else {
            Log.d(TAG, "[debug] " + record.toString());
        }
    }

    private static void merge(JSONObject into, JSONObject from) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(into, key, from.opt(key));
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.w(TAG, "property " + key + " dropped: " + e.getMessage());
        }
    }
}
