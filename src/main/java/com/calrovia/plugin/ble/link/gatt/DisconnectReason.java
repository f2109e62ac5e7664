/*
 * Five causes that a disconnection can be tagged with.
 */
package com.calrovia.plugin.ble.link.gatt;

/**
 * 断开原因
 */
public enum DisconnectReason {
    Unknown,
    Abnormal,
    Request,
    Cancel,
    Close
}
