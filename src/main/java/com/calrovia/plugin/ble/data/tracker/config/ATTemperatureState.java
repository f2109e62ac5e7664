/*
 * Wraps a temperature-control on/off switch and encodes it as a three-byte command under the
 * TemperatureControl setting tag. There is no decoding path.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.tracker.setting.ATSettingTag;

public class ATTemperatureState extends ATConfigItem {

    private boolean state;

    public ATTemperatureState(boolean stateOpen) {
        this.state = stateOpen;
        this.type = ATSettingTag.TemperatureControl.getValue();
    }

    @Override
    public int getCmd() {
        return 0;
    }

    @Override
    public int countOfItem() {
        return 1;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // The layout is a tag byte, then a length of 1 for the single payload byte, then 1 for on
        // or 0 for off. For example, turning it on gives [tag, 1, 1].
        byte[] bytes = new byte[3];
        bytes[0] = (byte) this.type;
        bytes[1] = 1;
        bytes[2] = (byte) (this.state ? 1 : 0);
        return bytes;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ATTemperatureState{" +
                ", state=" + state +
                ", type=" + type +
                '}';
    }
}
