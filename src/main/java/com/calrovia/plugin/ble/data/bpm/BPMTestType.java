package com.calrovia.plugin.ble.data.bpm;

/**
 * Test and bind commands of the blood pressure meter; type is the first byte of the frame.
 */
public enum BPMTestType {
    Unknown(0x00),
    Bind(0x01),
    BindState(0x02),
    Login(0x03),
    PhoneMac(0x04),
    GetRowData(0x05);

    private final int type;

    BPMTestType(int type) {
        this.type = type;
    }

    /**
     * A type with no constant gives Unknown.
     */
    public static BPMTestType getConfigType(int type) {
        for (BPMTestType value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return Unknown;
    }

    public int getType() {
        return type;
    }
}
