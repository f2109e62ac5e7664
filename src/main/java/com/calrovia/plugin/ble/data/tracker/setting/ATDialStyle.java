/*
 * Maps dial slot numbers to constants, so commands can send a slot as a single byte through
 * getValue.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * Dial slots 1 to 12.
 */
public enum ATDialStyle {
    DialPeace1(1),
    DialPeace2(2),
    DialPeace3(3),
    DialPeace4(4),
    DialPeace5(5),
    DialPeace6(6),
    DialPeace7(7),
    DialPeace8(8),
    DialPeace9(9),
    DialPeace10(10),
    DialPeace11(11),
    DialPeace12(12);

    private final int value;

    ATDialStyle(int value) {
        this.value = value;
    }

    /**
     * A slot with no constant gives DialPeace1.
     */
    public static ATDialStyle getIndex(int value) {
        // Searches the twelve constants in order. 0, 13 and any negative number fall back to slot
        // 1 instead of failing.
        for (ATDialStyle style : values()) {
            if (style.value == value) {
                return style;
            }
        }
        return DialPeace1;
    }

    public int getValue() {
        return value;
    }
}
