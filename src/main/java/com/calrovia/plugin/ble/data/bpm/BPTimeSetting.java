/*
 * Builds the command that pushes the phone's current clock to the blood pressure monitor. Time is
 * expressed as whole seconds since 2010-01-01 00:00:00 in the default time zone. encodeCmdBytes
 * packs a 0x01 prefix and that count as a 4-byte big-endian int, then wraps it in a PushBpmTime
 * SettingMsg encoded with the key from setEncryptKey. timeZone is stored and shown in toString but
 * is not written into the command bytes.
 */
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.device.proto.message.SettingMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class BPTimeSetting extends LSDeviceSyncSetting {

    private int utc;
    private int timeZone;
    private byte[] mEncryptKey;
    /**
     * 将当前时间转换成格式化时间再转换成UTC时间,算法：当前时间-2010-01-01 00:00:00，
     * 单位为秒
     */
    public static long toVendorUtc() {
        // Rebuilding the time from calendar fields drops milliseconds. The fields are not
        // zero-padded, which SimpleDateFormat parsing accepts for numeric fields.
        StringBuffer sb = new StringBuffer();
        Calendar c = Calendar.getInstance();
        sb.append(c.get(Calendar.YEAR)).append("-");
        sb.append(c.get(Calendar.MONTH) + 1).append("-");
        sb.append(c.get(Calendar.DAY_OF_MONTH)).append(" ");
        sb.append(c.get(Calendar.HOUR_OF_DAY)).append(":");
        sb.append(c.get(Calendar.MINUTE)).append(":");
        sb.append(c.get(Calendar.SECOND));
        String string = sb.toString();
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both strings are parsed in the same default zone, so the difference is measured from the
        // base time in local terms; a time exactly one day after the base yields 86400 when no
        // daylight-saving shift lies in between.
        format.setTimeZone(TimeZone.getDefault());
        Date date = null;
        Date defaultDate = null;
        try {
            date = format.parse(string);
            defaultDate = format.parse("2010-01-01 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null && defaultDate != null) {
            long second = (date.getTime() - defaultDate.getTime()) / 1000;
            return second;
        }
        // Returns 0 if either parse fails.
        return 0;
    }

    public BPTimeSetting() {
        // Narrowed to int, which holds the seconds count only while it stays below 2^31 − 1.
        this.utc = (int) toVendorUtc();
    }

    public BPTimeSetting(int utc, int timeZone) {
        this.utc = utc;
        this.timeZone = timeZone;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // Only the first 5 of the 20 allocated bytes are used; for utc 86400 the payload is 01 00
        // 01 51 80.
        ByteBuffer buf = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        buf.put((byte) 0x01); // 前缀字段
        buf.putInt(this.utc);
        byte[] array = Arrays.copyOf(buf.array(), buf.position());
        SettingMsg settingContent = new SettingMsg(LSScaleCmd.PushBpmTime, array);
        // Call setEncryptKey first; otherwise the key passed here is null.
        return settingContent.encode(this.getEncryptKey());
    }

    @Override
    public int getCmd() {
        return LSScaleCmd.PushBpmTime.getValue();
    }

    public byte[] getEncryptKey() {
        return mEncryptKey;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public int getUtc() {
        return utc;
    }

    public void setEncryptKey(byte[] mEncryptKey) {
        this.mEncryptKey = mEncryptKey;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public void setUtc(int utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        return "ScaleTimeSetting{" +
                "utc=" + utc +
                ", timeZone=" + timeZone +
                ", cmd=" + cmd +
                '}';
    }
}
