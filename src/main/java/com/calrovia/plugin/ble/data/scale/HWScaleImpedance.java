/*
 * Parses an impedance reply frame: a command byte followed by five little-endian 16-bit readings,
 * each scaled by 0.1. The raw bytes stay in srcData and are printed as hex by toString.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HWScaleImpedance extends IDeviceData {
    private float impedance;  //储存阻抗1
    private float impedance1; //储存阻抗2
    private float impedance2; //储存阻抗3
    private float impedance3; //储存阻抗4
    private float impedance4; //储存阻抗5
    /**
     * Not filled by the constructor, so it stays 0 unless setImpedance5 is called.
     */
    private float impedance5; //保留

    public HWScaleImpedance(byte[] srcData){
        this.srcData = srcData;
        // A null or empty array leaves every reading at 0. A non-empty array shorter than 11 bytes
        // makes a getShort call throw BufferUnderflowException.
        if (srcData != null && srcData.length > 0){
            // Little-endian order puts the low byte first: bytes 0x10 0x27 give 10000, stored as
            // 1000.0.
            ByteBuffer buffer = ByteBuffer.wrap(srcData).order(ByteOrder.LITTLE_ENDIAN);
            // The first byte is the command code, and the readings start right after it.
            this.cmd = toUnsignedInt(buffer.get());
            // Readings are taken strictly in order, and each getShort consumes the next two bytes
            // of the frame.
            this.impedance    = (float)(toUnsignedInt(buffer.getShort()) * 0.1);
            this.impedance1   = (float)(toUnsignedInt(buffer.getShort()) * 0.1);
            this.impedance2   = (float)(toUnsignedInt(buffer.getShort()) * 0.1);
            this.impedance3   = (float)(toUnsignedInt(buffer.getShort()) * 0.1);
            this.impedance4   = (float)(toUnsignedInt(buffer.getShort()) * 0.1);
        }
    }

    public float getImpedance() {
        return impedance;
    }

    public float getImpedance1() {
        return impedance1;
    }

    public float getImpedance2() {
        return impedance2;
    }

    public float getImpedance3() {
        return impedance3;
    }

    public float getImpedance4() {
        return impedance4;
    }

    public float getImpedance5() {
        return impedance5;
    }

    public void setImpedance(float impedance) {
        this.impedance = impedance;
    }

    public void setImpedance1(float impedance1) {
        this.impedance1 = impedance1;
    }

    public void setImpedance2(float impedance2) {
        this.impedance2 = impedance2;
    }

    public void setImpedance3(float impedance3) {
        this.impedance3 = impedance3;
    }

    public void setImpedance4(float impedance4) {
        this.impedance4 = impedance4;
    }

    public void setImpedance5(float impedance5) {
        this.impedance5 = impedance5;
    }

    @Override
    public String toString() {
        return "HWScaleImpedance{" +
                ", srcData=" + ByteUtils.toHexString(srcData) +
                ", impedance=" + impedance +
                ", impedance1=" + impedance1 +
                ", impedance2=" + impedance2 +
                ", impedance3=" + impedance3 +
                ", impedance4=" + impedance4 +
                ", impedance5=" + impedance5 +
                '}';
    }
}
