/*
 * Codes for data-channel commands: sync markers, step, sleep, heart-rate, temperature and SpO2
 * records, and device info. getCmd maps a code to its constant with a linear scan and returns
 * Unknown for any code not listed.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

public enum ATCavoDataCmd {
    Unknown(0x00),
    Sync(0x01),
    StepData(0x02),
    SleepData(0x03),
    StepReminder(0x06),
    StartOfHistoryData(0x07),
    EndOfHistoryData(0x08),
    SingleHeartRate(0x09),
    ContinuousHeartRate(0x10),
    GetStepSummary(0x0B),
    StepSummary(0x0C),
    RespHeartRateSwitch(0x12),
    ExerciseData(0x16),
    ExerciseMode(0x17),
    HeartRateInterval(0x18),
    SetExerciseHeartRate(0x19),
    RespExerciseHeartRate(0x1A),
    HeartRateSummary(0x1B),

    SyncEnd(0x1C),
    StartMeasureTemperature(0x20),
    TemperatureData(0x21),
    SetTemperatureConfig(0x22),
    GetTemperatureConfig(0x23),
    RespTemperatureConfig(0x24),

    HeartRates(0x29),
    HeartRate(0x0F),

    Spo2HistoryData(0x2C),
    SetSpo2Switch(0x2D),
    RespSpo2Switch(0x2E),
    SetContinuousSpo2(0x33),
    GetContinuousSpo2(0x34),
    RespContinuousSpo2(0x35),

    DeviceInfo(0x52),
    /**
     * 0xFA, like any code above 0x7F, matches in getCmd only when passed as the unsigned value
     * 250, not as the signed byte -6.
     */
    RepeatUpload(0xFA),
    ;

    private int value;

    private ATCavoDataCmd(int value) {
        this.value = value;
    }

    public static ATCavoDataCmd getCmd(int value) {
        ATCavoDataCmd cmd = Unknown;
        for (ATCavoDataCmd type : ATCavoDataCmd.values()) {
            if (type.getValue() == value) {
                cmd = type;
                break;
            }
        }
        return cmd;
    }

    public int getValue() {
        return value;
    }
}
