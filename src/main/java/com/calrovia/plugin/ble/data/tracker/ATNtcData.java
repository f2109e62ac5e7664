/*
 * Decodes a fixed little-endian reply of 14 bytes. The layout is one command byte, one
 * response-code byte, then volt, batLevel and temp as four-byte signed ints.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ATNtcData extends ATDeviceData {
    private int rspCode;
    private int volt;
    private int batLevel;
    private int temp;

    public ATNtcData(byte[] data) {
        super(data);
    }

    public int getBatLevel() {
        return batLevel;
    }

    public int getRspCode() {
        return rspCode;
    }

    public int getTemp() {
        return temp;
    }

    public int getVolt() {
        return volt;
    }

    @Override
    public void parse(byte[] data) {
        if (data != null && data.length > 0) {
            // A packet shorter than 14 bytes makes ByteBuffer throw BufferUnderflowException,
            // which is printed and swallowed. Fields read before the short point take new values,
            // while the rest keep their earlier ones.
            try {
                ByteBuffer buffer = ByteBuffer.wrap(data)
                        .order(ByteOrder.LITTLE_ENDIAN);
                this.cmd = toUnsignedInt(buffer.get());
                this.rspCode = toUnsignedInt(buffer.get());
                volt = buffer.getInt();
                batLevel = buffer.getInt();
                temp = buffer.getInt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setBatLevel(int batLevel) {
        this.batLevel = batLevel;
    }

    public void setRspCode(int rspCode) {
        this.rspCode = rspCode;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public void setVolt(int volt) {
        this.volt = volt;
    }

    @Override
    public String toString() {
        return "ATNtcData{" +
                ", rspCode=" + rspCode +
                ", volt=" + volt +
                ", batLevel=" + batLevel +
                ", temp=" + temp +
                '}';
    }
}
