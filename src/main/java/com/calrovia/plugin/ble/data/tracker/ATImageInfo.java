/*
 * Holds the image width and height the watch accepts, read directly in the constructor rather than
 * through ATDeviceData.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Image size the watch accepts. Layout: width (2), height (2), in pixels, big-endian.
 */
public class ATImageInfo {

    private int horizontalPx;
    private int verticalPx;

    public ATImageInfo(byte[] data) {
        // Null data or fewer than four bytes leaves both sizes at 0.
        if (data == null || data.length < 4) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        // Masked to unsigned: 0x8000 gives 32768, not a negative number.
        horizontalPx = buffer.getShort() & 0xFFFF;
        verticalPx = buffer.getShort() & 0xFFFF;
    }

    public int getHorizontalPx() {
        return horizontalPx;
    }

    public int getVerticalPx() {
        return verticalPx;
    }

    @Override
    public String toString() {
        return "ATImageInfo{" + "horizontalPx=" + horizontalPx + ", verticalPx=" + verticalPx + '}';
    }
}
