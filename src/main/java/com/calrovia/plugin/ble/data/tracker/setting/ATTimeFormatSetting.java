/*
 * Sends the caller's clock format either as a Cavo config or as the two-byte A5 command, chosen by
 * isNewTracker().
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoConfig;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoConfigCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoControlCmd;

/**
 * 12 or 24 hour clock (ATTimeFormat command). A5 layout: cmd 0x7C, format (1). On Cavo trackers
 * the time format config.
 */
public class ATTimeFormatSetting extends LSDeviceSyncSetting {

    private int format;

    /**
     * The format is sent as given, so pass an ATTimeFormat command value (0 or 1).
     */
    public ATTimeFormatSetting(int format) {
        this.format = format;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // Cavo trackers get a SetTimeFormat config wrapped by encodeCavo under the Setting control
        // command. Other trackers get 0x7C followed by the format byte.
        if (isNewTracker()) {
            ATCavoConfig config = new ATCavoConfig(ATCavoConfigCmd.SetTimeFormat);
            config.setValue(format);
            return encodeCavo(ATCavoControlCmd.Setting.getValue(), config.toBytes());
        }
        return new byte[]{(byte) getCmd(), (byte) format};
    }

    @Override
    public int getCmd() {
        // Stores the command as a side effect, which the A5 branch of encodeCmdBytes relies on.
        this.cmd = 0x7C;
        return this.cmd;
    }

    public int getFormat() {
        return format;
    }

    @Override
    public String toString() {
        return "ATTimeFormatSetting{" + "format=" + format + '}';
    }
}
