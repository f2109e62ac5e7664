package com.calrovia.plugin.ble.data;

/**
 * State of a file push (firmware or dial). The value travels as the int state code.
 */
public enum LSUpgradeState {
    Unknown(0),
    Upgrading(1),
    UpgradeSuccess(2),
    UpgradeFailure(3),
    EnterUpgradeMode(4);

    private final int value;

    LSUpgradeState(int value) {
        this.value = value;
    }

    /**
     * A code with no constant gives Unknown.
     */
    public static LSUpgradeState getUpgradeState(int value) {
        for (LSUpgradeState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return Unknown;
    }

    public int getValue() {
        return value;
    }
}
