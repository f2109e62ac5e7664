/*
 * Decodes a big-endian record whose first byte is a flag. Bits 0 to 3 of the flag, in order, mark
 * a two-byte state, a one-byte frequency, a one-byte index and a trailing run of one-byte samples.
 * Absent fields stay zero. items is an empty list when bit 3 is clear and stays null when the
 * input is null or empty.
 */
package com.calrovia.plugin.ble.data.spo2;

import com.calrovia.plugin.ble.data.IDeviceData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class LSPulseWave extends IDeviceData {

	private int flag;

	private int state;

	private int frequency;

	private int index;

	private List<Integer> items;

	public LSPulseWave(byte[] data) {
		this.srcData = data;
		if (data != null && data.length > 0) {

			ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);

			flag = toUnsignedInt(buffer.get());

			// [0].1Byte
			boolean isExtArrt1 = (flag & 0x01) == 0x01;
			boolean isExtArrt2 = ((flag >> 0x01) & 0x01) == 0x01;
			boolean isExtArrt3 = ((flag >> 0x02) & 0x01) == 0x01;
			boolean isExtArrt4 = ((flag >> 0x03) & 0x01) == 0x01;

			if (isExtArrt1) {
				state = toUnsignedInt(buffer.getShort());
			}

			if (isExtArrt2) {
				frequency = toUnsignedInt(buffer.get());
			}

			if (isExtArrt3) {
				index = toUnsignedInt(buffer.get());
			}

			items = new ArrayList<>();
			// Consumes every byte left after the header as an unsigned value. With flag 0x0F the
			// header is 1+2+1+1 = 5 bytes, so an 8-byte array yields three samples.
			if (isExtArrt4) {
				do {
					items.add(toUnsignedInt(buffer.get()));
				} while (buffer.position() < srcData.length);
			}
		}
	}

	public int getFlag() {
		return this.flag;
	}

	public int getFrequency() {
		return this.frequency;
	}

	public int getIndex() {
		return this.index;
	}

	public List<Integer> getItems() {
		return this.items;
	}

	public int getState() {
		return this.state;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setItems(List<Integer> items) {
		this.items = items;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "LSPulseWave{" +
				", state=" + state +
				", flag=" + flag +
				", frequency=" + frequency +
				", index=" + index +
				", items=" + intArrayToString(items) +
				'}';
	}
}
