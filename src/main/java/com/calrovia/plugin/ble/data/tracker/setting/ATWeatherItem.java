/*
 * Holds one day's weather and flattens it with toBytes into 13 bytes for ATWeatherInfoSetting;
 * there is no parsing side. ATCavoSettingProfile splits the sunrise and sunset strings into hour
 * and minute.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSettingProfile;

/**
 * One day of weather. Encoded (toBytes) as weather command (1), current, high and low temperature
 * in degrees C (1 each, signed), humidity in % (1), wind (1), UV index (1), AQI (2), sunrise hour
 * and minute, sunset hour and minute.
 */
public class ATWeatherItem {

    /**
     * Null is encoded as 0, the same code as SunnyDay.
     */
    private ATWeatherType weatherState;
    /**
     * temperature, temperature1 and temperature2 go out in that order as one signed byte each, so
     * -5 becomes 0xFB.
     */
    private int temperature;
    private int temperature1;
    private int temperature2;
    private int humidity;
    private int wind;
    private int uv;
    /**
     * Sent as two big-endian bytes, e.g. 300 as 0x01 0x2C.
     */
    private int aqi;
    private String sunrise;
    private String sunset;

    public int getAqi() {
        return aqi;
    }

    public int getHumidity() {
        return humidity;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getTemperature1() {
        return temperature1;
    }

    public int getTemperature2() {
        return temperature2;
    }

    public int getUv() {
        return uv;
    }

    public ATWeatherType getWeatherState() {
        return weatherState;
    }

    public int getWind() {
        return wind;
    }

    public void setAqi(int aqi) {
        this.aqi = aqi;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setTemperature1(int temperature1) {
        this.temperature1 = temperature1;
    }

    public void setTemperature2(int temperature2) {
        this.temperature2 = temperature2;
    }

    public void setUv(int uv) {
        this.uv = uv;
    }

    public void setWeatherState(ATWeatherType weatherState) {
        this.weatherState = weatherState;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }

    public byte[] toBytes() {
        // Each value is cast to a byte, keeping its low 8 bits; aqi is the only value given two
        // bytes.
        return new byte[]{(byte) (weatherState == null ? 0 : weatherState.getCommand()), (byte) temperature,
                (byte) temperature1, (byte) temperature2, (byte) humidity, (byte) wind, (byte) uv,
                (byte) (aqi >> 8), (byte) aqi,
                (byte) ATCavoSettingProfile.captureHour(sunrise), (byte) ATCavoSettingProfile.captureMinute(sunrise),
                (byte) ATCavoSettingProfile.captureHour(sunset), (byte) ATCavoSettingProfile.captureMinute(sunset)};
    }

    @Override
    public String toString() {
        // Shows only the state, the three temperatures and the humidity.
        return "ATWeatherItem{" +
                "weatherState=" + weatherState +
                ", temperature=" + temperature +
                ", temperature1=" + temperature1 +
                ", temperature2=" + temperature2 +
                ", humidity=" + humidity +
                '}';
    }
}
