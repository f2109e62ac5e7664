/*
 * Parses a weight frame: a command byte followed by one little-endian 16-bit value in hundredths.
 * Bytes 0x70 0x17 after the command give 6000, stored as 60.0.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 体重
 */
public class HWScaleWeight extends IDeviceData {
    private float weight;   //体重

    public HWScaleWeight(byte[] srcData){
        this.srcData = srcData;
        // A null or empty frame leaves weight at 0. A non-empty frame under 3 bytes makes getShort
        // throw BufferUnderflowException.
        if (srcData != null && srcData.length > 0){
            ByteBuffer buffer = ByteBuffer.wrap(srcData).order(ByteOrder.LITTLE_ENDIAN);
            this.cmd = toUnsignedInt(buffer.get());
            this.weight = (float)(toUnsignedInt(buffer.getShort())*0.01);
        }
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "HWScaleWeight{" +
                ", cmd=" + cmd +
                ", srcData=" + ByteUtils.toHexString(srcData) +
                ", weight=" + weight +
                '}';
    }
}
