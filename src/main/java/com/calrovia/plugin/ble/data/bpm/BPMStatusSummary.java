/*
 * Carries a measurement state, read as the unsigned first byte of a packet, plus a results flag.
 * Only the two-argument constructor or setResults sets the flag, so parsing bytes leaves it false.
 * A null or empty packet keeps state at 0, and the raw array is still kept in srcData.
 */
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.data.IDeviceData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BPMStatusSummary extends IDeviceData{


    private int state;
    private boolean results;

    public BPMStatusSummary(int state, boolean results) {
        this.state = state;
        this.results = results;
    }

    public BPMStatusSummary(byte[] data) {
        this.srcData = data;
        if (data != null && data.length > 0) {
            ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
            this.state = toUnsignedInt(bb.get());
        }
    }

    public int getState() {
        return state;
    }

    public boolean isResults() {
        return results;
    }

    public void setResults(boolean results) {
        this.results = results;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "BPMStatus{" +
                "state=" + state +
                ", results=" + results +
                '}';
    }
}
