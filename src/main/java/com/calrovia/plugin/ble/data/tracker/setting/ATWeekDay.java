package com.calrovia.plugin.ble.data.tracker.setting;

import java.util.ArrayList;
import java.util.List;

/**
 * Days of the week as bits of the repeat-day byte, Monday 0x01 to Sunday 0x40.
 */
public enum ATWeekDay {
    Monday(0x01),
    Tuesday(0x02),
    Wednesday(0x04),
    Thursday(0x08),
    Friday(0x10),
    Saturday(0x20),
    Sunday(0x40);

    private final int value;

    ATWeekDay(int value) {
        this.value = value;
    }

    /**
     * The days whose bit is set, Monday first; e.g. 0x1F gives Monday to Friday.
     */
    public static List<ATWeekDay> toWeekDay(int value) {
        List<ATWeekDay> days = new ArrayList<>();
        for (ATWeekDay day : values()) {
            if ((value & day.value) != 0) {
                days.add(day);
            }
        }
        return days;
    }

    /**
     * The repeat-day byte for a list of days; null gives 0.
     */
    public static int toValue(List<ATWeekDay> days) {
        int value = 0;
        if (days != null) {
            for (ATWeekDay day : days) {
                value |= day.value;
            }
        }
        return value;
    }

    public int getValue() {
        return value;
    }
}
