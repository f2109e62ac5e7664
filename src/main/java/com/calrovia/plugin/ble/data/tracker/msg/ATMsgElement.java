/*
 * Tags the kind of each sub-message ATExpandMessage builds from a custom message, each with a
 * fixed integer value.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

public enum ATMsgElement{
    Title(0),
    SubTitle(1),
    ClientName(2),
    Content(3),
    Image(4),
    QrCodeTitle(5),
    QrCodeData(6);

    private int value;

    ATMsgElement(int value){
        this.value=value;
    }

    public int getValue() {
        return value;
    }
}
