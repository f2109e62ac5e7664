/*
 * Weather conditions, each with the one-byte code that ATWeatherItem.toBytes sends. The codes are
 * not contiguous: 6, 18, 19 and 24 to 27 have no constant here.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * Weather shown on the watch; command is the code the watch uses.
 */
public enum ATWeatherType {
    SunnyDay(0),
    ClearNight(1),
    Cloudy(2),
    PartlyCloudy(3),
    PartlyCloudyNight(4),
    FewClouds(5),
    Overcast(7),
    Shower(8),
    Thunderstorm(9),
    Hail(10),
    LightRain(11),
    Rain(12),
    HeavyRain(13),
    Rainstorm(14),
    HeavyRainstorm(15),
    SevereRainstorm(16),
    FreezingRain(17),
    LightSnow(20),
    Snow(21),
    HeavySnow(22),
    Snowstorm(23),
    Fog(28),
    Haze(29);

    private final int command;

    ATWeatherType(int command) {
        this.command = command;
    }

    public int getCommand() {
        return command;
    }
}
