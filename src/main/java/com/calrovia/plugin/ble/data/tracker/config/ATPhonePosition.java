/*
 * Holds an on/off flag under the fixed setting type 50. It decodes the flag from the first payload
 * byte and encodes it as three bytes: the type, a length of 1, and 1 or 0.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 量心率手机放置位置开关
 */
public class ATPhonePosition extends ATConfigItem {
    private boolean enable;

    public ATPhonePosition(boolean enable)
    {
        this.enable=enable;
        this.type=50;
    }

    public ATPhonePosition(byte[] datas)
    {
        this.type=50;
        // Null data makes wrap throw, and empty data makes get throw. Both are caught here, which
        // leaves enable false while type is already set to 50.
        try {
            ByteBuffer byteBuffer = ByteBuffer.wrap(datas).order(ByteOrder.BIG_ENDIAN);
            int code=ByteUtils.toUnsigned(byteBuffer.get());
            // Only a byte of exactly 1 turns the flag on.
            this.enable=code==1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int countOfItem() {
        return 1;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // The result is trimmed below to the three bytes written.
        ByteBuffer byteBuffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        byteBuffer.put((byte) this.type);
        byteBuffer.put((byte) 1);
        byteBuffer.put((byte) (enable?1:0));
        return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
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
        return "ATPhonePosition{" +
                "enable=" + enable +
                '}';
    }
}
