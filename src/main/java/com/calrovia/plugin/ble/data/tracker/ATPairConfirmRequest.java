package com.calrovia.plugin.ble.data.tracker;

/**
 * The device asking for a pair confirmation. Layout: cmd (1), status (1); 0 asks the app, any
 * other status refuses the pairing.
 */
public class ATPairConfirmRequest extends ATDeviceData {

    private int status;

    public ATPairConfirmRequest(byte[] data) {
        super(data);
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void parse(byte[] data) {
        if (data == null || data.length < 2) {
            return;
        }
        cmd = toUnsignedInt(data[0]);
        status = toUnsignedInt(data[1]);
    }

    @Override
    public String toString() {
        return "ATPairConfirmRequest{" + "status=" + status + '}';
    }
}
