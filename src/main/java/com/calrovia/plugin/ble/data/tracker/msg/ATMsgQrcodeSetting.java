/*
 * Encodes a command that pushes one QR code to the device, with an index, a name that defaults to
 * empty, and the content.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/// 二维码设置
public class ATMsgQrcodeSetting extends LSDeviceSyncSetting {
    /// 二维码项目索引
    private int index;
    /// 二维码名称
    private String name="";
    /// 二维码内容
    private String value;


    @Override
    public byte[] encodeCmdBytes() {
        // The content is required; without it no command is built.
        if(value==null || value.length()==0){
            return null;
        }
        byte[] nameBytes =  ByteUtils.encodeText(name);
        byte[] dataBytes =ByteUtils.encodeText(value);
        // Twenty spare bytes cover the eight fixed bytes, and the result is trimmed to what was
        // written.
        int bufferSize=(nameBytes!=null? nameBytes.length : 0)+(dataBytes!=null? dataBytes.length : 0)+20;
        ByteBuffer buffer=ByteBuffer.allocate(bufferSize).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte)getCmd());
        buffer.put((byte) 0x01);
        buffer.put((byte) 0x01);
        // 0xC000 | 2 gives 0xC002, written big-endian as C0 02.
        int messageOperations=0xC000 | ATMsgOptions.PushQrCode.getValue();
        buffer.putShort((short) messageOperations);
        // The index and the name length keep only their low 8 bits, while the content length is a
        // 16-bit big-endian short; a 3-byte name and 5-byte content give 8+3+5 = 16 bytes.
        buffer.put((byte) (index & 0xff));
        buffer.put((byte) (nameBytes.length & 0xff));
        buffer.put(nameBytes);
        buffer.putShort((short) dataBytes.length);
        buffer.put(dataBytes);
        return Arrays.copyOf(buffer.array(),buffer.position());
    }

    @Override
    public int getCmd() {
        cmd = 0x90;
        return cmd;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String getMsgKey() {
        String preKey= super.getMsgKey();
        // PushQrCode is 2, so keys read "02-" plus the parent key, without the 0x100 offset that
        // the name, query and remove settings use.
        return String.format("%02d-%s",  ATMsgOptions.PushQrCode.getValue(),preKey);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ATQrcodeSetting{" +
                ", index=" + index +
                ", name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
