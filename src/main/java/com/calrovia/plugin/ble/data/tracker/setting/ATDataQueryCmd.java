package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * Data the app can ask for. For a single kind the value is the command the data arrives with;
 * All and MeasureData ask for everything.
 */
public enum ATDataQueryCmd {
    StepOfDay(0x51),
    StepOfHour(0x57),
    SleepReport(0x82),
    AppendData(0x83),
    HeartRate(0x89),
    HeartRateRecord(0x8A),
    ContinuousBloodOxygen(0x8C),
    RestingHeartRate(0x8D),
    DialStyle(0xB8),
    MeasureData(0xFE),
    All(0xFF);

    private final int value;

    ATDataQueryCmd(int value) {
        this.value = value;
    }

    /**
     * A value with no constant gives null.
     */
    public static ATDataQueryCmd getDataQueryCmd(int value) {
        for (ATDataQueryCmd cmd : values()) {
            if (cmd.value == value) {
                return cmd;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
