package com.calrovia.plugin.ble.data.tracker;

/**
 * The device reporting its work state. Layout: cmd (1), state (1).
 */
public class ATWorkStateData extends ATDeviceData {

    private int state;

    public ATWorkStateData(byte[] data) {
        super(data);
    }

    /**
     * The reply: cmd, the state, then 1 if the phone supports it or 0 if not.
     */
    public byte[] formatRespPacket(boolean supported) {
        return new byte[]{(byte) cmd, (byte) state, (byte) (supported ? 1 : 0)};
    }

    public int getState() {
        return state;
    }

    @Override
    public void parse(byte[] data) {
        if (data == null || data.length < 2) {
            return;
        }
        cmd = toUnsignedInt(data[0]);
        state = toUnsignedInt(data[1]);
    }

    @Override
    public String toString() {
        return "ATWorkStateData{" + "state=" + state + '}';
    }
}
