/*
 * Encodes a command that sends a name string to the device under the BluetoothName option.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import android.text.TextUtils;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/// <summary>
/// 消息名称设置
/// </summary>
public class ATMsgNameSetting extends LSDeviceSyncSetting {
    private String name;

    public ATMsgNameSetting(String name) {
        this.name = name;
    }

    /**
     * Produces cmd 0x90, two 0x01 bytes, the option word 0xC006 big-endian, a one-byte length and
     * the text bytes, so a 4-byte name yields 10 bytes; a null or empty name returns null.
     */
    @Override
    public byte[] encodeCmdBytes() {
        if (TextUtils.isEmpty(name))
            return null;
        byte[] nameBytes = ByteUtils.encodeText(name);
        ByteBuffer buffer = ByteBuffer.allocate(nameBytes.length + 20).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) getCmd());
        buffer.put((byte) 0x1);
        buffer.put((byte) 0x1);
        buffer.putShort((short) (0xC000 | ATMsgOptions.BluetoothName.getValue()));
        // Only the low 8 bits of the byte length are written.
        buffer.put((byte) (nameBytes.length & 0xFF));
        buffer.put(nameBytes);
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public int getCmd() {
        // Writes 0x90 into the inherited cmd field on each call as well as returning it.
        cmd = 0x90;
        return cmd;
    }

    @Override
    public String getMsgKey() {
        String preKey = super.getMsgKey();
        // 6 + 0x100 = 262, giving keys of the form "262-" followed by the parent key.
        return String.format("%02d-%s", ATMsgOptions.BluetoothName.getValue() + 0x100, preKey);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ATMsgNameSetting{" +
                "name='" + name + '\'' +
                '}';
    }
}
