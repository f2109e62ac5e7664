/*
 * Decodes a one-byte on/off state from a device payload. It only receives data: encoding returns
 * null, and it reports command 0 and zero items.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils;

public class ATSystemPairMsg extends ATConfigItem{

    /**
     * 开关状态：true-打开，false-关闭
     *
     */
    private boolean state;

    public ATSystemPairMsg(byte[] dataBytes) {
        if (dataBytes != null && dataBytes.length > 0) {
            // Only the first byte is read, and 1 means on while any other value means off. Null or
            // empty input leaves state false.
            this.state = ByteUtils.toUnsigned(dataBytes[0]) == 1;
        }
    }

    @Override
    public int getCmd() {
        return 0;
    }

    @Override
    public int countOfItem() {
        return 0;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return null;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ATSystemPairMsg{" +
                "state=" + state +
                '}';
    }
}
