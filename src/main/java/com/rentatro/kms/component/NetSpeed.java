/*
 * Reports how fast one app uid receives network data, as a readable rate from TrafficStats counter
 * differences between calls. Watching is delegated to a NetSpeedTimer built once with a fresh
 * NetSpeed instance and the callback.
 */
package com.rentatro.kms.component;

import android.content.Context;
import android.net.TrafficStats;

import java.util.Arrays;
import java.util.List;

public class NetSpeed {

    private static final String TAG = "NetSpeed";

    private NetSpeedTimer timer;
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    private static NetSpeed mInstance;

    public static NetSpeed getInstance() {
        if (mInstance == null) {
            mInstance = new NetSpeed();
        }
        return mInstance;
    }

    /**
     * An existing timer keeps its first callback and timing, since stopWatchNetSpeed does not
     * clear it.
     */
    public void startWatchNetSpeed(Context context, ComponentCallback callback) {
        if (timer == null) {
            timer = new NetSpeedTimer(context, new NetSpeed(), callback).setDelayTime(1000).setPeriodTime(2000);
        }
        timer.startSpeedTimer();
    }

    public void startWatchNetSpeed(Context context, ComponentCallback callback, int delay, int period) {
        if (timer == null) {
            timer = new NetSpeedTimer(context, new NetSpeed(), callback).setDelayTime(delay).setPeriodTime(period);
        }
        timer.startSpeedTimer();
    }

    public void stopWatchNetSpeed() {
        if (timer != null) {
            timer.stopSpeedTimer();
        }
    }

    /**
     * Rate is bytes received since the previous call per elapsed second; the first call measures
     * from zero bytes and time zero. For example 2048 bytes in 1000 ms gives "2.000KB/s", while
     * rates under 1024 print the plain double, such as "500.0B/s".
     */
    public String getNetSpeed(int uid) {
        long totalRxBytes = getTotalRxBytes(uid);
        long nowTimeStamp = System.currentTimeMillis();
        // At least 1 ms apart, so reads in the same millisecond or after the clock was set back
        // neither divide by zero nor give a negative speed.
        long speed = ((totalRxBytes - lastTotalRxBytes) * 1000 / Math.max(1, nowTimeStamp - lastTimeStamp));
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = totalRxBytes;

        List<String> list = Arrays.asList("B/s", "KB/s", "MB/s", "GB/s");
        double unitSize = speed;
        String convertedSize = unitSize + list.get(0);
        int index = 0;
        while (unitSize >= 1024) {
            unitSize /= 1024;
            convertedSize = String.format("%.3f", unitSize) + list.get(++index);
        }
        return convertedSize;
    }

    public long getTotalRxBytes(int uid) {
        // Maps the UNSUPPORTED result to 0 so the rate math never sees it.
        return TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getUidRxBytes(uid));
    }
}
