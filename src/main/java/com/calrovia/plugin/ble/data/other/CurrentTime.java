package com.calrovia.plugin.ble.data.other;

import java.util.Calendar;

/**
 * The 7-byte Bluetooth date time: year (2 bytes, little-endian), month, day, hours, minutes,
 * seconds, in local time.
 */
public class CurrentTime {

    private long utc;

    public CurrentTime(byte[] data) {
        if (data == null || data.length < 7) {
            return;
        }
        int year = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, (data[2] & 0xFF) - 1, data[3] & 0xFF, data[4] & 0xFF, data[5] & 0xFF, data[6] & 0xFF);
        this.utc = calendar.getTimeInMillis() / 1000;
    }

    /**
     * Seconds since the epoch for a local date; month is 1-based.
     */
    public static long formatTime(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * The phone's local time in the 7-byte layout.
     */
    public static byte[] getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        return new byte[]{(byte) year, (byte) (year >> 8), (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH), (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE), (byte) calendar.get(Calendar.SECOND)};
    }

    public long getUtc() {
        return utc;
    }
}
