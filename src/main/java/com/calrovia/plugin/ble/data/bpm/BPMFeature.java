/*
 * Turns a two-byte feature mask into six support flags, one per low bit. In bit order they are
 * body movement, cuff fit, irregular pulse, pulse rate range, measurement position and multiple
 * bond. A null or empty array leaves every flag false. The setters change flags only in memory.
 */
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteOrder;

public class BPMFeature {

    private boolean isSupportBodyMovement;
    private boolean isSupportCuffFit;
    private boolean isSupportIrregularPulse;
    private boolean isSupportPulseRateRange;
    private boolean isSupportMeasurementPosition;
    private boolean isSupportMultipleBond;

    public BPMFeature(byte[] data) {
        if (data != null && data.length > 0) {
            // The mask is read through ByteUtils.toShort with little-endian order. Only bits 0 to
            // 5 are tested, and higher bits are ignored.
            short s = ByteUtils.toShort(data, ByteOrder.LITTLE_ENDIAN);
            // Each test masks one bit and compares the result with that same bit. A mask of 0x0021
            // therefore sets body movement and multiple bond and clears the other four.
            isSupportBodyMovement = (s & 0x01) == 0x01;
            isSupportCuffFit = (s & 0x02) == 0x02;
            isSupportIrregularPulse = (s & 0x04) == 0x04;
            isSupportPulseRateRange = (s & 0x08) == 0x08;
            isSupportMeasurementPosition = (s & 0x10) == 0x10;
            isSupportMultipleBond = (s & 0x20) == 0x20;
        }
    }

    public boolean isSupportBodyMovement() {
        return isSupportBodyMovement;
    }

    public boolean isSupportCuffFit() {
        return isSupportCuffFit;
    }

    public boolean isSupportIrregularPulse() {
        return isSupportIrregularPulse;
    }

    public boolean isSupportMeasurementPosition() {
        return isSupportMeasurementPosition;
    }

    public boolean isSupportMultipleBond() {
        return isSupportMultipleBond;
    }

    public boolean isSupportPulseRateRange() {
        return isSupportPulseRateRange;
    }

    public void setSupportBodyMovement(boolean isSupportBodyMovement) {
        this.isSupportBodyMovement = isSupportBodyMovement;
    }

    public void setSupportCuffFit(boolean isSupportCuffFit) {
        this.isSupportCuffFit = isSupportCuffFit;
    }

    public void setSupportIrregularPulse(boolean isSupportIrregularPulse) {
        this.isSupportIrregularPulse = isSupportIrregularPulse;
    }

    public void setSupportMeasurementPosition(boolean isSupportMeasurementPosition) {
        this.isSupportMeasurementPosition = isSupportMeasurementPosition;
    }

    public void setSupportMultipleBond(boolean isSupportMultipleBond) {
        this.isSupportMultipleBond = isSupportMultipleBond;
    }

    public void setSupportPulseRateRange(boolean isSupportPulseRateRange) {
        this.isSupportPulseRateRange = isSupportPulseRateRange;
    }

    @Override
    public String toString() {
        // The label differs from the class name, so searches in logs must use this text.
        return "BloodPressureFeature [isSupportBodyMovement=" + isSupportBodyMovement + ", isSupportCuffFit=" + isSupportCuffFit
                + ", isSupportIrregularPulse=" + isSupportIrregularPulse + ", isSupportPulseRateRange=" + isSupportPulseRateRange
                + ", isSupportMeasurementPosition=" + isSupportMeasurementPosition + ", isSupportMultipleBond=" + isSupportMultipleBond + "]";
    }

}
