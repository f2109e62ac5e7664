/*
 * Maps the numeric error code sent by the meter to a constant that carries a user-facing message;
 * getErrorCode does the lookup by scanning every constant for a matching code.
 */
package com.calrovia.plugin.ble.data.bgm;

public enum BGErrorCode {
    E0(0x0, "Please replace with a new strip and test again"),
    E1(0x1, "Please add samples after the interface of waiting to add blood appears"),
    E2(0x2, "The test strip has been used. Please replace it with a new strip and test it again"),
    E3(0x3, "Blood glucose test strip does not match, please change a new blood glucose test strip"),
    E4(0x4, "The sample is abnormal and only human blood and associated quality control fluid can be used for testing"),
    E5(0x5, "Please move to a suitable temperature, wait for 20 minutes and retest"),
    E6(0x6, "The device is abnormal, please restart the blood glucose meter and replace with a new test strip"),
    E7(0x7, "Please replace the new test strip and test again. The test sample is insufficient"),
    E8(0x8, "Please unplug the charging cord of the glucose meter, and switch it on again for blood glucose test"),
    /**
     * E9 and E10 carry the same message, so callers that must tell them apart have to compare the
     * constant or its code, not the text.
     */
    E9(0x9, "Please replace the new test strip and test it again, and make sure that the sample is sufficient"),
    E10(0xa, "Please replace the new test strip and test it again, and make sure that the sample is sufficient");

    private int code;
    private String msg;

    BGErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Unknown codes fall back to E0, so a caller cannot tell code 0 from an unrecognised value;
     * for example getErrorCode(0x03) returns E3, while getErrorCode(0x20) returns E0.
     */
    public static BGErrorCode getErrorCode(int code) {
        for (BGErrorCode errorCode : BGErrorCode.values()) {
            if (errorCode.getCode() == code) {
                return errorCode;
            }
        }
        return E0;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
