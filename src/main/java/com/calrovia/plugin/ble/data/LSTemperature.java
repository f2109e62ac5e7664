/*
 * Parses one big-endian temperature packet in the constructor and holds the decoded fields for the
 * getters, setters and toString. The packet opens with a 16-bit flag word and a 16-bit history
 * word. After them come optional fields, each present only when its flag bit is set, in the fixed
 * order mode, battery, temperature, unit, error, RSSI and UTC. Unsigned conversion and time
 * formatting come from helpers inherited from IDeviceData.
 */
package com.calrovia.plugin.ble.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LSTemperature extends IDeviceData {
    /*
     * 标志字段：以b0 为起始位，每1 位表示对应字段是否存在 b0:测量模式 b1:电池电量
     * b2:温度数据 b3:温度单位 b4:错误状态 b5:RSSI数据 b6:UTC时间戳
     */
    private int flag;

    /**
     * Read from the second 16-bit word whatever the flag bits say.
     */
    private int history;
    /**
     * Mirrors flag bit 2; when it is false, value stays 0.
     */
    private boolean state; // 是否包含温度数据

    private int battery;

    private int error;

    private int mode;

    private int unit;
    private float value; // 温度
    private int rssi;
    private int utc;

    public LSTemperature(byte[] srcData) {
        this.srcData = srcData;
        // On null or empty input every parsed field keeps its default of zero or false, and
        // measureTime is not assigned here.
        if (this.srcData == null || this.srcData.length <= 0) {
            return;
        }
        // With big-endian order the bytes 0x01 0x2C read as the short 300.
        ByteBuffer buffer = ByteBuffer.wrap(srcData).order(ByteOrder.BIG_ENDIAN);
        // Only bits 0 to 6 of this word are tested below; any higher bits are ignored.
        flag = toUnsignedInt(buffer.getShort());
        boolean hasMode = ((flag >> 0) & 0X01) == 1;
        boolean hasBat = ((flag >> 1) & 0X01) == 1;
        boolean hasState = ((flag >> 2) & 0X01) == 1;
        boolean hasUnit = ((flag >> 3) & 0X01) == 1;
        boolean hasError = ((flag >> 4) & 0X01) == 1;
        boolean hasRssi = ((flag >> 5) & 0X01) == 1;
        boolean hasUtc = ((flag >> 6) & 0X01) == 1;
        // The two words are always read, so input of 1 to 3 bytes makes ByteBuffer throw
        // BufferUnderflowException.
        history = toUnsignedInt(buffer.getShort());
        // The reads must keep this order, because each read advances the buffer position and later
        // fields are found only by their offset.
        if (hasMode) {
            mode = toUnsignedInt(buffer.get());
        }
        if (hasBat) {
            battery = toUnsignedInt(buffer.get());
        }
        this.state = hasState;
        if (state) {
            // The raw value is in hundredths, so 0x0E74 (3700) becomes 37.0.
            value = (float) (toUnsignedInt(buffer.getShort()) * 0.01);
        }
        if (hasUnit) {
            unit = toUnsignedInt(buffer.get());
        }
        if (hasError) {
            error = toUnsignedInt(buffer.get());
        }
        if (hasRssi) {
            // The byte is taken as an unsigned magnitude and negated, so 0x41 (65) gives -65.
            rssi = -toUnsignedInt(buffer.get());
        }
        if (hasUtc) {
            // Read as a signed 32-bit int and turned into the inherited measureTime.
            utc = buffer.getInt();
            measureTime = formatUtcTime(utc);
        }
    }

    public int getBattery() {
        return battery;
    }

    public int getError() {
        return error;
    }

    public int getFlag() {
        return flag;
    }

    public int getHistory() {
        return history;
    }

    public int getMode() {
        return mode;
    }

    public int getRssi() {
        return rssi;
    }

    public int getUnit() {
        return unit;
    }

    public float getValue() {
        return value;
    }

    public boolean isState() {
        return state;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHistory(int history) {
        this.history = history;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LSTemperature{");
        builder.append(", flag=").append(flag);
        builder.append(", history=").append(history);
        builder.append(", value=").append(value);
        builder.append(", state=").append(state);
        builder.append(", battery=").append(battery);
        builder.append(", rssi=").append(rssi);
        builder.append(", mode=").append(mode);
        builder.append(", unit=").append(unit);
        // Error is printed in hex, so 10 shows as A.
        builder.append(", error=").append(String.format("%X", error));
        builder.append(", utc=").append(utc);
        builder.append(", measureTime=").append(measureTime);
        builder.append('}');
        return builder.toString();
    }

}
