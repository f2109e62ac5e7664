package com.calrovia.plugin.ble.data.other;

/**
 * Which advertisements a scan accepts.
 */
public enum BroadcastType {
    ALL
}
