package com.calrovia.plugin.ble.data.tracker;

/**
 * The device's login. Layout: cmd (1), bond state (1); 3 means already bound to another phone,
 * 4 means reset on the device.
 */
public class ATLoginInfo extends ATDeviceData {

    private int stateOfBond;

    public ATLoginInfo(byte[] data) {
        super(data);
    }

    public int getStateOfBond() {
        return stateOfBond;
    }

    @Override
    public void parse(byte[] data) {
        if (data == null || data.length < 2) {
            return;
        }
        cmd = toUnsignedInt(data[0]);
        stateOfBond = toUnsignedInt(data[1]);
    }

    public void setStateOfBond(int stateOfBond) {
        this.stateOfBond = stateOfBond;
    }

    @Override
    public String toString() {
        return "ATLoginInfo{" + "stateOfBond=" + stateOfBond + '}';
    }
}
