package com.rentatro.kms.component.appmanager.timer;

/// <summary>
/// Timer run type.
/// </summary>
public enum TimerRunType {
    /// <summary>
    /// The once, run timer only once time.
    /// </summary>
    once,

    /// <summary>
    /// The repeated, run timer repeatly.
    /// </summary>
    repeated
}
