/*
 * Goal kinds, each with the one-byte type code that goal commands write. parseTargetType turns a
 * received code back into a constant.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * Kinds of daily goal.
 */
public enum ATEncourageType {
    Step(0x01),
    Calories(0x02),
    ExerciseTime(0x03),
    StandingTime(0x04);

    private final int value;

    ATEncourageType(int value) {
        this.value = value;
    }

    /**
     * A value with no constant gives null.
     */
    public static ATEncourageType parseTargetType(int value) {
        // Only codes 1 to 4 match. Any other code, 0 included, returns null, so callers must check
        // the result.
        for (ATEncourageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
