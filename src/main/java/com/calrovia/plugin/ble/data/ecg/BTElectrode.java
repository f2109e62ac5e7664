package com.calrovia.plugin.ble.data.ecg;

/**
 * Electrodes, each mapped to its own single bit, from L at bit 0 to N at bit 9, so their values
 * can be ORed into a mask.
 */
public enum BTElectrode {
	L(1),
	F(1 << 1),
	C1(1 << 2),
	C2(1 << 3),
	C3(1 << 4),
	C4(1 << 5),
	C5(1 << 6),
	C6(1 << 7),
	R(1 << 8),
	N(1 << 9);

	private int value;

    BTElectrode(int value) {
		this.value = value;
	}

	/**
	 * Only exact values match; a combined mask or an unknown value returns L, the same as 1 does.
	 */
	public static BTElectrode getElectrode(int value) {
		for (BTElectrode electrode : values()) {
			if (electrode.getValue() == value) {
				return electrode;
			}
		}
		return L;
	}

	public int getValue() {
		return value;
	}
}
