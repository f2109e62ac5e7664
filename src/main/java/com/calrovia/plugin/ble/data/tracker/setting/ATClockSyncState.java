package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * Whether the clocks in a clock setting are to be written or removed.
 */
public enum ATClockSyncState {
    Update(0),
    Remove(1);

    private final int value;

    ATClockSyncState(int value) {
        this.value = value;
    }

    /**
     * A value with no constant gives Update.
     */
    public static ATClockSyncState getState(int value) {
        return value == Remove.value ? Remove : Update;
    }

    public int getValue() {
        return value;
    }
}
