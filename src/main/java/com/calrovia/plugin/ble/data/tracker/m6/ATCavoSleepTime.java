/*
 * Encodes sleep data as command 31 followed by a four-byte length-prefixed field that packs a
 * level and two sleep durations into bit fields.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATCavoSleepTime extends ATCavoData {
    private int level;
    private int lightSleepTime;
    private int deepSleepTime;
    private long sleepTime;

    public ATCavoSleepTime() {
        this.cmd = 31;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public int getLevel() {
        return level;
    }

    public int getLightSleepTime() {
        return lightSleepTime;
    }

    public long getSleepTime() {
        return sleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLightSleepTime(int lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    @Override
    public byte[] toBytes() {

        // Packed layout, high to low: 5 zero bits, level bits 2..0, deep sleep bits 10..0, light
        // sleep bits 10..0, then a flag that is 1 unless all three are 0; level is cut to 3 bits
        // and each duration to 11, and sleepTime is not sent.
        int level = this.level;//level
        int b1 = (level & 7) >> 1;//msb
        int lightSleepT = this.lightSleepTime;
        int deepSleepT = this.deepSleepTime;
        int b2 = ((level & 1) << 7) | ((deepSleepT & 0x7ff) >> 4); //msb
        int b3 = (deepSleepT & 0xf) << 4 | ((lightSleepT & 0x7ff) >> 7);//msb
        int b4 = (lightSleepT & 0x7f) << 1 | ((deepSleepT == 0 && lightSleepT == 0 && level == 0) ? 0 : 1);// msb
        ByteBuffer bf = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        // For level 5, deep 100 and light 200 the result is 1F 00 04 02 86 41 91.
        bf.put((byte) this.cmd);
        bf.putShort((short) 4);
        bf.put((byte) b1);
        bf.put((byte) b2);
        bf.put((byte) b3);
        bf.put((byte) b4);
        byte[] data = Arrays.copyOf(bf.array(), bf.position());
        return data;
    }

    @Override
    public String toString() {
        return "ATCavoSleepTime{" +
                ", level=" + level +
                ", lightSleepTime=" + lightSleepTime +
                ", deepSleepTime=" + deepSleepTime +
                ", sleepTime=" + sleepTime +
                '}';
    }
}
