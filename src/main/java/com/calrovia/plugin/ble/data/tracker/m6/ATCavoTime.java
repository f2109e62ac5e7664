/*
 * Handles the device clock in both directions: the no-argument form sends the current local time
 * with the set-time command, and the byte-array form decodes a device timestamp into measureTime.
 * Both use the same 32-bit packing, with the year stored as an offset from 2000.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Date;
import java.util.Arrays;
import java.util.Calendar;

public class ATCavoTime extends ATCavoData {
    private static final String TIME_FORMAT = "%d-%02d-%02d %02d:%02d:%02d";

    public ATCavoTime() {
        this.cmd = ATCavoConfigCmd.SetTime.getValue();
    }

    /**
     * Decodes six fields from the first four big-endian bytes: year offset in bits 31..26, month
     * 25..22, day 21..17, hour 16..12, minute 11..6, second 5..0. Fewer than four bytes throw
     * BufferUnderflowException, and cmd is not set here.
     */
    public ATCavoTime(byte[] payload) {
        this.srcData = payload;
        if (payload == null || payload.length <= 0) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(payload).order(ByteOrder.BIG_ENDIAN);
        int time = buffer.getInt();
        int year = ((time & 0xFC000000) >>> 26) + 2000;
        int month = (time & 0x3C00000) >> 22;
        int date = (time & 0x3E0000) >> 17;
        int hour = (time & 0x1F000) >> 12;
        int minute = (time & 0xFC0) >> 6;
        int second = (time & 0x3F);
        this.measureTime = String.format(TIME_FORMAT, year, month, date, hour, minute, second);
    }

    /**
     * Uses the default time zone; 10:30:45, for instance, fills the low 17 bits with 0xA7AD. Any
     * exception is printed and null is returned.
     */
    private static byte[] getCurrentTime() {
        byte[] timeBytes = null;
        Calendar cal = Calendar.getInstance();
        Date date = null;
        try {
            date = new Date(System.currentTimeMillis());
            cal.setTime(date);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int second = cal.get(Calendar.SECOND);
            ByteBuffer bf = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN);
            int time = ((year - 2000) << 26) | (month << 22) | (day << 17) | (hour << 12) | (minute << 6)
                    | second;
            bf.putInt(time);
            timeBytes = Arrays.copyOf(bf.array(), bf.position());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeBytes;
    }

    @Override
    public byte[] toBytes() {
        byte[] time = getCurrentTime();
        // The output is cmd, the length 00 04 and the four time bytes.
        ByteBuffer bf = ByteBuffer.allocate(1 + 2 + time.length);
        bf.put((byte) this.cmd);
        bf.putShort((short) time.length);
        bf.put(time);
        return bf.array();
    }

    @Override
    public String toString() {
        return "ATCavoTime{," +
                " measureTime=" + measureTime +
                '}';
    }
}
