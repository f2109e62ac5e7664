/*
 * Turns a resting heart rate packet into a list of ATHeartRate records by reading the count header
 * and then fixed five-byte records in big-endian order.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Resting heart rates. Layout: cmd (1), count (1), then count records of utc (4) and rate (1).
 */
public class ATRestingHeartRate extends ATDeviceData {

    private List<ATHeartRate> heartRates;

    public ATRestingHeartRate(byte[] data) {
        super(data);
    }

    public List<ATHeartRate> getHeartRates() {
        return heartRates;
    }

    @Override
    public void parse(byte[] data) {
        // Reset before the length check, so a null or too short packet gives an empty list, never
        // null.
        heartRates = new ArrayList<>();
        if (data == null || data.length < 2) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        cmd = toUnsignedInt(buffer.get());
        int count = toUnsignedInt(buffer.get());
        // Stops at the declared count or when fewer than five bytes remain, so a cut-off packet
        // yields only its whole records.
        for (int i = 0; i < count && buffer.remaining() >= 5; i++) {
            ATHeartRate heartRate = new ATHeartRate();
            // Masked into a long so a utc with the top bit set stays positive, e.g. 0xFFFFFFFF
            // gives 4294967295.
            heartRate.setUtc(buffer.getInt() & 0xFFFFFFFFL);
            heartRate.setValue(toUnsignedInt(buffer.get()));
            heartRates.add(heartRate);
        }
    }

    public void setHeartRates(List<ATHeartRate> heartRates) {
        this.heartRates = heartRates;
    }

    @Override
    public String toString() {
        return "ATRestingHeartRate{" + "heartRates=" + heartRates + '}';
    }
}
