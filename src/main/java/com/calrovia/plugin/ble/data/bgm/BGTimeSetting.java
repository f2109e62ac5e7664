/*
 * Encodes a command that sets the meter's clock: the stored epoch seconds are split into local
 * calendar fields, appended to a fixed header, checksummed, and wrapped between 0x7B and 0x7D.
 * getCmd reports 0x4466 for this command.
 */
package com.calrovia.plugin.ble.data.bgm;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.utils.ByteUtils;
import com.calrovia.plugin.ble.utils.ChecksumUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Date;
import java.util.Arrays;
import java.util.Calendar;

public class BGTimeSetting extends LSDeviceSyncSetting {

    private static final String HEADER = "0110012044660006";
    /**
     * Seconds since the epoch; zero or below makes encodeCmdBytes return null.
     */
    private long utc;

    public BGTimeSetting() {
        this.utc = System.currentTimeMillis() / 1000;
    }

    public BGTimeSetting(long utc) {
        this.utc = utc;
    }

    @Override
    public byte[] encodeCmdBytes() {
        if (utc <= 0) {
            return null;
        }

        // Calendar.getInstance uses the default time zone, so the bytes sent are local wall-clock
        // time, not UTC.
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new Date(utc * 1000));
            int year = calendar.get(Calendar.YEAR) - 2000;
            // Calendar.MONTH counts from 0, hence the +1; the year is sent as its offset from
            // 2000.
            int month = calendar.get(Calendar.MONTH) + 1;
            int date = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);

            byte[] headerBytes = ByteUtils.hexToBytes(HEADER);

            // Ten spare bytes are allocated but only six fields are written, so the copy below
            // trims to the position: 8 header bytes plus 6 time bytes, 14 in all.
            ByteBuffer byteBuffer = ByteBuffer.allocate(headerBytes.length + 10).order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.put(headerBytes).put((byte) year).put((byte) month).put((byte) date).put((byte) hour)
                    .put((byte) minute).put((byte) second);
            byte[] srcData = Arrays.copyOf(byteBuffer.array(), byteBuffer.position());

            int checksum = ChecksumUtils.calculate(srcData, ByteOrder.LITTLE_ENDIAN);
            String checksumStr = String.format("%02X", checksum);
            // each hex digit of the checksum is sent as its own byte
            StringBuffer checksumBuilder = new StringBuffer();
            for (int i = 0; i < checksumStr.length(); i++) {
                // A checksum of 0x3A formats as "3A" and becomes "030A", giving bytes 0x03 and
                // 0x0A; a checksum above 0xFF yields three or more digit bytes.
                checksumBuilder.append(String.format("0%s", String.valueOf(checksumStr.charAt(i))));
            }
            byte[] checksumBytes = ByteUtils.hexToBytes(checksumBuilder.toString());

            byteBuffer = ByteBuffer.allocate(srcData.length + checksumBytes.length + 2);

            byteBuffer.put((byte) 0x7b);
            byteBuffer.put(srcData);
            byteBuffer.put(checksumBytes);
            byteBuffer.put((byte) 0x7d);

            return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCmd() {
        cmd = 0x4466;
        return cmd;
    }

    public long getUtc() {
        return utc;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }
}
