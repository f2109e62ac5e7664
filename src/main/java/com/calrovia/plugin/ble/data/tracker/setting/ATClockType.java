package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * Kind of clock list; the value is the command that sets it.
 */
public enum ATClockType {
    AlarmClock(ATConfigQueryCmd.AlarmClock.getValue()),
    EventClock(ATConfigQueryCmd.EventClock.getValue());

    private final int value;

    ATClockType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
