/*
 * Holds a one-byte error code read as unsigned from the first byte of a packet, so it runs from 0
 * to 255. A null or empty packet keeps the code at 0, while srcData still stores the raw array.
 */
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.data.IDeviceData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BPMErrorInfo extends IDeviceData {

	private int errorCode;

	public BPMErrorInfo(int errorCode) {
		this.errorCode = errorCode;
	}

	public BPMErrorInfo(byte[] data) {
		this.srcData = data;
		if (data != null && data.length > 0) {
			ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
			this.errorCode = toUnsignedInt(bb.get());
		}
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	@Override
	public String toString() {
		return "BPMErrorInfo{" +
				"errorCode=" + errorCode +
				'}';
	}
}
