/*
 * Parses one blood-glucose reading from meter bytes in one of two layouts chosen by the
 * constructor: a current reading, stamped with the system time when parsed, or a historical record
 * carrying its own time. In both, the value is built from two bytes as high*100 + low, scaled by
 * 0.1 unless the unit is mg/dL, then followed by a status byte and a data-type byte.
 */
package com.calrovia.plugin.ble.data.bgm;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.data.other.CurrentTime;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 血糖(Blood Glucose)
 */
public class BloodGlucose extends IDeviceData {
    /**
     * Only UNIT_MG is compared, case-insensitively; any other unit, including null, is treated as
     * mmol/L and scaled by 0.1.
     */
    public static final String UNIT_MMOL = "mmol/L";
    public static final String UNIT_MG = "mg/dL";
    private float value;
    private String unit;
    private long utc;
    private int status;
    private int dataType;
    private boolean historicalData;

    /**
     * A null or empty src leaves every field at its default. A current reading reads 4 bytes and a
     * historical one 9; shorter input throws BufferUnderflowException from the ByteBuffer reads.
     */
    public BloodGlucose(byte[] src, String unit, boolean isCurrent) {
        if (src != null && src.length > 0) {
            super.srcData = src;
            this.unit = unit;
            ByteBuffer buffer;
            // A current reading shorter than four bytes falls through to the historical layout.
            if (isCurrent && src.length >= 4) {
                historicalData = false;
                buffer = ByteBuffer.wrap(src).order(ByteOrder.BIG_ENDIAN);
                utc = System.currentTimeMillis() / 1000;
                if (this.unit != null && UNIT_MG.equalsIgnoreCase(this.unit)) {
                    this.value = (float) (ByteUtils.toUnsignedInt(buffer.get()) * 100 + ByteUtils.toUnsignedInt(buffer.get()));
                } else {
                    // For example, bytes 0x00 and 0x38 give 0*100 + 56 = 56, stored as 5.6 under
                    // mmol/L, or as 56 under mg/dL.
                    this.value = (float) ((ByteUtils.toUnsignedInt(buffer.get()) * 100 + ByteUtils.toUnsignedInt(buffer.get())) * 0.1);
                }
            } else {
                historicalData = true;
                buffer = ByteBuffer.wrap(src).order(ByteOrder.BIG_ENDIAN);
                // The first five bytes, the first offset from 2000, are passed to
                // CurrentTime.formatTime and the result kept as utc; the value starts at the sixth
                // byte.
                utc = CurrentTime.formatTime(2000 + ByteUtils.toUnsignedInt(buffer.get()), ByteUtils.toUnsignedInt(buffer.get()),
                        ByteUtils.toUnsignedInt(buffer.get()), ByteUtils.toUnsignedInt(buffer.get()), ByteUtils
                        .toUnsignedInt(buffer.get()));
                // Only historical records set measureTime; current readings leave it as inherited.
                measureTime = IDeviceData.formatUtc(utc);
                if (this.unit != null && UNIT_MG.equalsIgnoreCase(this.unit)) {
                    this.value = (float) (ByteUtils.toUnsignedInt(buffer.get()) * 100 + ByteUtils.toUnsignedInt(buffer.get()));
                } else {
                    this.value = (float) ((ByteUtils.toUnsignedInt(buffer.get()) * 100 + ByteUtils.toUnsignedInt(buffer.get())) * 0.1);
                }
            }
            // Both layouts end with the status and data-type bytes, read here after the value.
            this.status = ByteUtils.toUnsignedInt(buffer.get());
            this.dataType = ByteUtils.toUnsignedInt(buffer.get());
        }
    }

    public int getDataType() {
        return dataType;
    }

    public int getStatus() {
        return status;
    }

    public String getUnit() {
        return unit;
    }

    public long getUtc() {
        return utc;
    }

    public float getValue() {
        return value;
    }

    public boolean isHistoricalData() {
        return historicalData;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setHistoricalData(boolean historicalData) {
        this.historicalData = historicalData;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "LSBloodGlucose{" +
                ", srcData = " + ByteUtils.toHexString(srcData) +
                ", value=" + value +
                ", unit='" + unit + '\'' +
                ", utc=" + utc +
                ", status=" + status +
                ", dataType=" + dataType +
                ", historicalData=" + historicalData +
                ", measureTime=" + measureTime +
                '}';
    }
}
