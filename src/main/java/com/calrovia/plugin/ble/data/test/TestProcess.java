/*
 * Turns a process payload into a list of big-endian unsigned 16-bit values. The list is paired
 * with a sequence number that TestPacket supplies from its frame id.
 */
package com.calrovia.plugin.ble.data.test;

import com.calrovia.plugin.ble.data.tracker.ATDeviceData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class TestProcess extends ATDeviceData {

	/**
	 * parse does not set this field; only setDataType changes it.
	 */
	private int dataType;

	private int seq;

	private List<Integer> values;

	public TestProcess(byte[] data) {
		super(data);
	}

	public TestProcess(byte[] data, int seq) {
		super(data);
		this.seq = seq;
	}

	public int getDataType() {
		return this.dataType;
	}

	public int getSeq() {
		return this.seq;
	}

	public List<Integer> getValues() {
		return this.values;
	}

	@Override
	public void parse(byte[] data) {
		// Reads two bytes per value until the array is used up, so 00 01 FF FF gives [1, 65535].
		// values stays null for null or empty input.
		if (data != null && data.length != 0) {
			values = new ArrayList<>();
			ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
			do {
				values.add(toUnsignedInt(buffer.getShort()));
			} while (buffer.position() < data.length);
		}
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setValues(List<Integer> values) {
		this.values = values;
	}

	@Override
	public String toString() {
		return "TestProcess{" +
				",dataType=" + dataType +
				",seq=" + seq +
				",values=" + intArrayToString(values) +
				'}';
	}
}
