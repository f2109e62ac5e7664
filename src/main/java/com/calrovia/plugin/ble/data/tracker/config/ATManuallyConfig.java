/*
 * Carries an on/off flag for a setting type chosen by the caller. It encodes as three bytes: the
 * type, a length of 1, and 1 or 0 for enable.
 */
package com.calrovia.plugin.ble.data.tracker.config;

public class ATManuallyConfig extends ATConfigItem {
    private boolean enable;

    /**
     * enable starts false, so encoding before setEnable sends 0. Only the low eight bits of type
     * are sent.
     */
    public ATManuallyConfig(int type)
    {
        this.type=type;
    }

    @Override
    public int countOfItem() {
        return 1;
    }

    @Override
    public byte[] encodeCmdBytes() {
        int isEnable=enable?1:0;
        byte[] cmds = { (byte)this.type, (byte)1, (byte)isEnable };
        return cmds;
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "ATManuallyConfig{" +
                ", type=" + this.type +
                ", enable=" + enable +
                ", model='" + model + '\'' +
                '}';
    }
}
