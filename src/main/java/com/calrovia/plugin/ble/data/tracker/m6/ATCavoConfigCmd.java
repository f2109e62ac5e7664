/*
 * Command codes for device settings, queries and their responses; ATCavoMessage takes
 * SetMessageSwitch and SetAllMessageSwitch from here as its command byte. Constants are not
 * declared in code order, so position says nothing about code.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

public enum ATCavoConfigCmd {
    Unknown(0x00),

    SetTime(0x01),

    SetAlarmClock(0x02),
    GetAlarmClocks(0x03),
    RespAlarmClocks(0x04),

    SetStepGoal(0x05),
    SetSleepGoal(0x06),
    SetCalorieGoal(0x07),
    SetUserInfo(0x10),

    SetSedentaryReminder(0x21),
    SetTemperatureUnit(0x22),
    SetPlatform(0x23),
    SetMessageSwitch(0x25),
    GetSedentaryReminder(0x26),
    RespSedentaryReminder(0x27),
    GetMessageSwitch(0x28),
    RespMessageSwitch(0x29),
    SetScreenPowerOn(0x2A),

    SetAllMessageSwitch(0x2D),

    GetDeviceFeature(0x36),
    RespDeviceFeature(0x37),

    SetWatchFace(0x38),
    GetWatchFace(0x39),
    RespWatchFace(0x3A),

    SetQuietMode(0x47),
    GetQuietMode(0x48),
    RespQuietMode(0x49),

    SetTimeFormat(0x41),

    SetBrightnessTime(0x4A),
    GetBrightnessTime(0x4B),
    RespBrightnessTime(0x4C),

    GetDeviceInfo(0x51),
    RespDeviceInfo(0x52),

    SetBrightness(0x53),
    GetBrightness(0x54),
    RespBrightness(0x55),

    /**
     * getCmd matches 0xFF only when given as 255; a raw signed byte read as -1 maps to Unknown.
     */
    FirmwareUpdate(0xFF),

    GetHeartRrateSwitch(0x11),
    SetHeartRrateSwitch(0x0E),

    SetContinuousSpo2(0x33),
    GetContinuousSpo2(0x34),

    SetHeartRateWarnging(0x75),
    GetHeartRateWarnging(0x76),
    RespHeartRateWarnging(0x77),

    GetExerciseHeartRrateSwitch(0x19)
    ;

    private int value;

    private ATCavoConfigCmd(int value) {
        this.value = value;
    }

    /**
     * Scans values() in declaration order and stops at the first match; a code no constant
     * carries, such as 0x08, falls back to Unknown, so callers get Unknown instead of null.
     */
    public static ATCavoConfigCmd getCmd(int value) {
        ATCavoConfigCmd cmd = Unknown;
        for (ATCavoConfigCmd type : ATCavoConfigCmd.values()) {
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
