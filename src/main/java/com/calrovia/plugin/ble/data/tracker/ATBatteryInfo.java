package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Battery reading. A single byte is the level in percent (flag 0x02 set). A longer reading is
 * flag (1), level (1) and voltage in mV (2, big-endian); with flag bit 0x02 clear the level is
 * worked out from the voltage by the caller.
 */
public class ATBatteryInfo extends ATDeviceData {

    private int battery;
    private int voltage;
    private int flag;

    public ATBatteryInfo(byte[] data) {
        super(data);
    }

    public int getBattery() {
        return battery;
    }

    public int getFlag() {
        return flag;
    }

    public int getVoltage() {
        return voltage;
    }

    @Override
    public void parse(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        if (data.length == 1) {
            flag = 0x02;
            battery = toUnsignedInt(data[0]);
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        flag = toUnsignedInt(buffer.get());
        battery = toUnsignedInt(buffer.get());
        if (buffer.remaining() >= 2) {
            voltage = toUnsignedInt(buffer.getShort());
        }
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    @Override
    public String toString() {
        return "ATBatteryInfo{" + "battery=" + battery + ", voltage=" + voltage + ", flag=" + flag + '}';
    }
}
