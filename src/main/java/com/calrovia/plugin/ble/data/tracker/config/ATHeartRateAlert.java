/*
 * Setting item for a heart rate alarm whose tag is passed in, so one class serves more than one
 * alarm setting. The byte constructor unpacks a flag byte and two limits. encodeCmdBytes packs the
 * same three booleans back into bits 0 to 2 and writes tag, length 3, flags and both limits.
 */
package com.calrovia.plugin.ble.data.tracker.config;

/**
 * Heart rate alarm, for all-day (HeartRateWarning) or exercise (SportHrWarning) use. Value:
 * flags (1: bit 0 all, bit 1 low limit, bit 2 high limit), low limit (1), high limit (1).
 */
public class ATHeartRateAlert extends ATConfigItem {

    private boolean enableAll;
    private boolean enableMinAlert;
    private boolean enableMaxAlert;
    private int minHeartRate;
    private int maxHeartRate;

    /**
     * The only constructor takes data; passing null starts with all alerts off and both limits at
     * 0, and the setters then fill them in.
     */
    public ATHeartRateAlert(int type, byte[] data) {
        this.type = type;
        // Fewer than three bytes leaves every field at its default.
        if (data != null && data.length >= 3) {
            enableAll = (data[0] & 0x01) != 0;
            enableMinAlert = (data[0] & 0x02) != 0;
            enableMaxAlert = (data[0] & 0x04) != 0;
            // Masked so limits up to 255 read as positive, e.g. byte 0xB4 gives 180.
            minHeartRate = data[1] & 0xFF;
            maxHeartRate = data[2] & 0xFF;
        }
    }

    @Override
    public int countOfItem() {
        return 1;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // E.g. enableAll and enableMaxAlert set give 0x01 | 0x04 = 0x05; bits above bit 2 are
        // never set.
        int flags = (enableAll ? 0x01 : 0) | (enableMinAlert ? 0x02 : 0) | (enableMaxAlert ? 0x04 : 0);
        // Limits over 255 keep only their low byte.
        return new byte[]{(byte) type, 3, (byte) flags, (byte) minHeartRate, (byte) maxHeartRate};
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public int getMinHeartRate() {
        return minHeartRate;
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

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public void setMinHeartRate(int minHeartRate) {
        this.minHeartRate = minHeartRate;
    }

    @Override
    public String toString() {
        return "ATHeartRateAlert{" +
                "type=" + type +
                ", enableAll=" + enableAll +
                ", enableMinAlert=" + enableMinAlert +
                ", enableMaxAlert=" + enableMaxAlert +
                ", minHeartRate=" + minHeartRate +
                ", maxHeartRate=" + maxHeartRate +
                '}';
    }
}
