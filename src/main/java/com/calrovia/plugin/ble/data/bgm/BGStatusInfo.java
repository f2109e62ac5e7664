/*
 * Decodes one status notification: the first byte selects a BGStatus, and only Alarm and Result
 * read further, as an error code and a reading. Other statuses, and payloads too short for their
 * extra data, leave errorCode and glucose null.
 */
package com.calrovia.plugin.ble.data.bgm;

import com.calrovia.plugin.ble.data.IDeviceData;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BGStatusInfo extends IDeviceData {
    private BGStatus status;
    private BGErrorCode errorCode;
    private BloodGlucose glucose;

    public BGStatusInfo(byte[] bytes, String unit) {
        // The raw bytes are kept even when null, in which case status stays null as well.
        super.srcData = bytes;
        if (bytes != null) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);
            status = BGStatus.getStatus(ByteUtils.toUnsignedInt(buffer.get()));
            if (status == BGStatus.Alarm && bytes.length >= 2) {
                // For example, the bytes 0x55, 0x03 yield status Alarm and error E3.
                errorCode = BGErrorCode.getErrorCode(ByteUtils.toUnsignedInt(buffer.get()));
            } else if (status == BGStatus.Result && bytes.length >= 5) {
                // Everything after the status byte goes to BloodGlucose as a current reading,
                // which needs four bytes: two value bytes, a status byte and a data-type byte.
                byte[] data = new byte[bytes.length - 1];
                buffer.get(data, 0, data.length);
                glucose = new BloodGlucose(data, unit, true);
            }
        }
    }

    public BGErrorCode getErrorCode() {
        return errorCode;
    }

    public BloodGlucose getGlucose() {
        return glucose;
    }

    public BGStatus getStatus() {
        return status;
    }

    public void setErrorCode(BGErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public void setGlucose(BloodGlucose glucose) {
        this.glucose = glucose;
    }

    public void setStatus(BGStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "BGStatusInfo{" +
                ", status=" + status +
                ", errorCode=" + errorCode +
                ", glucose=" + glucose +
                '}';
    }
}
