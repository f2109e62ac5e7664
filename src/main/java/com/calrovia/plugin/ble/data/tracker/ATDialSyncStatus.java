package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.LSUpgradeState;

/**
 * Steps of a dial install. The value is reported as the upgrade state code, so a finished install
 * reads as UpgradeSuccess and a failed one as UpgradeFailure.
 */
public enum ATDialSyncStatus {
    Unknown(0),
    Sent(LSUpgradeState.Upgrading.getValue()),
    InstallSuccess(LSUpgradeState.UpgradeSuccess.getValue()),
    InstallFailure(LSUpgradeState.UpgradeFailure.getValue()),
    VerifyFailure(5),
    CancelConfirm(6);

    private final int value;

    ATDialSyncStatus(int value) {
        this.value = value;
    }

    /**
     * A value with no constant gives Unknown.
     */
    public static ATDialSyncStatus getStatus(int value) {
        for (ATDialSyncStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return Unknown;
    }

    public int getValue() {
        return value;
    }
}
