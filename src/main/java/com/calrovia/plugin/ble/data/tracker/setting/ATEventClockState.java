/*
 * Maps a clock's state byte to Disable, Enable or Remove and back; getState searches the three
 * constants and getValue gives the byte used when encoding.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

public enum ATEventClockState {
    Disable(0),
    Enable(1),
    Remove(2);

    private final int value;

    ATEventClockState(int value) {
        this.value = value;
    }

    /**
     * A value with no constant gives Disable.
     */
    public static ATEventClockState getState(int value) {
        for (ATEventClockState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return Disable;
    }

    public int getValue() {
        return value;
    }
}
