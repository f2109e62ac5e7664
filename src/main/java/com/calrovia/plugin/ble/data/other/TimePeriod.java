package com.calrovia.plugin.ble.data.other;

/**
 * How long a connection has lasted.
 */
public enum TimePeriod {
    UNKNOWN,
    SECONDS,
    MINUTES,
    HOURS,
    DAYS
}
