/*
 * Carries heart rate alarm limits and their switches, and encodes them either as a Cavo setting
 * frame or as the five-byte A5 command. The limits come from the constructor; type and the three
 * flags come from setters, with type 0 and all flags false until set. encodeCmdBytes picks the
 * layout from isNewTracker.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoConfigCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoControlCmd;

/**
 * Heart rate alarm limits; type 0 is all-day, 1 exercise. A5 layout: cmd 0x74, type (1), flags
 * (1: bit 0 all, bit 1 low limit, bit 2 high limit), low limit (1), high limit (1). On Cavo
 * trackers: 0x75, length 2, high limit on, high limit. The flags have both getX and isX getters
 * because the app reads them both ways.
 */
public class ATHeartRateAlertSetting extends LSDeviceSyncSetting {

    private int type;
    private int minHeartRate;
    private int maxHeartRate;
    private boolean enableAll;
    private boolean enableMinAlert;
    private boolean enableMaxAlert;

    public ATHeartRateAlertSetting(int minHeartRate, int maxHeartRate) {
        this.minHeartRate = minHeartRate;
        this.maxHeartRate = maxHeartRate;
    }

    @Override
    public byte[] encodeCmdBytes() {
        if (isNewTracker()) {
            // The two bytes 0, 2 give the length of the two value bytes that follow. Only the high
            // limit and its switch reach a Cavo tracker, so type, the low limit and enableAll are
            // not sent.
            byte[] payload = {(byte) ATCavoConfigCmd.SetHeartRateWarnging.getValue(), 0, 2, (byte) (enableMaxAlert ? 1 : 0), (byte) maxHeartRate};
            return encodeCavo(ATCavoControlCmd.Setting.getValue(), payload);
        }
        // Packs the switches into bits 0 to 2; for example, low and high alerts on with enableAll
        // off gives 0x02 | 0x04 = 0x06.
        int flags = (enableAll ? 0x01 : 0) | (enableMinAlert ? 0x02 : 0) | (enableMaxAlert ? 0x04 : 0);
        // Limits are cut to one byte, so 180 goes out as 0xB4 and values above 255 keep only their
        // low 8 bits.
        return new byte[]{(byte) getCmd(), (byte) type, (byte) flags, (byte) minHeartRate, (byte) maxHeartRate};
    }

    @Override
    public int getCmd() {
        // cmd holds 0x74 only once getCmd has run; encodeCmdBytes calls it on the A5 path.
        this.cmd = 0x74;
        return this.cmd;
    }

    public boolean getEnableAll() {
        return enableAll;
    }

    public boolean getEnableMaxAlert() {
        return enableMaxAlert;
    }

    public boolean getEnableMinAlert() {
        return enableMinAlert;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public int getMinHeartRate() {
        return minHeartRate;
    }

    public int getType() {
        return type;
    }

    public boolean isEnableAll() {
        return enableAll;
    }

    public boolean isEnableMaxAlert() {
        return enableMaxAlert;
    }

    public boolean isEnableMinAlert() {
        return enableMinAlert;
    }

    public void setEnableAll(boolean enableAll) {
        this.enableAll = enableAll;
    }

    public void setEnableMaxAlert(boolean enableMaxAlert) {
        this.enableMaxAlert = enableMaxAlert;
    }

    public void setEnableMinAlert(boolean enableMinAlert) {
        this.enableMinAlert = enableMinAlert;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ATHeartRateAlertSetting{" +
                "type=" + type +
                ", minHeartRate=" + minHeartRate +
                ", maxHeartRate=" + maxHeartRate +
                ", enableAll=" + enableAll +
                ", enableMinAlert=" + enableMinAlert +
                ", enableMaxAlert=" + enableMaxAlert +
                '}';
    }
}
