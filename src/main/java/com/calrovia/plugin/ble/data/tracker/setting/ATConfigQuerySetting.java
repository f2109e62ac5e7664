package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDataQueryRequest;

/**
 * Asks the device for one kind of config. A5 layout: cmd 0x66, config type (1). The answer
 * arrives as ATConfigItemData.
 */
public class ATConfigQuerySetting extends LSDataQueryRequest {

    private ATConfigQueryCmd item;

    public ATConfigQuerySetting(ATConfigQueryCmd item) {
        this.item = item;
        this.cmd = 0x66;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return new byte[]{(byte) cmd, (byte) item.getValue()};
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    public ATConfigQueryCmd getItem() {
        return item;
    }

    @Override
    public String toString() {
        return "ATConfigQuerySetting{" + "item=" + item + '}';
    }
}
