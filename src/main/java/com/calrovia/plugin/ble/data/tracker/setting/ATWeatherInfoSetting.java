/*
 * Builds the weather forecast command. The caller supplies the update time, the days and
 * optionally a city name, and encodeCmdBytes writes them in one pass, appending each
 * ATWeatherItem's toBytes.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Weather forecast for the watch. A5 layout: cmd 0x7D, update time utc (4), city name length (1),
 * UTF-8 city name, day count (1), then each ATWeatherItem.
 */
public class ATWeatherInfoSetting extends LSDeviceSyncSetting {

    private int time;
    private List<ATWeatherItem> items;
    private String cityName;

    /**
     * The city name is set only through setCityName; if left null, it encodes as an empty name.
     */
    public ATWeatherInfoSetting(int time, List<ATWeatherItem> items) {
        this.time = time;
        this.items = items;
    }

    @Override
    public byte[] encodeCmdBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so the four writes below
        // give the time big-endian: 0x12345678 becomes 12 34 56 78.
        out.write(getCmd());
        out.write(time >> 24);
        out.write(time >> 16);
        out.write(time >> 8);
        out.write(time);
        byte[] city = cityName == null ? new byte[0] : cityName.getBytes(StandardCharsets.UTF_8);
        // The length must fit in one byte, so a name longer than 255 bytes is cut to its first
        // 255.
        int length = Math.min(city.length, 0xFF);
        out.write(length);
        out.write(city, 0, length);
        // A null list is sent as zero days with nothing after it.
        out.write(items == null ? 0 : items.size());
        if (items != null) {
            for (ATWeatherItem item : items) {
                byte[] bytes = item.toBytes();
                out.write(bytes, 0, bytes.length);
            }
        }
        return out.toByteArray();
    }

    public String getCityName() {
        return cityName;
    }

    @Override
    public int getCmd() {
        // Stores the command as a side effect; encodeCmdBytes relies on calling this.
        this.cmd = 0x7D;
        return this.cmd;
    }

    public List<ATWeatherItem> getItems() {
        return items;
    }

    public int getTime() {
        return time;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public String toString() {
        return "ATWeatherInfoSetting{" + "time=" + time + ", cityName='" + cityName + '\'' + ", items=" + items + '}';
    }
}
