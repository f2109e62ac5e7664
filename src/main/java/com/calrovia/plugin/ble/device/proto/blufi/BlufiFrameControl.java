/*
 * Packs and reads the one-byte frame control field: buildFlags sets bits 0 to 4 from its
 * arguments, and an instance wraps a received value to test bits 0, 1 and 4.
 */
package com.calrovia.plugin.ble.device.proto.blufi;

/**
 * frame 组成帧的控制字段Control和命令定义的第1个数据字段之间有1个序列号字段Sequence nunber；
 * Control共占1个字节（8个二进制位），用不同的二进制位表示不同含义，其中：
 * bit0 ,数据包是否加密；bit1,数据包内容是否校验;bit2 ,表示报文的传输方向，0表示从手机到BluFi设备，1表示从BluFi设备到手机；bit3，表示是否需要应答；
 * bit4，表示是否还有后续数据; bit5-bit7, 保留;
 */
public class BlufiFrameControl {

	private final int flags;

	public BlufiFrameControl(int value) {
		flags = value;
	}

	/**
	 * Example: encrypted and checksum true, direction 1, no ack and no fragments gives 1|2|4 = 7;
	 * any direction other than 1 leaves bit 2 clear.
	 */
	public static int buildFlags(boolean encrypted, boolean checksum, int direction, boolean requireAck, boolean hasFragments) {
		int value = 0;
		if (encrypted) {
			value = 1;
		}

		if (checksum) {
			value |= 2;
		}

		if (direction == 1) {
			value |= 4;
		}

		if (requireAck) {
			value |= 8;
		}

		if (hasFragments) {
			value |= 16;
		}

		return value;
	}

	/**
	 * bit0，数据包是否加密，“1”表示数据包加密，“0”表示数据包未加密；
	 */
	public boolean isEncrypted() {
		return this.hasFlag(0);
	}

	private boolean hasFlag(int bit) {
		// Shifts the chosen bit down to position 0; e.g. flags 0x13 reports encrypted, checksum
		// and more fragments.
		int flags = (this.flags >> bit) & 1;
		return flags == 1;
	}

	/**
	 * bit1，数据包内容是否校验,“1”表示数据包附带了crc16值，“0”表示该包未附带crc16值；
	 */
	public boolean hasChecksum() {
		return this.hasFlag(1);
	}

	/**
	 * bit4，表示是否还有后续数据,“1”表示该包有后续数据，“0”表示该包是最后的数据包或没有分包；
	 */
	public boolean hasMoreFragments() {
		return this.hasFlag(4);
	}
}
