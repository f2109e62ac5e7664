/*
 * Maps sleep-type codes 1 to 4 to named states.
 */
package com.calrovia.plugin.ble.data.tracker;

public enum ATSleepState {
    ///sleep type
    Awake(1),
    LightSleep(2),
    DeepSleep(3),
    EyeMovement(4);

    private int value;

    ATSleepState(int value) {
        this.value = value;
    }

    /**
     * Linear scan over values(); any unmatched code, such as 0 or 5, returns Awake rather than
     * null.
     */
    public static ATSleepState getSleepState(int value) {
        ATSleepState[] stateArr = ATSleepState.values();
        for (ATSleepState state : stateArr) {
            if (state.getValue() == value) {
                return state;
            }
        }
        return Awake;
    }

    public int getValue() {
        return value;
    }
}
