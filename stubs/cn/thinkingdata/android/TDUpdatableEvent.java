// Replacement for the ThinkingData analytics SDK's TDUpdatableEvent (no registry serves the SDK):
// an event that later events with the same event id update.
package cn.thinkingdata.android;

import org.json.JSONObject;

public class TDUpdatableEvent {

    private final String mEventName;
    private final JSONObject mProperties;
    private final String mEventId;

    public TDUpdatableEvent(String eventName, JSONObject properties, String eventId) {
        mEventName = eventName;
        mProperties = properties;
        mEventId = eventId;
    }

    String getEventName() {
        return mEventName;
    }

    JSONObject getProperties() {
        return mProperties;
    }

    String getEventId() {
        return mEventId;
    }
}
