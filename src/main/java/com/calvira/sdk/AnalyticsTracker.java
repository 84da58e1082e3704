/*
 * Base class for one analytics back end: every method has an empty default, so a tracker overrides
 * only what it reports. Most entry points just forward to a second method (onLogin to reportLogin,
 * onLogout to reset, init to initTracker), so overriding either one catches the event, but
 * overriding the entry point without calling super bypasses the second. onOrderCompleted and
 * onOrderLogged have no second method.
 */
package com.calvira.sdk;

import android.app.Application;
import android.content.Context;

import com.calvira.sdk.ads.XJAdType;
import com.calvira.sdk.entity.UserInfo;
import com.calvira.sdk.http.data.request.ActNumRequest;
import com.calvira.sdk.http.data.request.BuildOrderRequest;
import com.calvira.sdk.http.data.request.UserGameRoleRequest;

/**
 * One analytics back end that EventHub reports to. The trackers name the same event differently,
 * so EventHub calls the on... name and each on... method here hands on to the report... name
 * that AppsFlyerTracker overrides; TrackingReporter overrides the on... names itself.
 */
public abstract class AnalyticsTracker {

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean isEnabled() {
        return false;
    }

    public void onApplicationCreate(Application app) {
        setApplication(app);
    }

    public void setApplication(Application application) {
    }

    public void init(Context context) {
        initTracker(context);
    }

    public void initTracker(Context context) {
    }

    /**
     * The register and login pairs pass the type string on unchanged; the receiving side names it
     * method and loginType.
     */
    public void onRegister(Context context, String type, UserInfo info) {
        reportRegistration(context, type, info);
    }

    public void reportRegistration(Context context, String method, UserInfo userInfo) {
    }

    public void onLogin(Context context, String type, UserInfo info) {
        reportLogin(context, type, info);
    }

    public void reportLogin(Context context, String loginType, UserInfo userInfo) {
    }

    public void onLogout() {
        reset();
    }

    public void reset() {
    }

    public void onGameRole(Context context, UserGameRoleRequest request) {
        reportRoleEvent(context, request);
    }

    public void reportRoleEvent(Context context, UserGameRoleRequest request) {
    }

    public void onActNum(Context context, ActNumRequest request) {
        reportActivation(context, request);
    }

    public void reportActivation(Context context, ActNumRequest actNumRequest) {
    }

    public void onAdEvent(String adSource, XJAdType type, String adUnit, String adNetwork, Double adEcpm, String currency) {
        reportAdEvent(adSource, type, adNetwork, adUnit, adEcpm, currency);
    }

    public void reportAdEvent(String adClass, XJAdType adType, String adFormat,
                              String adUnitId, Double adValue, String currencyCode) {
    }

    /**
     * The order got its SDK order number.
     */
    public void onInitOrder(Context context, BuildOrderRequest order) {
        reportPendingOrder(context, order);
    }

    public void reportPendingOrder(Context context, BuildOrderRequest request) {
    }

    public void onOrderCreated(Context context, BuildOrderRequest request) {
        reportOrderSubmitted(context, request);
    }

    public void reportOrderSubmitted(Context context, BuildOrderRequest request) {
    }

    public void onPaySuccess(Context context, BuildOrderRequest order) {
        reportPurchase(context, order);
    }

    public void reportPurchase(Context context, BuildOrderRequest request) {
    }

    /**
     * No forwarding method: a tracker that reports completed orders overrides this one itself.
     */
    public void onOrderCompleted(Context context, BuildOrderRequest order) {
    }

    public void onOrderLogged(Context context, BuildOrderRequest request) {
    }

    /**
     * Reached only by direct calls; no entry point in this class forwards to this or to
     * reportOrderCancelled.
     */
    public void reportOrderFailed(Context context, BuildOrderRequest request) {
    }

    public void reportOrderCancelled(Context context, BuildOrderRequest request) {
    }
}
