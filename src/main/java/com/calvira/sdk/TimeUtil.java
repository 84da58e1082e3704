package com.calvira.sdk;

public abstract class TimeUtil implements TimeConvertible {
    /**
     * 将秒转为毫秒
     *
     * @param seconds 秒数
     * @return 毫秒数
     */
    public static long secondsToMillis(long seconds) {
        // Inputs beyond Long.MAX_VALUE / 1000 overflow and wrap.
        return seconds * 1000;
    }

}
