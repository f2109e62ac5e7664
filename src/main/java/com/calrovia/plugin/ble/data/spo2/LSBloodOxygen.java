/*
 * Decodes one big-endian record whose fields depend on a leading 16-bit flag word. The constructor
 * reads the flag, reads either history or frequency and index depending on bit 0, and then reads
 * the fields marked by bits 1 to 7 in that fixed order. Because of this, each present field's
 * offset depends on which flags come before it. Fields whose bit is clear keep their default of
 * zero, so the getters cannot tell an absent field from a zero reading.
 */
package com.calrovia.plugin.ble.data.spo2;

import com.calrovia.plugin.ble.data.IDeviceData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LSBloodOxygen extends IDeviceData {

	private int flag;

	/**
	 * Bit 0 of flag: 0 means a two-byte unsigned history follows the flag, and 1 means a one-byte
	 * frequency and a one-byte index follow.
	 */
	private int type;

	private int history;

	private int frequency;

	private int index;

	private int value;

	private int pulseRate;

	/**
	 * The raw unsigned byte is scaled by 0.1, so a byte of 25 is stored as 2.5.
	 */
	private float pi;

	private int state;

	private int battery;

	/**
	 * Stored negated, so a byte of 60 becomes -60.
	 */
	private int rssi;

	/**
	 * Read with the signed getInt and also passed to formatUtcTime to fill measureTime.
	 */
	private int utc;

	public LSBloodOxygen(byte[] data) {
		this.srcData = data;
		// A null or empty array leaves every field at zero. An array shorter than the flags
		// announce makes a ByteBuffer read throw BufferUnderflowException. Example: flag 0x0007
		// gives type 1 plus value and pulseRate, so the record is 2+1+1+1+1 = 6 bytes.
		if (data != null && data.length > 0) {

			ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);

			flag = toUnsignedInt(buffer.getShort());

			// bit 0 selects the record layout, bits 1..7 mark which optional fields follow
			type = (flag) & 0x01;
			boolean isExtArrt1 = ((flag >> 0x01) & 0x01) == 0x01;
			boolean isExtArrt2 = ((flag >> 0x02) & 0x01) == 0x01;
			boolean isExtArrt3 = ((flag >> 0x03) & 0x01) == 0x01;
			boolean isExtArrt4 = ((flag >> 0x04) & 0x01) == 0x01;
			boolean isExtArrt5 = ((flag >> 0x05) & 0x01) == 0x01;
			boolean isExtArrt6 = ((flag >> 0x06) & 0x01) == 0x01;
			boolean isExtArrt7 = ((flag >> 0x07) & 0x01) == 0x01;

			if (type == 0) {
				history = toUnsignedInt(buffer.getShort());
			} else {
				frequency = toUnsignedInt(buffer.get());
				index = toUnsignedInt(buffer.get());
			}
			if (isExtArrt1) {
				value = toUnsignedInt(buffer.get());
			}
			if (isExtArrt2) {
				pulseRate = toUnsignedInt(buffer.get());
			}
			if (isExtArrt3) {
				pi = (float) (toUnsignedInt(buffer.get()) * 0.1);
			}
			if (isExtArrt4) {
				state = toUnsignedInt(buffer.getShort());
			}
			if (isExtArrt5) {
				battery = toUnsignedInt(buffer.get());
			}
			if (isExtArrt6) {
				rssi = (-toUnsignedInt(buffer.get()));
			}
			if (isExtArrt7) {
				utc = buffer.getInt();
				measureTime = formatUtcTime(utc);
			}
		}
	}

	public int getBattery() {
		return this.battery;
	}

	public int getFlag() {
		return this.flag;
	}

	public int getFrequency() {
		return this.frequency;
	}

	public int getHistory() {
		return this.history;
	}

	public int getIndex() {
		return this.index;
	}

	public float getPi() {
		return this.pi;
	}

	public int getPulseRate() {
		return this.pulseRate;
	}

	public int getRssi() {
		return this.rssi;
	}

	public int getState() {
		return this.state;
	}

	public int getType() {
		return this.type;
	}

	public int getUtc() {
		return this.utc;
	}

	public int getValue() {
		return this.value;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public void setHistory(int history) {
		this.history = history;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setPi(float pi) {
		this.pi = pi;
	}

	public void setPulseRate(int pulseRate) {
		this.pulseRate = pulseRate;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUtc(int utc) {
		this.utc = utc;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "LSBloodOxygen{" +
				", type=" + type +
				", history=" + history +
				", frequency=" + frequency +
				", index=" + index +
				", value=" + value +
				", pulseRate=" + pulseRate +
				", pi=" + pi +
				", state=" + state +
				", battery=" + battery +
				", rssi=" + rssi +
				", utc=" + utc +
				", measureTime=" + measureTime +
				'}';
	}
}
