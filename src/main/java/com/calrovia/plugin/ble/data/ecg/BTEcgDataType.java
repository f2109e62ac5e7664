package com.calrovia.plugin.ble.data.ecg;

/**
 * ECG数据类型
 */
public enum BTEcgDataType {
    I(0x00), II(0x01), V1(0x02), V2(0x03),
    V3(0x04), V4(0x05), V5(0x06), V6(0x07),
    III(0x08), AVR(0x09), AVL(0x0a), AVF(0x0b);

    private int value;

    BTEcgDataType(int value) {
        this.value = value;
    }

    public static BTEcgDataType getType(int value) {
        for (BTEcgDataType type : BTEcgDataType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return I;
    }

    public int getValue() {
        return value;
    }
}
