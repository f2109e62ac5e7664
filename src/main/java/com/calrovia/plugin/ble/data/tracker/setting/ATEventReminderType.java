package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * What a reminder or clock is for.
 */
public enum ATEventReminderType {
    AlarmClock(1),
    Sedentary(2),
    DrinkWater(3),
    Sleep(4),
    NoDisturb(5);

    private final int value;

    ATEventReminderType(int value) {
        this.value = value;
    }

    /**
     * A value with no constant gives AlarmClock.
     */
    public static ATEventReminderType getReminderType(int value) {
        for (ATEventReminderType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return AlarmClock;
    }

    public int getValue() {
        return value;
    }
}
