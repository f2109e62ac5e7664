/*
 * Gives the kinds of watch face element settings codes 0 to 3, with no lookup from code back to
 * constant.
 */
package com.calrovia.plugin.ble.data.tracker.config;

/**
 * 表盘元素信息配置
 */
public enum WFElementType {

    HiddenInfo(0), // 展示信息隐藏配置
    ColorInfo(1), // 颜色信息配置
    SpaceInfo(2),
    ConfigInfo(3); // 特殊配置

    private int value;

    WFElementType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
