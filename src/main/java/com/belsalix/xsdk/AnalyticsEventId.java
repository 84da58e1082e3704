package com.belsalix.xsdk;

/**
 * The event id list an analytics plugin may hand out through getEventIdList.
 */
public class AnalyticsEventId {
}
