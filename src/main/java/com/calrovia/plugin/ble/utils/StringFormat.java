/*
 * Encodings for command text, each mapped to an int code by getValue.
 */
package com.calrovia.plugin.ble.utils;

/**
 * 命令文本的编码方式
 */
public enum StringFormat {
    UTF(0),
    HEX(1);

    private final int value;

    StringFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
