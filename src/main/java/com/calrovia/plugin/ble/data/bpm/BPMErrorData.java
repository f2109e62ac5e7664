/*
 * Decodes a fixed-layout error record of at least ten bytes into a code, a status, a timestamp
 * string and three flags taken from byte 9. A shorter array makes the constructor throw
 * ArrayIndexOutOfBoundsException. The setters only overwrite fields and never re-encode anything.
 */
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.utils.ByteUtils;

public class BPMErrorData {

	private int code;
	private int measurementStatus;

	private String timestamp;
	private boolean isTimeValid;

	private boolean is24hMeasurement;
	private boolean is24hStartMeasurement;

	public BPMErrorData(byte[] data) {

		this.code = ByteUtils.toUnsigned(data[0]);

		byte[] temp1 = new byte[2];
		System.arraycopy(data, 0, temp1, 0, 2);
		// Bytes 0 and 1 are handed to ByteUtils.toInt, which decides how they combine.
		this.measurementStatus = ByteUtils.toInt(temp1);

		byte[] temp2 = new byte[7];
		// Bytes 2 through 8 become the timestamp text through ByteUtils.bytesToString.
		System.arraycopy(data, 2, temp2, 0, 7);
		this.timestamp = ByteUtils.bytesToString(temp2);

		byte code = data[9];
		// Each flag is one bit of byte 9: bit 0 means time valid, bit 1 a 24-hour measurement, and
		// bit 2 the start of a 24-hour run. For 0x05 the first and third flags are true.
		this.isTimeValid = (code & 0x01) == 1;
		this.is24hMeasurement = (code & 0x02) >> 1 == 1;
		this.is24hStartMeasurement = (code & 0x04) >> 2 == 1;
	}

	public int getCode() {
		return code;
	}

	public int getMeasurementStatus() {
		return measurementStatus;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public boolean isIs24hMeasurement() {
		return is24hMeasurement;
	}

	public boolean isIs24hStartMeasurement() {
		return is24hStartMeasurement;
	}

	public boolean isTimeValid() {
		return isTimeValid;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setIs24hMeasurement(boolean is24hMeasurement) {
		this.is24hMeasurement = is24hMeasurement;
	}

	public void setIs24hStartMeasurement(boolean is24hStartMeasurement) {
		this.is24hStartMeasurement = is24hStartMeasurement;
	}

	public void setMeasurementStatus(int measurementStatus) {
		this.measurementStatus = measurementStatus;
	}

	public void setTimeValid(boolean isTimeValid) {
		this.isTimeValid = isTimeValid;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		return "BMPErrorData [code=" + code + ", measurementStatus=" + measurementStatus + ", timestamp=" + timestamp + ", isTimeValid="
				+ isTimeValid + ", is24hMeasurement=" + is24hMeasurement + ", is24hStartMeasurement=" + is24hStartMeasurement + "]";
	}

}
