/*
 * Holds a heart-rate detection setting made of one duration and five level values. It can decode
 * these from a device payload and encode them back into a tagged command. The byte-array
 * constructor reads six single-byte fields in order. encodeCmdBytes writes the same six fields
 * after a type byte and a length byte of 6, so the command is eight bytes long. The int
 * constructor fills only duration, and the levels stay 0 until their setters are called.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.tracker.setting.ATSettingTag;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 心率智能检测
 */
public class ATHeartRateDetection extends ATConfigItem {
    /**
     * Each field is written as one byte, so only its low eight bits reach the device; a value of
     * 300 would go out as 44.
     */
    private int duration;
    private int level0;
    private int level1;
    private int level2;
    private int level3;
    private int level4;

    public ATHeartRateDetection(int duration)
    {
        this.type= ATSettingTag.HeartRateDetection.getValue();
        this.duration=duration;
    }

    public ATHeartRateDetection(byte[] data)
    {
        // Null or empty input returns before type is assigned, which leaves every field here at
        // its default.
        if(data==null||data.length<=0)
            return;
        this.type= ATSettingTag.HeartRateDetection.getValue();
        try
        {
            // The payload starts directly with duration and has no tag or length byte in front. A
            // payload shorter than six bytes throws BufferUnderflowException, which is caught
            // below, so fields read before the throw keep their values and the rest stay 0.
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
            duration=ByteUtils.toUnsigned(buffer.get());
            level0=ByteUtils.toUnsigned(buffer.get());
            level1=ByteUtils.toUnsigned(buffer.get());
            level2=ByteUtils.toUnsigned(buffer.get());
            level3=ByteUtils.toUnsigned(buffer.get());
            level4=ByteUtils.toUnsigned(buffer.get());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int countOfItem() {
        return 1;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // Twenty bytes is headroom; copyOf below trims the result to the eight bytes actually
        // written.
        ByteBuffer byteBuffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        byteBuffer.put((byte) this.type);
        byteBuffer.put((byte) 6);
        byteBuffer.put((byte) duration);
        byteBuffer.put((byte) level0);
        byteBuffer.put((byte) level1);
        byteBuffer.put((byte) level2);
        byteBuffer.put((byte) level3);
        byteBuffer.put((byte) level4);

        return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public int getDuration() {
        return duration;
    }

    public int getLevel0() {
        return level0;
    }

    public int getLevel1() {
        return level1;
    }

    public int getLevel2() {
        return level2;
    }

    public int getLevel3() {
        return level3;
    }

    public int getLevel4() {
        return level4;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setLevel0(int level0) {
        this.level0 = level0;
    }

    public void setLevel1(int level1) {
        this.level1 = level1;
    }

    public void setLevel2(int level2) {
        this.level2 = level2;
    }

    public void setLevel3(int level3) {
        this.level3 = level3;
    }

    public void setLevel4(int level4) {
        this.level4 = level4;
    }

    @Override
    public String toString() {
        return "ATHeartRateDetection{" +
                ", type=" + type +
                ", model='" + model + '\'' +
                ", duration=" + duration +
                ", level0=" + level0 +
                ", level1=" + level1 +
                ", level2=" + level2 +
                ", level3=" + level3 +
                ", level4=" + level4 +
                '}';
    }
}
