/*
 * Lists the DFU command codes. CavoOtaPacket compares a response's command byte with getCode() to
 * choose how its payload is decoded.
 */
package com.calrovia.plugin.ble.device.proto.cavo;

public enum  DfuCommand {
    Unknown(0x00),
    CheckBufferSize(0x09),
    UpdateConnectionParameter(0x07),
    SetTargetImage(0x06),
    StartDfu(0x01),
    SetImageSize(0x02),
    SetBlockConfirm(0x0a),
    SetValid(0x03),
    SetActivate(0x04);

    private int code;

    DfuCommand(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
