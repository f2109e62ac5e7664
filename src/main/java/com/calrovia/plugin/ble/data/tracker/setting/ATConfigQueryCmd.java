package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * Device config the app can read. The value is the command that writes that config, and the
 * device answers with the same value as the config type.
 */
public enum ATConfigQueryCmd {
    UserInfo(0x60),
    Flash(0x61),
    SedentaryRemind(0x64),
    Settings(0x65),
    WearingState(0x67),
    VibrationIntensity(0x68),
    AlarmClock(0x69),
    IncomingCallRemind(0x6A),
    EventClock(0x6B),
    ExerciseInfo(0x6C),
    DisplayBrightness(0x6D),
    SystemPairState(0x6E),
    ClockSwitch(0x6F);

    private final int value;

    ATConfigQueryCmd(int value) {
        this.value = value;
    }

    /**
     * A value with no constant gives null.
     */
    public static ATConfigQueryCmd getConfigQueryItem(int value) {
        for (ATConfigQueryCmd cmd : values()) {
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
