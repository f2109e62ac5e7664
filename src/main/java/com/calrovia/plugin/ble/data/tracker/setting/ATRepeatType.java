/*
 * Encodes alarm repeat rules as bit flags, plus named unions of the weekday bits. It turns an int
 * back into either one enum constant or a list of ATWeekDay values. getRepeatType needs an exact
 * code, while toWeekDays also reads any mix of weekday bits.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟重复方式(位运算)
 */

public enum ATRepeatType {
    /**
     * Once, EveryDay, EveryMonth and EveryYear use bits 0 to 3, and Monday to Sunday use bits 4 to
     * 10, so one int can hold several days.
     */
    Once(1 << 0),
    EveryDay(1 << 1),
    EveryMonth(1 << 2),
    EveryYear(1 << 3),
    Monday(1 << 4),
    Tuesday(1 << 5),
    Wednesday(1 << 6),
    Thursday(1 << 7),
    Friday(1 << 8),
    Saturday(1 << 9),
    Sunday(1 << 10),
    /**
     * Union of the seven day bits, 0x7F0 (2032); WorkingDay is 0x1F0 and Weekend is 0x600.
     */
    EveryWeek(Monday.value | Tuesday.value | Wednesday.value | Thursday.value | Friday.value | Saturday.value | Sunday.value),
    //周末，周一到周五
    Weekend(Saturday.value | Sunday.value),
    WorkingDay(Monday.value | Tuesday.value | Wednesday.value | Thursday.value | Friday.value);

    private int value;

    ATRepeatType(int value) {
        this.value = value;
    }

    /**
     * Looks for an exact match, so a mix such as Monday|Friday (0x110), zero or any unknown code
     * falls back to Once.
     */
    public static ATRepeatType getRepeatType(int value) {
        for (ATRepeatType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return Once;
    }


    public static List<ATWeekDay> toWeekDays(int value) {
        List<ATWeekDay> weekDays = new ArrayList<>();
        int byteValue = 0x00;
        // Only the exact EveryDay, WorkingDay and Weekend codes are passed to ATWeekDay.toWeekDay
        // as a fixed byte; EveryWeek has no branch and is read by the day-bit tests below.
        if (EveryDay.getValue() == value) {
            byteValue = 0xFF;
            return ATWeekDay.toWeekDay(byteValue);
        } else if (WorkingDay.getValue() == value) {
            byteValue = 0x1F;
            return ATWeekDay.toWeekDay(byteValue);
        } else if (Weekend.getValue() == value) {
            byteValue = 0x60;
            return ATWeekDay.toWeekDay(byteValue);
        } else {
            // 逐个检查星期位
            if ((Monday.getValue() & value) == Monday.getValue()) {
                // Bits 0 to 3 are ignored here, so 0x110 gives Monday and Friday, and Once alone
                // gives an empty list.
                weekDays.add(ATWeekDay.Monday);
            }
            if ((Thursday.getValue() & value) == Thursday.getValue()) {
                weekDays.add(ATWeekDay.Thursday);
            }
            if ((Wednesday.getValue() & value) == Wednesday.getValue()) {
                weekDays.add(ATWeekDay.Wednesday);
            }
            if ((Tuesday.getValue() & value) == Tuesday.getValue()) {
                weekDays.add(ATWeekDay.Tuesday);
            }
            if ((Friday.getValue() & value) == Friday.getValue()) {
                weekDays.add(ATWeekDay.Friday);
            }
            if ((Saturday.getValue() & value) == Saturday.getValue()) {
                weekDays.add(ATWeekDay.Saturday);
            }
            if ((Sunday.getValue() & value) == Sunday.getValue()) {
                weekDays.add(ATWeekDay.Sunday);
            }
        }
        return weekDays;

    }


    public int getValue() {
        return value;
    }
}
