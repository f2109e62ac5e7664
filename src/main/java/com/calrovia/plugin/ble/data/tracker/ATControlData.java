/*
 * Turns a watch control frame into a control command and an optional volume.
 */
package com.calrovia.plugin.ble.data.tracker;

/**
 * A control request from the watch. Layout: cmd (1), control (1), volume (1, optional).
 */
public class ATControlData extends ATDeviceData {

    private ATControlCmd controlCmd;
    private int volume;

    public ATControlData(byte[] data) {
        super(data);
    }

    public ATControlCmd getControlCmd() {
        return controlCmd;
    }

    public int getVolume() {
        return volume;
    }

    @Override
    public void parse(byte[] data) {
        // With fewer than two bytes nothing is read, so controlCmd stays null rather than Unknown.
        if (data == null || data.length < 2) {
            return;
        }
        cmd = toUnsignedInt(data[0]);
        // An unmapped code becomes Unknown; for example, 10 or 0xFF gives Unknown.
        controlCmd = ATControlCmd.getControlCmd(toUnsignedInt(data[1]));
        // Without a third byte, volume keeps its previous value, which is 0 for a fresh object.
        if (data.length > 2) {
            volume = toUnsignedInt(data[2]);
        }
    }

    public void setControlCmd(ATControlCmd controlCmd) {
        this.controlCmd = controlCmd;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public String toString() {
        return "ATControlData{" + "controlCmd=" + controlCmd + ", volume=" + volume + '}';
    }
}
