/*
 * Holds one clock and converts it to and from the A5 byte layout, and to a five-byte packed form
 * for Cavo trackers. The ByteBuffer constructor and toBytes mirror each other field for field.
 * encodeCmdBytes returns toBytes and countOfItem returns 1, so a clock can be written into an item
 * list such as ATConfigItemSetting's. Time of day is kept as "HH:mm" text and passed through
 * captureHour and captureMinute when encoding. clockTime holds seconds, which the Cavo form turns
 * into a calendar date.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.tracker.config.ATConfigItem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

/**
 * One alarm or event clock. A5 layout (toBytes and the byte constructor): index (1), state (1),
 * reminder type (1), repeat mode (2), repeat days (1), hour (1), minute (1), vibration mode (1),
 * vibration time (1), strengths (1 each), clock utc (4), title length (1), UTF-8 title.
 */
public class ATEventClockItem extends ATConfigItem {

    /**
     * The fixed bytes before the title add up to 17: 1+1+1+2+1+1+1+1+1+1+1+4, plus the title
     * length byte.
     */
    public static final int LEN_OF_HEAD = 17;

    private int index;
    private ATEventClockState state;
    private String title;
    private String time;
    private long clockTime;
    private ATEventReminderType reminderType;
    private List<ATWeekDay> repeatDay;
    private int repeatMode;
    private ATVibrationMode vibrationMode;
    private int vibrationTime;
    private int vibrationStrength1;
    private int vibrationStrength2;

    public ATEventClockItem() {
        // type is the inherited tag, set to ATSettingTag.Time for every clock.
        this.type = ATSettingTag.Time.getValue();
    }

    /**
     * Reads one clock from the buffer, which must hold at least LEN_OF_HEAD bytes.
     */
    public ATEventClockItem(ByteBuffer buffer) {
        this();
        // Fields are read in the order toBytes writes them. The short and the int use the buffer's
        // own byte order, while toBytes always writes big-endian.
        index = buffer.get() & 0xFF;
        state = ATEventClockState.getState(buffer.get() & 0xFF);
        reminderType = ATEventReminderType.getReminderType(buffer.get() & 0xFF);
        repeatMode = buffer.getShort() & 0xFFFF;
        repeatDay = ATWeekDay.toWeekDay(buffer.get() & 0xFF);
        // Hour and minute become zero-padded text, so bytes 7 and 5 read as "07:05".
        time = String.format("%02d:%02d", buffer.get() & 0xFF, buffer.get() & 0xFF);
        // Only the Continuous value is kept. Any other vibration byte becomes null, which toBytes
        // writes back as 0.
        vibrationMode = (buffer.get() & 0xFF) == ATVibrationMode.Continuous.getValue() ? ATVibrationMode.Continuous : null;
        vibrationTime = buffer.get() & 0xFF;
        vibrationStrength1 = buffer.get() & 0xFF;
        vibrationStrength2 = buffer.get() & 0xFF;
        // The mask keeps the unsigned 32-bit value, so bytes FF FF FF FF read as 4294967295, not
        // -1.
        clockTime = buffer.getInt() & 0xFFFFFFFFL;
        // A title length that runs past the buffer is clipped to the bytes that remain, so a short
        // buffer still decodes.
        byte[] text = new byte[Math.min(buffer.get() & 0xFF, buffer.remaining())];
        buffer.get(text);
        title = new String(text, StandardCharsets.UTF_8);
    }

    @Override
    public int countOfItem() {
        return 1;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return toBytes();
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public long getClockTime() {
        return clockTime;
    }

    public int getIndex() {
        return index;
    }

    public ATEventReminderType getReminderType() {
        return reminderType;
    }

    public List<ATWeekDay> getRepeatDay() {
        return repeatDay;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public ATEventClockState getState() {
        return state;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public ATVibrationMode getVibrationMode() {
        return vibrationMode;
    }

    public int getVibrationStrength1() {
        return vibrationStrength1;
    }

    public int getVibrationStrength2() {
        return vibrationStrength2;
    }

    public int getVibrationTime() {
        return vibrationTime;
    }

    public void setClockTime(long clockTime) {
        this.clockTime = clockTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setReminderType(ATEventReminderType reminderType) {
        this.reminderType = reminderType;
    }

    public void setRepeatDay(List<ATWeekDay> repeatDay) {
        this.repeatDay = repeatDay;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setState(ATEventClockState state) {
        this.state = state;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVibrationMode(ATVibrationMode vibrationMode) {
        this.vibrationMode = vibrationMode;
    }

    public void setVibrationStrength1(int vibrationStrength1) {
        this.vibrationStrength1 = vibrationStrength1;
    }

    public void setVibrationStrength2(int vibrationStrength2) {
        this.vibrationStrength2 = vibrationStrength2;
    }

    public void setVibrationTime(int vibrationTime) {
        this.vibrationTime = vibrationTime;
    }

    public byte[] toBytes() {
        // A null title sends length 0. Titles longer than 255 UTF-8 bytes are cut to their first
        // 255 bytes.
        byte[] text = title == null ? new byte[0] : title.getBytes(StandardCharsets.UTF_8);
        int length = Math.min(text.length, 0xFF);
        ByteBuffer buffer = ByteBuffer.allocate(LEN_OF_HEAD + length).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) index);
        // A null state, reminder type or vibration mode is written as 0.
        buffer.put((byte) (state == null ? 0 : state.getValue()));
        buffer.put((byte) (reminderType == null ? 0 : reminderType.getValue()));
        // repeatMode and clockTime are narrowed to 16 and 32 bits, the reverse of the unsigned
        // masks in the byte constructor.
        buffer.putShort((short) repeatMode);
        buffer.put((byte) ATWeekDay.toValue(repeatDay));
        buffer.put((byte) captureHour(time));
        buffer.put((byte) captureMinute(time));
        buffer.put((byte) (vibrationMode == null ? 0 : vibrationMode.getValue()));
        buffer.put((byte) vibrationTime);
        buffer.put((byte) vibrationStrength1);
        buffer.put((byte) vibrationStrength2);
        buffer.putInt((int) clockTime);
        buffer.put((byte) length);
        buffer.put(text, 0, length);
        return buffer.array();
    }

    /**
     * The 5-byte Cavo clock that ATCavoSettingProfile.parseClockItem reads: year from 2000 (6
     * bits), month (4), day (5), hour (5), minute (6), slot (3, index - 1), 3 spare bits, then
     * the repeat-day byte.
     */
    public byte[] toCavoProtoBytes() {
        // Calendar.getInstance uses the default time zone, so the date bits depend on the zone the
        // app runs in.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(clockTime * 1000L);
        // The year is stored as an offset from 2000 in 6 bits, so only 2000 to 2063 fit.
        int year = calendar.get(Calendar.YEAR) - 2000;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Hour and minute come from the time text, not from clockTime; the calendar supplies only
        // the date.
        int hour = captureHour(time);
        int minute = captureMinute(time);
        // The slot is index - 1 in 3 bits. Index 1 to 8 give 0 to 7, and index 9 wraps to 0.
        int slot = (index - 1) & 0x7;
        // Bits run from high to low. Byte 0 holds the year and the top 2 month bits. Byte 1 holds
        // the low 2 month bits, the day and the top hour bit. Byte 2 holds the low 4 hour bits and
        // the top 4 minute bits. Byte 3 holds the low 2 minute bits, the slot and three zero bits.
        // Byte 4 holds the repeat days with bit 7 cleared. Hour 17 (10001) puts 1 in the lowest
        // bit of byte 1 and 0001 in the high nibble of byte 2.
        return new byte[]{
                (byte) (((year & 0x3F) << 2) | ((month >> 2) & 0x3)),
                (byte) (((month & 0x3) << 6) | ((day & 0x1F) << 1) | ((hour >> 4) & 0x1)),
                (byte) (((hour & 0xF) << 4) | ((minute >> 2) & 0xF)),
                (byte) (((minute & 0x3) << 6) | (slot << 3)),
                (byte) (ATWeekDay.toValue(repeatDay) & 0x7F)};
    }

    @Override
    public String toString() {
        return "ATEventClockItem{" +
                "index=" + index +
                ", state=" + state +
                ", title='" + title + '\'' +
                ", time='" + time + '\'' +
                ", repeatDay=" + repeatDay +
                ", vibrationTime=" + vibrationTime +
                '}';
    }
}
