/*
 * Decodes a five-byte sensor reply: command, response code and one byte each for x, y and z. All
 * values are read in that order from the start of the array passed to parse. The setters can set
 * the same fields directly.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ATGSensorData extends ATDeviceData {

    private int rspCode;
    private int x;
    private int y;
    private int z;

    public ATGSensorData(byte[] srcData) {
        super(srcData);
    }

    public int getRspCode() {
        return rspCode;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    @Override
    public void parse(byte[] srcData) {
        // Unlike some sibling parsers, this one reads its argument rather than the stored bytes.
        // Null or empty input leaves every field unchanged.
        if (srcData != null && srcData.length > 0) {
            try {
                // Only single bytes are read, so the little-endian order has no effect on the
                // values.
                ByteBuffer buffer = ByteBuffer.wrap(srcData).order(ByteOrder.LITTLE_ENDIAN);
                // cmd
                cmd = toUnsignedInt(buffer.get());
                // response code
                rspCode = toUnsignedInt(buffer.get());
                // x
                x = toUnsignedInt(buffer.get());
                // y
                y = toUnsignedInt(buffer.get());
                // z
                z = toUnsignedInt(buffer.get());
            } catch (Exception e) {
                // An array shorter than five bytes throws a buffer underflow here. Fields read
                // before the short byte keep their new values, and the rest keep their old ones.
                e.printStackTrace();
            }
        }
    }

    public void setRspCode(int rspCode) {
        this.rspCode = rspCode;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setZ(int z) {
        this.z = z;
    }

    @Override
    public String toString() {
        return "ATGSensorData{" +
                ", rspCode=" + rspCode +
                ", xVal=" + x +
                ", yVal=" + y +
                ", zVal=" + z +
                '}';
    }

}
