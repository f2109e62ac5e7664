/*
 * Holds the drink-reminder settings and can build them from the first twelve bytes of a device
 * payload. The byte-array constructor reads one byte per value from a ByteBuffer in a fixed order:
 * an enable flag, start and end times, a frequency, a weekday byte that ATWeekDay.toWeekDay turns
 * into a list, and a do-not-disturb block kept in an ATDisturbMode. The no-argument constructor
 * and the setters let callers fill the same fields by hand, and the getters expose the decoded
 * values.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.tracker.config.ATConfigItem;
import com.calrovia.plugin.ble.data.tracker.config.ATDisturbMode;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * 喝水提醒 Drink warning
 */
public class ATDrinkItem extends ATConfigItem {

    /*
      是否打开
     */
    private boolean enable;

    /**
     * 开始时间
     */
    private String startTime;
    /**
     * 结束时间
     */
    private String endTime;
    /**
     * 提醒频率
     */
    private int frequency;
    /**
     * 重复时间
     * <p>
     * 周一至周日
     */
    private List<ATWeekDay> repeatTime;
    /**
     * 防打扰模式
     */
    private ATDisturbMode disturbMode;


    public ATDrinkItem() {
    }


    public ATDrinkItem(byte[] value) {
        // The type code is set before the empty check, so even a null or empty payload gives an
        // item of this type with every setting at its default.
        this.type = 0x23;
        if (value == null || value.length <= 0) {
            return;
        }
        try {


            // Every value is a single byte, so the byte order chosen here does not change any
            // decoded result.
            ByteBuffer buffer = ByteBuffer.wrap(value).order(ByteOrder.BIG_ENDIAN);
            // Only the value 1 counts as enabled; any other byte, such as 2, leaves the reminder
            // off.
            this.enable = ByteUtils.toUnsignedInt(buffer.get()) == 1;
            // Payloads of 1 to 11 bytes set only the enable flag; from 12 bytes on, the next
            // eleven bytes are read in order and any bytes after them are ignored.
            if (value.length >= 12) {
                int startHour = ByteUtils.toUnsignedInt(buffer.get());
                int startMin = ByteUtils.toUnsignedInt(buffer.get());
                // Hour and minute are padded to two digits, so bytes 0x08 and 0x05 give "08:05".
                this.startTime = String.format("%02d:%02d", startHour, startMin);

                int endHour = ByteUtils.toUnsignedInt(buffer.get());
                int endMin = ByteUtils.toUnsignedInt(buffer.get());
                this.endTime = String.format("%02d:%02d", endHour, endMin);

                // The frequency is kept as the raw byte value, so 0x3C gives 60.
                this.frequency = ByteUtils.toUnsignedInt(buffer.get());

                int whichDaData = ByteUtils.toUnsignedInt(buffer.get());
                this.repeatTime = ATWeekDay.toWeekDay(whichDaData);

                this.disturbMode = new ATDisturbMode();
                int modeData = ByteUtils.toUnsignedInt(buffer.get());
                // The do-not-disturb status uses the same rule as enable: only a byte of 1 turns
                // it on.
                this.disturbMode.setStatus(modeData == 1);

                int startHour_1 = ByteUtils.toUnsignedInt(buffer.get());
                int startMin_2 = ByteUtils.toUnsignedInt(buffer.get());
                this.disturbMode.setStartTime(String.format("%02d:%02d", startHour_1, startMin_2));

                int endHour_2 = ByteUtils.toUnsignedInt(buffer.get());
                int endMin_1 = ByteUtils.toUnsignedInt(buffer.get());
                this.disturbMode.setEndTime(String.format("%02d:%02d", endHour_2, endMin_1));
            }
        } catch (Exception e) {
            // A decoding error is printed and swallowed, so the object keeps only the fields set
            // before the error.
            e.printStackTrace();
        }
    }

    @Override
    public int countOfItem() {
        return 0;
    }

    @Override
    public byte[] encodeCmdBytes() {
        return null;
    }

    @Override
    public int getCmd() {
        return 0;
    }

    public ATDisturbMode getDisturbMode() {
        return disturbMode;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getFrequency() {
        return frequency;
    }

    public List<ATWeekDay> getRepeatTime() {
        return repeatTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setDisturbMode(ATDisturbMode disturbMode) {
        this.disturbMode = disturbMode;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setRepeatTime(List<ATWeekDay> repeatTime) {
        this.repeatTime = repeatTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "ATDrinkItem{" +
                ", enable=" + enable +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", frequency=" + frequency +
                ", repeatTime=" + repeatTime +
                ", disturbMode=" + disturbMode +
                '}';
    }
}
