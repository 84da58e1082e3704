package com.rentatro.kms.component.appmanager.timer;

import java.util.HashMap;

public interface TimerConfigSettings {

    /// <summary>
    /// Gets the timer interval in seconds.
    /// </summary>
    /// <value>The interval in seconds.</value>
    long getFetchTimeoutInSeconds();

    /// <summary>
    /// Gets the function which is executed when the time is over.
    /// </summary>
    /// <value>The function.</value>
    HashMap<Object, Object> getExecuteFunction();

    TimerRunType getTimerRunType();

    /**
     * When above zero, this overrides getFetchTimeoutInSeconds for the next firing; TimerHelper
     * sets it back to zero afterwards.
     */
    long getTempFetchTimeoutInSeconds();

    void setTempFetchTimeoutInSeconds(long timeoutInSeconds);

    long getFetchTimeoutDiff();
}
