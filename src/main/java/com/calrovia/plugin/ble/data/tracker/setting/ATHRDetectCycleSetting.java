package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoConfigCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoControlCmd;

/**
 * Heart rate measuring on or off and how often. A5 layout: cmd 0x73, on (1), cycle (1). On Cavo
 * trackers this is the heart rate switch: 0x0E, length 2, on, 1.
 */
public class ATHRDetectCycleSetting extends LSDeviceSyncSetting {

    private boolean enable;
    private int detectCycle;

    @Override
    public byte[] encodeCmdBytes() {
        if (isNewTracker()) {
            byte[] payload = {(byte) ATCavoConfigCmd.SetHeartRrateSwitch.getValue(), 0, 2, (byte) (enable ? 1 : 0), 1};
            return encodeCavo(ATCavoControlCmd.Exercise.getValue(), payload);
        }
        return new byte[]{(byte) getCmd(), (byte) (enable ? 1 : 0), (byte) detectCycle};
    }

    @Override
    public int getCmd() {
        this.cmd = 0x73;
        return this.cmd;
    }

    public int getDetectCycle() {
        return detectCycle;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setDetectCycle(int detectCycle) {
        this.detectCycle = detectCycle;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "ATHRDetectCycleSetting{" + "enable=" + enable + ", detectCycle=" + detectCycle + '}';
    }
}
