/*
 * Process-wide fan-out of SDK events to a fixed list of analytics trackers built once in the
 * private constructor. Each public method calls the matching tracker method on every tracker in
 * list order: AppsFlyerTracker first, then TrackingReporter. Calls are expected in this order:
 * onApplicationCreate at process start, init once the server config is loaded, then account and
 * order events.
 */
package com.calvira.sdk;

import android.app.Application;
import android.content.Context;

import com.calvira.sdk.entity.UserInfo;
import com.calvira.sdk.http.data.request.BuildOrderRequest;
import com.calvira.sdk.http.data.request.UserGameRoleRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each SDK event to every analytics tracker (AppsFlyer and the host's track events).
 * Each tracker decides for itself whether it sends anything.
 */
public class EventHub {

    /**
     * Eager singleton, so both trackers exist as soon as the class is initialised.
     */
    private static final EventHub INSTANCE = new EventHub();

    /**
     * Filled only in the constructor; no method adds or removes trackers afterwards.
     */
    private final List<AnalyticsTracker> trackers = new ArrayList<>();

    private EventHub() {
        trackers.add(new AppsFlyerTracker());
        trackers.add(new TrackingReporter());
    }

    public static EventHub getInstance() {
        return INSTANCE;
    }

    /**
     * Process start, before init.
     */
    public void onApplicationCreate(Application app) {
        // Trackers are called one after another on the caller's thread; a tracker that throws ends
        // the loop before the later trackers are called.
        for (AnalyticsTracker tracker : trackers) {
            tracker.onApplicationCreate(app);
        }
    }

    /**
     * After the server config is loaded.
     */
    public void init(Context context) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.init(context);
        }
    }

    public void reportRegister(Context context, String type, UserInfo user) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.onRegister(context, type, user);
        }
    }

    public void reportLogin(Context context, String type, UserInfo user) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.onLogin(context, type, user);
        }
    }

    public void onLogout() {
        for (AnalyticsTracker tracker : trackers) {
            tracker.onLogout();
        }
    }

    public void onGameRole(Context context, UserGameRoleRequest request) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.onGameRole(context, request);
        }
    }

    /**
     * The server gave the order its SDK order number.
     */
    public void onOrderCreated(Context context, BuildOrderRequest order) {
        // Order creation fires two callbacks per tracker, onInitOrder and then onOrderCreated, so
        // each tracker gets both before the next tracker is called.
        for (AnalyticsTracker tracker : trackers) {
            tracker.onInitOrder(context, order);
            tracker.onOrderCreated(context, order);
        }
    }

    public void onPaySuccess(Context context, BuildOrderRequest order) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.onPaySuccess(context, order);
        }
    }

    public void onOrderCompleted(Context context, BuildOrderRequest order) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.onOrderCompleted(context, order);
        }
    }

    public void onOrderLogged(Context context, BuildOrderRequest order) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.onOrderLogged(context, order);
        }
    }
}
