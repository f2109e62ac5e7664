/*
 * Selects what ATMsgRemoveSetting deletes; the value becomes the operation byte in its command.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

public enum  ATMsgRemove{
    MessageId(0x1),
    Time(0x2),
    All(0x3);

    private int value;

    ATMsgRemove(int value){
        this.value=value;
    }

    public int getValue() {
        return value;
    }
}
