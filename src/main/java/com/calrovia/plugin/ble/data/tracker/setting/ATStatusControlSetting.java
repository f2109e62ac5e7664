package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

/**
 * Changes the device state: 0 resets the login, 2 resets the device (unbind). Layout: cmd 0x79,
 * state (1). A pending factory mode string replaces the next auth response.
 */
public class ATStatusControlSetting extends LSDeviceSyncSetting {

    private static final int CMD = 0x79;

    private int state;
    private String factoryMode;

    public ATStatusControlSetting(int state) {
        this.state = state;
        this.cmd = CMD;
    }

    /**
     * True for bytes this setting encodes, which go to the alert characteristic on Cavo trackers.
     */
    public static boolean isAlertSetting(byte[] cmdBytes) {
        return cmdBytes != null && cmdBytes.length == 2 && (cmdBytes[0] & 0xFF) == CMD;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return new byte[]{(byte) CMD, (byte) state};
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    public String getFactoryMode() {
        return factoryMode;
    }

    public int getState() {
        return state;
    }

    public void setFactoryMode(String factoryMode) {
        this.factoryMode = factoryMode;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ATStatusControlSetting{" + "state=" + state + ", factoryMode='" + factoryMode + '\'' + '}';
    }
}
