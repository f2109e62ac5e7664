/*
 * Decodes the flash switch from a reply and encodes it back as cmd followed by 1 or 0, with cmd
 * taken from ATConfigQueryCmd.Flash.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

/**
 * Whether the device flashes its light on reminders. Layout after the command: on (1).
 */
public class ATFlashSetting extends LSDeviceSyncSetting {

    private boolean enable;

    public ATFlashSetting(byte[] data) {
        this.cmd = ATConfigQueryCmd.Flash.getValue();
        // Only a first byte of exactly 1 means on; null, empty data or any other value such as 2
        // leaves it off.
        this.enable = data != null && data.length > 0 && data[0] == 1;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return new byte[]{(byte) cmd, (byte) (enable ? 1 : 0)};
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "ATFlashSetting{" + "enable=" + enable + '}';
    }
}
