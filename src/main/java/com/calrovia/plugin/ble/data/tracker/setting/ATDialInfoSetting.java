package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.tracker.ATDialInfo;

import java.io.ByteArrayOutputStream;

/**
 * Installs a dial file into a slot. A5 layout: cmd 0xF9, operation 1 (install), then the slot as
 * ATDialInfo.toBytes writes it. The device answers with ATDialInfoResp before the file is sent.
 */
public class ATDialInfoSetting extends ATFileSetting {

    private ATDialInfo dialInfo;

    public ATDialInfoSetting(ATDialInfo dialInfo) {
        this.dialInfo = dialInfo;
    }

    @Override
    public byte[] encodeCmdBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(getCmd());
        out.write(1);
        byte[] bytes = dialInfo.toBytes();
        out.write(bytes, 0, bytes.length);
        return out.toByteArray();
    }

    @Override
    public int getCmd() {
        this.cmd = 0xF9;
        return this.cmd;
    }

    public ATDialInfo getInfo() {
        return dialInfo;
    }

    @Override
    public String toString() {
        return "ATDialInfoSetting{" + "dialInfo=" + dialInfo + ", file=" + file + '}';
    }
}
