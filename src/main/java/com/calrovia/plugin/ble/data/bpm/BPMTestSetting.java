/*
 * Encodes a test command body as the test type byte, a fixed 0x08 byte and the key bytes. getCmd
 * reports the type's code and also stores it in the inherited cmd field.
 */
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class BPMTestSetting extends LSDeviceSyncSetting {

	private BPMTestType type;
	private String key;

	public BPMTestSetting(BPMTestType type) {
		this.type = type;
	}

	@Override
	public byte[] encodeCmdBytes() {
		// Without a key, a six-byte zero-filled array is sent. A key converted by
		// ByteUtils.stringToBytes must fit in the 18 bytes left in the buffer, or put throws
		// BufferOverflowException.
		byte[] keyBytes = new byte[6];
		if (key != null && key.length() > 0) {
			keyBytes = ByteUtils.stringToBytes(key);
		}

		ByteBuffer bb = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
		bb.put((byte) type.getType());
		bb.put((byte) 0x08);
		bb.put(keyBytes);
		return Arrays.copyOf(bb.array(), bb.position());
	}

	@Override
	public int getCmd() {
		return (this.cmd = type.getType());
	}

	public String getKey() {
		return key;
	}

	public BPMTestType getType() {
		return type;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setType(BPMTestType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "BPMConfigSetting{" + "type=" + type + ", key='" + key + '\'' + '}';
	}
}
