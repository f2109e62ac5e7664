/*
 * Maps integer failure codes to constants. The codes run from 0 to 18 with no gaps, and
 * toErrorCode scans values() in order to find a match.
 */
package com.calrovia.plugin.ble.data;

/**
 * Failure reasons passed to OnSettingListener.onFailure and with upgrade states.
 */
public enum LSErrorCode {
    /**
     * Success sits in the same enum as the failures, so code 0 maps here rather than to Unknown.
     */
    Success(0),
    /**
     * Unknown is code 1, so after toErrorCode an unmatched code and a real code 1 cannot be told
     * apart.
     */
    Unknown(1),
    ParameterError(2),
    DeviceUnsupported(3),
    DeviceNotConnected(4),
    ManagerStateError(5),
    SettingTimeout(6),
    UserCancel(7),
    BluetoothUnavailable(8),
    AbnormalDisconnect(9),
    FileUpdating(10),
    FileFormatError(11),
    FileVerificationFailed(12),
    FileNotFound(13),
    FileCancel(14),
    FileSystemBusy(15),
    FileVerifyError(16),
    FileException(17),
    FileParameterError(18);

    private final int code;

    LSErrorCode(int code) {
        this.code = code;
    }

    /**
     * A code with no constant gives Unknown.
     */
    public static LSErrorCode toErrorCode(int code) {
        for (LSErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return Unknown;
    }

    public int getCode() {
        return code;
    }
}
