/*
 * Holds a sleep plan: a bed time and a wakeup time as "HH:mm" strings, plus an integer sleep time,
 * under the fixed setting type 53. Decoding reads an hour byte and a minute byte for each time,
 * then a big-endian two-byte sleep time. encodeCmdBytes writes the same layout after a type byte
 * and a length byte of 6, taking the time parts through captureHour and captureMinute.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATSleepPlan extends ATConfigItem {

    private String bedTime;
    private String wakeupTime;
    private int sleepTime;

    public ATSleepPlan(String bedTime,String wakeupTime,int sleepTime)
    {
        this.bedTime=bedTime;
        this.wakeupTime=wakeupTime;
        this.sleepTime=sleepTime;
        this.type=53;
    }

    public ATSleepPlan()
    {
        this.type=53;
    }

    /**
     * Null or empty input skips everything, including setting type. A payload shorter than six
     * bytes throws inside the try, and any field not yet read stays null or 0.
     */
    public ATSleepPlan(byte[] datas)
    {
        if (datas != null && datas.length > 0) {
            this.type=53;
            try
            {
                ByteBuffer byteBuffer = ByteBuffer.wrap(datas).order(ByteOrder.BIG_ENDIAN);
                bedTime=formatTime(byteBuffer);
                 wakeupTime=formatTime(byteBuffer);
                 // getShort reads the next two bytes in big-endian order, matching putShort in
                 // encodeCmdBytes.
                 sleepTime= ByteUtils.toUnsigned(byteBuffer.getShort());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads two bytes from the buffer's current position and advances past them; bytes 7 and 5
     * give "07:05", and bytes 22 and 30 give "22:30".
     */
    private String formatTime(ByteBuffer buffer)
    {
        int hour=  ByteUtils.toUnsigned(buffer.get());
        int minute=ByteUtils.toUnsigned(buffer.get());
        return String.format("%02d:%02d", hour,minute);
    }

    @Override
    public int countOfItem() {
        return 1;
    }

    @Override
    public byte[] encodeCmdBytes() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        byteBuffer.put((byte) this.type);
        byteBuffer.put((byte) 6);
        byteBuffer.put((byte) captureHour(bedTime));
        byteBuffer.put((byte) captureMinute(bedTime));

        byteBuffer.put((byte) captureHour(wakeupTime));
        byteBuffer.put((byte) captureMinute(wakeupTime));

        // Written big-endian, so 480 becomes the bytes 0x01, 0xE0. The two time pairs plus this
        // short make up the 6 bytes declared as length, for 8 bytes in total.
        byteBuffer.putShort((short)sleepTime);
        return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
    }

    public String getBedTime() {
        return bedTime;
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public String getWakeupTime() {
        return wakeupTime;
    }

    public void setBedTime(String bedTime) {
        this.bedTime = bedTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setWakeupTime(String wakeupTime) {
        this.wakeupTime = wakeupTime;
    }

    @Override
    public String toString() {
        return "ATSleepPlan{" +
                ", bedTime='" + bedTime + '\'' +
                ", wakeupTime='" + wakeupTime + '\'' +
                ", sleepTime=" + sleepTime +
                '}';
    }
}
