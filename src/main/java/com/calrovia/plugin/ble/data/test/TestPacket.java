/*
 * Splits a framed test packet and hands its payload to a typed parser. parse reads and ignores a
 * lead byte, then reads a two-byte length, a four-byte frame id and a one-byte type. It copies a
 * payload whose size comes from the length, then reads one checksum byte. parsePayload turns the
 * type into a TestNotify, TestProcess or TestResults, passing the frame id on as the TestProcess
 * sequence.
 */
package com.calrovia.plugin.ble.data.test;

import com.calrovia.plugin.ble.data.tracker.ATDeviceData;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class TestPacket extends ATDeviceData {

	private int len;

	private int frameId;

	private int dataType;

	private byte[] payload; /** 返回的字节 */

	private int checkSum;

	private Object data;

	public TestPacket(byte[] data) {
		super(data);
	}

	/**
	 * Returns null for Upload, Undefined or any unlisted code, so getData can be null even after a
	 * well-formed frame.
	 */
	private Object parsePayload(int dataType, byte[] data, int frameId) {
		TestDataType type = TestDataType.getDataType(dataType);

		switch (type) {
			case Notify:
				return new TestNotify(data);
			case Process:
				return new TestProcess(data, frameId);
			case Report:
				return new TestResults(data);
			default:
				return null;
		}
	}

	public int getCheckSum() {
		return this.checkSum;
	}

	public Object getData() {
		return this.data;
	}

	public int getDataType() {
		return this.dataType;
	}

	public int getFrameId() {
		return this.frameId;
	}

	public int getLen() {
		return this.len;
	}

	public byte[] getPayload() {
		return this.payload;
	}

	@Override
	public void parse(byte[] data) {
		if (data != null && data.length != 0) {
			ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
			// the leading byte is read and ignored
			ByteUtils.toUnsignedInt(buffer.get());
			this.len = ByteUtils.toUnsignedInt(buffer.getShort());
			this.frameId = buffer.getInt();
			this.dataType = buffer.get();

			// The payload size is the length field minus 6, so a length of 10 gives a 4-byte
			// payload. If the size is negative or larger than the bytes left, payload and data
			// stay null, and the next byte is still read as the checksum.
			int len = this.len - 0x06;
			if (this.len > 0 && len >= 0 && len <= buffer.remaining()) {
				this.payload = new byte[len];
				buffer.get(this.payload, 0, len);

				this.data = parsePayload(this.dataType, payload, frameId);
			}
			this.checkSum = ByteUtils.toUnsignedInt(buffer.get());
		}
	}

	public void setCheckSum(int checkSum) {
		this.checkSum = checkSum;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setFrameId(int frameId) {
		this.frameId = frameId;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	@Override
	public String toString() {
		return "TestPacket{" +
				", len=" + len +
				", frameId=" + frameId +
				", dataType=" + dataType +
				", payload=" + Arrays.toString(payload) +
				", checkSum=" + checkSum +
				'}';
	}
}
