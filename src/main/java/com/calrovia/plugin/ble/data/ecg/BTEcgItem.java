/*
 * Holds one ECG sample: its lead, the decoded raw value and the processed value.
 */
package com.calrovia.plugin.ble.data.ecg;

/**
 * ECG数据对象
 */
public class BTEcgItem {

    private static final int BASE_VALUE = 0x0800;

    /***
     * ECG数据类型
     */
    private BTEcgDataType type;

    /**
     * This is the processed value; for decoded channels it equals srcValue, because filterData
     * passes samples through unchanged.
     */
    private int value;

    private int srcValue;

    /**
     * type is a numeric lead code resolved through BTEcgDataType.getType, so a code outside 0 to
     * 11 is stored as lead I.
     */
    public BTEcgItem(int type, int srcValue, int value) {
        this.type = BTEcgDataType.getType(type);
        this.srcValue = srcValue;
        this.value = value;
    }

    public int getSrcValue() {
        return srcValue;
    }

    public BTEcgDataType getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public void setSrcValue(int srcValue) {
        this.srcValue = srcValue;
    }

    public void setType(BTEcgDataType type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "EcgItem{" +
                ", type=" + type +
                ", value=" + value +
                ", srcValue=" + srcValue +
                '}';
    }
}
