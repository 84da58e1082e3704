/*
 * A java.util.Timer thread reads NetSpeed.getNetSpeed for the app's uid after defaultDelay and
 * then every defaultPeriod milliseconds, and passes the value to the callback with the tag
 * NET_SPEED_TIMER_DEFAULT. The chained setters only take effect if called before startSpeedTimer.
 * A second start while running is ignored, and stopSpeedTimer cancels the timer and clears the
 * field so a later start builds a new one.
 */
package com.rentatro.kms.component;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports the app's download speed to the callback every period, as DownloaderTimer reports the
 * download progress.
 */
public class NetSpeedTimer {

    public static final int NET_SPEED_TIMER_DEFAULT = 101010;

    private Context mContext;
    private NetSpeed mNetSpeed;
    private ComponentCallback mCallback;
    private long defaultDelay = 1000;
    private long defaultPeriod = 1000;
    private Timer mTimer;

    public NetSpeedTimer(Context context, NetSpeed netSpeed, ComponentCallback callback) {
        this.mContext = context;
        this.mNetSpeed = netSpeed;
        this.mCallback = callback;
    }

    public NetSpeedTimer setDelayTime(long time) {
        this.defaultDelay = time;
        return this;
    }

    public NetSpeedTimer setPeriodTime(long time) {
        this.defaultPeriod = time;
        return this;
    }

    public void startSpeedTimer() {
        if (mTimer != null) {
            return;
        }
        // Read once at start, so every tick measures the same uid.
        final int uid = mContext.getApplicationInfo().uid;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mCallback == null) {
                    return;
                }
                // Runs on the Timer's own background thread, not the main thread, so the callback
                // must not touch views directly.
                mCallback.onNetSpeedCallback(NET_SPEED_TIMER_DEFAULT, mNetSpeed.getNetSpeed(uid));
            }
        }, defaultDelay, defaultPeriod);
    }

    public void stopSpeedTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
