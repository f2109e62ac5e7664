/*
 * Carries a sleep reminder setting: an on/off flag, an "HH:mm" time and a list of week days. It is
 * built from fields or decoded from a 4-byte device payload, and it can be encoded back into a
 * tagged command frame. Decoding reads enable, hour, minute and a day byte in that order. Encoding
 * writes the setting tag and a length of 4, then the same four bytes, with each day's value ORed
 * into one byte.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.tracker.setting.ATSettingTag;
import com.calrovia.plugin.ble.data.tracker.setting.ATWeekDay;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

public class ATSleepRemind extends ATConfigItem {

    private boolean enable;
    private String time;
    private List<ATWeekDay> days;

    public ATSleepRemind(boolean enable, String time, List<ATWeekDay> days) {
        this.type = ATSettingTag.SleepRemind.getValue();
        this.enable = enable;
        this.time = time;
        this.days = days;
    }

    /**
     * On null or empty input nothing is assigned, so type is left as is and time and days stay
     * null. A payload shorter than four bytes makes a get throw; the exception is caught and
     * printed, and the fields read before it stay set.
     */
    public ATSleepRemind(byte[] dataBytes) {
        if (dataBytes != null && dataBytes.length > 0) {
            this.type = ATSettingTag.SleepRemind.getValue();
            try {
                ByteBuffer byteBuffer = ByteBuffer.wrap(dataBytes).order(ByteOrder.BIG_ENDIAN);
                // 0-0
                this.enable = ByteUtils.toUnsigned(byteBuffer.get()) == 1;
                // 1-1
                int hour = ByteUtils.toUnsigned(byteBuffer.get());
                // 2-2
                int minute = ByteUtils.toUnsigned(byteBuffer.get());

                // For example, hour 7 and minute 5 give "07:05".
                this.time = String.format("%02d:%02d", hour, minute);

                // 3-3
                int dayVal = ByteUtils.toUnsigned(byteBuffer.get());
                // The raw day byte goes to ATWeekDay.toWeekDay, and encodeCmdBytes rebuilds a byte
                // in this slot by ORing the days' values.
                this.days = ATWeekDay.toWeekDay(dayVal);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCmd() {
        return 0;
    }

    @Override
    public int countOfItem() {
        return 1;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // The 20 bytes are only a working buffer: the result is trimmed to the 6 bytes actually
        // written, which are tag, length, enable, hour, minute and day byte.
        ByteBuffer byteBuffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        byteBuffer.put((byte) this.type);
        // The length byte counts the four payload bytes that follow, the same four the byte[]
        // constructor reads.
        byteBuffer.put((byte) 4);
        byteBuffer.put((byte) (this.enable ? 1 : 0));
        byteBuffer.put((byte) captureHour(this.time));
        byteBuffer.put((byte) captureMinute(this.time));

        // Each day's value is ORed in, so listing a day twice changes nothing, and only the low 8
        // bits survive the byte cast.
        int weekValue = 0;
        for (ATWeekDay d : this.days) {
            weekValue |= d.getValue();
        }
        byteBuffer.put((byte) weekValue);
        return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
    }

    public List<ATWeekDay> getDays() {
        return days;
    }

    public String getTime() {
        return time;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setDays(List<ATWeekDay> days) {
        this.days = days;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "ATSleepRemind{" +
                ", enable=" + enable +
                ", time='" + time + '\'' +
                ", days=" + days +
                '}';
    }
}
