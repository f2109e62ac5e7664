/*
 * Holds the fields of a notify payload. parse reads a big-endian unsigned two-byte user id and an
 * unsigned one-byte sample rate. It then stamps measureTime from the current clock in seconds
 * rather than from the payload. parse does not set dataType, so it stays zero unless setDataType
 * is called. A payload under three bytes makes a read throw BufferUnderflowException.
 */
package com.calrovia.plugin.ble.data.test;

import com.calrovia.plugin.ble.data.tracker.ATDeviceData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TestNotify extends ATDeviceData {

	private int dataType;

	private int userId;

	private int sampleRate;	/** 采样率 */

	public TestNotify(byte[] data) {
		super(data);
	}

	public int getDataType() {
		return this.dataType;
	}

	public int getSampleRate() {
		return this.sampleRate;
	}

	public int getUserId() {
		return this.userId;
	}

	@Override
	public void parse(byte[] data) {
		if (data != null && data.length != 0) {
			ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
			userId = toUnsignedInt(buffer.getShort());
			sampleRate = toUnsignedInt(buffer.get());
			measureTime = formatUtcTime(System.currentTimeMillis() / 1000);
		}
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setUserId(int userid) {
		this.userId = userid;
	}

	@Override
	public String toString() {
		return "TestNotify{" +
				",dataType=" + dataType +
				",userId=" + userId +
				",sampleRate=" + sampleRate +
				",time=" + measureTime +
				'}';
	}
}
