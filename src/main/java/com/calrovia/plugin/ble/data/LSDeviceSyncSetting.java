package com.calrovia.plugin.ble.data;

import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSetting;

/**
 * Base of the settings pushed to a device; the fields live in IDeviceSetting.
 */
public abstract class LSDeviceSyncSetting extends IDeviceSetting {

    /**
     * Once a Cavo frame has been encoded, results come back under that frame's key.
     */
    @Override
    public String getMsgKey() {
        return msgKey != null ? msgKey : super.getMsgKey();
    }

    /**
     * Wraps a Cavo payload (cmd, 2-byte length, value) in its frame and keeps the frame's key.
     */
    protected byte[] encodeCavo(int controlCmd, byte[] payload) {
        ATCavoSetting setting = new ATCavoSetting(controlCmd, payload);
        setting.setDeviceMac(deviceMac);
        msgKey = setting.getMsgKey();
        return setting.encodeCmdBytes();
    }
}
