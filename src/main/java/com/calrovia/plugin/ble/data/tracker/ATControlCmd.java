package com.calrovia.plugin.ble.data.tracker;

/**
 * What the watch asks the phone to do.
 */
public enum ATControlCmd {
    Unknown(0),
    Answer(1),
    Hangup(2),
    Mute(3),
    PhoneLocation(4),
    PlayMusic(5),
    PauseMusic(6),
    NextMusic(7),
    PreviousMusic(8),
    Volume(9);

    private final int value;

    ATControlCmd(int value) {
        this.value = value;
    }

    /**
     * A value with no constant gives Unknown.
     */
    public static ATControlCmd getControlCmd(int value) {
        for (ATControlCmd cmd : values()) {
            if (cmd.value == value) {
                return cmd;
            }
        }
        return Unknown;
    }

    public int getValue() {
        return value;
    }
}
