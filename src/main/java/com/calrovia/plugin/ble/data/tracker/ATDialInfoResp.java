package com.calrovia.plugin.ble.data.tracker;

/**
 * The device's answer to a dial install or removal. Layout: cmd (1), status (1); status is an
 * LSErrorCode code, 0 meaning accepted.
 */
public class ATDialInfoResp extends ATDeviceData {

    private int respStatus;

    public ATDialInfoResp(byte[] data) {
        super(data);
    }

    public int getRespStatus() {
        return respStatus;
    }

    public boolean isRespSuccess() {
        return respStatus == 0;
    }

    @Override
    public void parse(byte[] data) {
        if (data == null || data.length < 2) {
            return;
        }
        cmd = toUnsignedInt(data[0]);
        respStatus = toUnsignedInt(data[1]);
    }

    @Override
    public String toString() {
        return "ATDialInfoResp{" + "respStatus=" + respStatus + '}';
    }
}
