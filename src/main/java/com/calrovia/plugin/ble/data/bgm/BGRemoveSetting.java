/*
 * Builds the request that deletes stored readings: removeAll, false by default, picks one of two
 * fixed hex frames and the matching command code, 0x55 when true and 0x56 when false.
 */
package com.calrovia.plugin.ble.data.bgm;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.utils.ByteUtils;

public class BGRemoveSetting extends LSDeviceSyncSetting {
    private boolean removeAll = false;

    @Override
    public byte[] encodeCmdBytes() {
        String hexString = removeAll ? "7B0110012055660001110C020D047D" : "7B01100120566600011108060D047D";
        return ByteUtils.hexToBytes(hexString);
    }

    @Override
    public int getCmd() {
        cmd = removeAll ? 0x55 : 0x56;
        return cmd;
    }

    public boolean isRemoveAll() {
        return removeAll;
    }

    public void setRemoveAll(boolean removeAll) {
        this.removeAll = removeAll;
    }

}
