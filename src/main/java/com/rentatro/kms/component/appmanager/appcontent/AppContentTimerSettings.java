/*
 * Builds timer settings through a nested builder and exposes them through the TimerConfigSettings
 * getters. The builder starts with the content helper's fetch timeout, a zero diff, a zero
 * temporary timeout, the once run type and no execute map. Its setters change these values, and
 * build() hands the current values to a private constructor. After build, the temporary fetch
 * timeout is the only field that can still change; every other field is final.
 */
package com.rentatro.kms.component.appmanager.appcontent;

import com.rentatro.kms.component.appmanager.timer.TimerConfigSettings;
import com.rentatro.kms.component.appmanager.timer.TimerRunType;

import java.util.HashMap;

public class AppContentTimerSettings implements TimerConfigSettings {
    /**
     * Run type a Builder uses when setTimerRunType is never called.
     */
    private static final TimerRunType TIMER_RUN_TYPE = TimerRunType.once;
    private final long fetchTimeoutInSeconds;
    private final long fetchTimeoutInDiff;
    private final HashMap<Object, Object> executeFunction;
    private final TimerRunType timerRunType;
    /**
     * This is the only field left non-final, because the timer can reset it after build through
     * setTempFetchTimeoutInSeconds.
     */
    private long tempFetchTimeoutInSeconds;

    /**
     * Private, so instances come only from Builder.build(). Each field is read from the builder's
     * getters at that moment, so later builder calls never change the long or run-type fields of
     * an object already built.
     */
    private AppContentTimerSettings(AppContentTimerSettings.Builder builder) {
        tempFetchTimeoutInSeconds = builder.getTempFetchTimeoutInSeconds();
        fetchTimeoutInSeconds = builder.getFetchTimeoutInSeconds();
        fetchTimeoutInDiff = builder.getFetchTimeoutDiff();
        executeFunction = builder.getExecuteFunction();
        timerRunType = builder.getTimerRunType();
    }

    @Override
    public long getFetchTimeoutInSeconds() {
        return fetchTimeoutInSeconds;
    }

    @Override
    public void setTempFetchTimeoutInSeconds(long timeoutInSeconds) {
        this.tempFetchTimeoutInSeconds = timeoutInSeconds;
    }

    @Override
    public long getTempFetchTimeoutInSeconds() {
        return tempFetchTimeoutInSeconds;
    }

    @Override
    public HashMap<Object, Object> getExecuteFunction() {
        return executeFunction;
    }

    @Override
    public TimerRunType getTimerRunType() {
        return timerRunType;
    }

    @Override
    public long getFetchTimeoutDiff() {
        return fetchTimeoutInDiff;
    }

    public static class Builder {
        /**
         * The default is read from the AppContentHelper singleton when the Builder is created, not
         * when build() runs.
         */
        private long fetchTimeoutInSeconds = AppContentHelper.getInstance().getFetchTimeoutInSeconds();
        private long fetchTimeoutDiff = 0;
        private long tempFetchTimeoutInSeconds = 0;
        private TimerRunType timerRunType = AppContentTimerSettings.TIMER_RUN_TYPE;
        private HashMap<Object, Object> executeFunction = null;

        public Builder setTimerRunType(TimerRunType timerRunType) {
            this.timerRunType = timerRunType;

            return this;
        }

        public TimerRunType getTimerRunType() {
            return timerRunType;
        }

        /**
         * A negative diff is clamped to 0, so -5 is stored as 0. This setter returns void, so it
         * cannot be chained like setTimerRunType.
         */
        public void setFetchTimeoutDiff(long fetchTimeoutDiff) {
            this.fetchTimeoutDiff = fetchTimeoutDiff >= 0 ? fetchTimeoutDiff : 0;
        }

        /**
         * Unlike the two timeout setters, this one does no clamping and does not return the
         * builder.
         */
        public void setTempFetchTimeoutInSeconds(long timeoutInSeconds) {
            this.tempFetchTimeoutInSeconds = timeoutInSeconds;
        }

        public long getTempFetchTimeoutInSeconds() {
            return tempFetchTimeoutInSeconds;
        }

        public long getFetchTimeoutDiff() {
            return fetchTimeoutDiff;
        }

        /**
         * A negative timeout is clamped to 0; the builder is returned for chaining.
         */
        public Builder setFetchTimeoutInSeconds(long timeoutInSeconds) {
            this.fetchTimeoutInSeconds = timeoutInSeconds >= 0 ? timeoutInSeconds : 0;

            return this;
        }

        /**
         * Null is accepted and is also the default.
         */
        public Builder setExecuteFunction(HashMap<Object, Object> executeFunction) {
            this.executeFunction = executeFunction;

            return this;
        }

        public HashMap<Object, Object> getExecuteFunction() {
            return executeFunction;
        }

        public long getFetchTimeoutInSeconds() {
            return fetchTimeoutInSeconds;
        }

        /**
         * Each call creates a new settings object from the builder's current state, so one builder
         * can produce several settings.
         */
        public AppContentTimerSettings build() {
            return new AppContentTimerSettings(this);
        }
    }
}
