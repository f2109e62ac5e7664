/*
 * Decodes a one-byte wearing state payload into a boolean; encodeCmdBytes returns null and
 * countOfItem and getCmd return 0.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils;

public class ATWearingState extends ATConfigItem {

    private boolean enable;

    public ATWearingState(byte[] cmdBytes) {
        super();
        // type is set only when bytes are present; a null or empty payload leaves enable false.
        if (cmdBytes != null && cmdBytes.length > 0) {
            type = 26383;
            // Only a first byte of 1 means enabled; any other value gives false, and later bytes
            // are ignored.
            enable = ByteUtils.toUnsignedInt(cmdBytes[0]) == 1;
        }
    }

    @Override
    public int countOfItem() {
        return 0;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return null;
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
        return "ATWearingState{" +
                "enable=" + enable +
                '}';
    }

}
