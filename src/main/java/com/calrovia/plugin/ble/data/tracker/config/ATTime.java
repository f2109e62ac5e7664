package com.calrovia.plugin.ble.data.tracker.config;

import java.util.TimeZone;

/**
 * Time helpers for device settings.
 */
public class ATTime {

    /**
     * The phone's current offset from UTC in quarter hours, e.g. 32 for UTC+8.
     */
    public static int getCurrentTimeZone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (15 * 60 * 1000);
    }
}
