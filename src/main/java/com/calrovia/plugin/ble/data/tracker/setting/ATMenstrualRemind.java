/*
 * Represents the period reminder config item as an enable flag, a number of days of advance notice
 * and an "HH:mm" time. One constructor decodes the 4-byte device payload in the order enable,
 * days, hour, minute. encodeCmdBytes writes the same four values back behind a type byte and a
 * length byte of 4, and countOfItem reports one item.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.tracker.config.ATConfigItem;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATMenstrualRemind extends ATConfigItem {
    private boolean enable;
    private int advanceDays;
    private String time;

    public ATMenstrualRemind(){
        // The no-arg constructor sets type to the literal 0x29, while the decoding constructor
        // takes it from ATSettingTag.PeriodReminder. Either value becomes the first byte written
        // by encodeCmdBytes.
        this.type = 0x29;
    }

    public ATMenstrualRemind(byte[] data){
        this.type = ATSettingTag.PeriodReminder.getValue();

        // If data is too short, the exception is caught and printed, and the fields not yet read
        // keep their defaults. With 2 bytes, enable and advanceDays are set but time stays null.
        try
        {
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);

            // Only a byte of exactly 1 counts as enabled; any other value reads as disabled.
            enable = ByteUtils.toUnsignedInt(buffer.get()) == 1;
            advanceDays = ByteUtils.toUnsignedInt(buffer.get());

            int hour =  ByteUtils.toUnsignedInt(buffer.get());
            int min =  ByteUtils.toUnsignedInt(buffer.get());

            // Hour 7 and minute 5 give "07:05".
            time = String.format("%02d:%02d",hour, min);
        }
        catch (Exception ignored) {ignored.printStackTrace();}
    }

    @Override
    public byte[] encodeCmdBytes() {
        // Six bytes are written into the seven allocated, and the copy keeps only those six.
        ByteBuffer buffer = ByteBuffer.allocate(7).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte)type);
        buffer.put((byte)4);
        buffer.put((byte)(enable?1:0));
        buffer.put((byte)advanceDays);
        // Hour and minute are parsed from the time string, so encoding a default-constructed item
        // passes a null time to these helpers.
        buffer.put((byte)captureHour(time));
        buffer.put((byte)captureMinute(time));

        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public int getCmd() {
        return 0;
    }

    @Override
    public int countOfItem() {
        return 1;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getAdvanceDays() {
        return advanceDays;
    }

    public void setAdvanceDays(int advanceDays) {
        this.advanceDays = advanceDays;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "ATMenstrualRemind{" +
                "enable=" + enable +
                ", advanceDays=" + advanceDays +
                ", time='" + time + '\'' +
                '}';
    }
}
