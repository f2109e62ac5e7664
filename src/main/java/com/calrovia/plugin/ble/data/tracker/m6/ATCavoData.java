/*
 * Base for outgoing frames; each subclass builds its bytes in toBytes.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

import com.calrovia.plugin.ble.data.IDeviceData;

public abstract class ATCavoData extends IDeviceData {
    public abstract byte[] toBytes();
}
