/*
 * Pairs a watch face config entry with an int value and packs the pair into two bytes: the
 * config's value, then the item's value.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATWatchFaceItem {

    private ATWatchFaceConfig config; // 配置项
    private int value;

    /**
     * Starts from Unknown so that toBytes always has a config to read.
     */
    public ATWatchFaceItem() {
        config = ATWatchFaceConfig.Unknown;
    }

    public ATWatchFaceItem(ATWatchFaceConfig config, int value) {
        this.config = config;
        this.value = value;

        // The null check runs after assignment, so this constructor never leaves config null.
        if (config == null) {
            this.config = ATWatchFaceConfig.Unknown;
        }
    }

    public ATWatchFaceConfig getConfig() {
        return config;
    }

    public int getValue() {
        return value;
    }

    public void setConfig(ATWatchFaceConfig config) {
        this.config = config;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public byte[] toBytes() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(2).order(ByteOrder.BIG_ENDIAN);
        byteBuffer.put((byte) config.getValue());
        // Only the low 8 bits survive the cast: value 300 (0x12C) is sent as 0x2C.
        byteBuffer.put((byte) value);

        return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
    }

    @Override
    public String toString() {
        return "ATWatchFaceItem{" +
                "config=" + config +
                ", value=" + value +
                '}';
    }
}
