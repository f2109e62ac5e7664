/*
 * Decodes one packet of a raw-data transfer. A packet whose first two bytes read 0xFFFF is a
 * header carrying a count and a timestamp; any other packet is a run of 16-bit samples. The
 * isStart flag chooses whether a header timestamp fills startTime or endTime. The index field is
 * set only through setIndex.
 */
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.data.IDeviceData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class BPMRowData extends IDeviceData {

	private String startTime;
	private String endTime;
	private int index;
	private int count;
	private List<Integer> values;

	public BPMRowData(byte[] data, boolean isStart) {
		this.srcData = data;
		parsePacket(data, isStart);
	}

	/**
	 * Reads seven bytes: a little-endian two-byte year, then one byte each for month, day, hour,
	 * minute and second. For example, 0xE8 0x07 gives year 2024.
	 */
	private String formatTime(byte[] data) {
		if (data != null && data.length == 7) {
			ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
			int year = toUnsignedInt(bb.getShort());
			int month = toUnsignedInt(bb.get());
			int day = toUnsignedInt(bb.get());
			int hour = toUnsignedInt(bb.get());
			int min = toUnsignedInt(bb.get());
			int second = toUnsignedInt(bb.get());

			StringBuilder sb = new StringBuilder();
			sb.append(String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, min, second));
			String formatedTime = sb.toString();
			return formatedTime;
		}
		return "null";
	}

	private String formatValues() {
		if (values == null || values.size() == 0) return "null";
		StringBuffer sb = new StringBuffer();
		for (Integer li : values) {
			// Each value is followed by a semicolon, giving "16;32;". An empty or null list prints
			// the text "null".
			sb.append(li + ";");
		}
		return sb.toString();
	}

	private void parsePacket(byte[] data, boolean isStart) {
		if (data != null && data.length != 0) {
			try {
				ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
				int start = toUnsignedInt(bb.getShort());
				if (start == 0xFFFF) {
					this.count = toUnsignedInt(bb.get());
					byte[] bytes = new byte[7];
					bb.get(bytes, 0, 7);
					if (isStart) {
						this.startTime = formatTime(bytes);
					} else {
						this.endTime = formatTime(bytes);
					}
				} else {
					values = parseRowData(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private List<Integer> parseRowData(byte[] data) {
		List<Integer> values = new ArrayList<Integer>();
		ByteBuffer bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);

		do {
			// Samples are signed little-endian shorts read from the start of the packet, so 0x10
			// 0x00 0x20 0x00 gives [16, 32]. The loop always reads once and stops when fewer than
			// two bytes remain, which drops an odd trailing byte.
			int val = bb.getShort();
			values.add(val);
		} while (bb.position() + 2 <= data.length);
		return values;
	}

	public int getCount() {
		return count;
	}

	public String getEndTime() {
		return endTime;
	}

	public int getIndex() {
		return index;
	}

	public String getStartTime() {
		return startTime;
	}

	public List<Integer> getValues() {
		return values;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setValues(List<Integer> values) {
		this.values = values;
	}

	@Override
	public String toString() {
		return "BPMRowData{" +
				", startTime='" + startTime + '\'' +
				", endTime='" + endTime + '\'' +
				", index=" + index +
				", count=" + count +
				", values=" + formatValues() +
				'}';
	}
}
