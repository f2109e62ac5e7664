package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

/**
 * Asks what dial is in a slot. A5 layout: cmd 0xBA, slot (1). The device answers with ATDialInfo.
 */
public class ATDialQuerySetting extends LSDeviceSyncSetting {

    private ATDialStyle dialStyle;

    public ATDialQuerySetting(ATDialStyle dialStyle) {
        this.dialStyle = dialStyle;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return new byte[]{(byte) getCmd(), (byte) dialStyle.getValue()};
    }

    @Override
    public int getCmd() {
        this.cmd = 0xBA;
        return this.cmd;
    }

    public ATDialStyle getDialStyle() {
        return dialStyle;
    }

    @Override
    public String toString() {
        return "ATDialQuerySetting{" + "dialStyle=" + dialStyle + '}';
    }
}
