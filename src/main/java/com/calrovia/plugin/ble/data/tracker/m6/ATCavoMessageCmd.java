/*
 * Enumerates the message commands by their numeric wire values and maps a received value back to
 * its constant.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

public enum ATCavoMessageCmd {
    Unknown(0x0),
    IncomingCall(0x1),
    Answer(0x2),
    Hangup(0x3),
    Notify(0x4),
    HangupOnDevice(0x5),
    Charging(0x6),//是否正在充电
    AnswerOnDevice(0x7);
    private int value;

    private ATCavoMessageCmd(int value) {
        this.value = value;
    }

    /**
     * Scans every constant in declaration order; a value with no match, such as 0x8, yields
     * Unknown, the same result as 0x0.
     */
    public static ATCavoMessageCmd getCmd(int value) {
        ATCavoMessageCmd[] values = values();
        for (ATCavoMessageCmd response : values) {
            if (response.getValue() == value) {
                return response;
            }
        }
        return Unknown;
    }

    public int getValue() {
        return value;
    }
}
