/*
 * Maps the integer codes for real-time data report types to enum constants and back.
 */
package com.calrovia.plugin.ble.data.tracker.config;

/**
 * 实时运动数据上报类型
 */
public enum ATRealtimeDataTypes {

    Unknown(0),
    TodayOverview(1),
    Step(2),
    Calories(3),
    StandingTime(4),
    ExerciseTime(5),
    Battery(6),
    Weather(7),
    Date(8);

    private int value;

    private ATRealtimeDataTypes(int value)
    {
        this.value=value;
    }

    /**
     * Scans values() in order. Any code without a match, such as 9 or -1, falls back to Unknown,
     * which is also what 0 maps to.
     */
    public static ATRealtimeDataTypes getType(int value)
    {
        for (ATRealtimeDataTypes status: ATRealtimeDataTypes.values())
        {
            if(status.getValue() == value)
            {
                return status;
            }
        }
        return Unknown;
    }

    public int getValue() {
        return value;
    }
}
