/*
 * Builds the command that removes a dial. The slot index and id are set through setters before
 * encodeCmdBytes writes them after the command byte and operation code 2.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

import java.nio.charset.StandardCharsets;

/**
 * Removes the dial in a slot. A5 layout: cmd 0xF9, operation 2 (remove), slot (1), id length (1),
 * UTF-8 id. The device answers with ATDialInfoResp.
 */
public class ATDialRemoveSetting extends LSDeviceSyncSetting {

    private String id;
    private int index;

    @Override
    public byte[] encodeCmdBytes() {
        // A null id sends length 0 with no text, and ids longer than 255 UTF-8 bytes are cut to
        // 255. For id "ab" in slot 3 the bytes are F9 02 03 02 61 62.
        byte[] text = id == null ? new byte[0] : id.getBytes(StandardCharsets.UTF_8);
        int length = Math.min(text.length, 0xFF);
        byte[] bytes = new byte[4 + length];
        bytes[0] = (byte) getCmd();
        bytes[1] = 2;
        bytes[2] = (byte) index;
        bytes[3] = (byte) length;
        System.arraycopy(text, 0, bytes, 4, length);
        return bytes;
    }

    @Override
    public int getCmd() {
        this.cmd = 0xF9;
        return this.cmd;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "ATDialRemoveSetting{" + "id='" + id + '\'' + ", index=" + index + '}';
    }
}
