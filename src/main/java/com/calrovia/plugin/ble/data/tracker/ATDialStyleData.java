/*
 * Reads which dial slot is current and the list of style bytes in use from a device reply. parse
 * runs from the base constructor, and the fields stay null or zero if fewer than three bytes
 * arrive.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * The dial slots in use. Layout: cmd (1), current index (1), count (1), then count style bytes.
 */
public class ATDialStyleData extends ATDeviceData {

    private int index;
    private int len;
    private List<Integer> dialStyles;

    public ATDialStyleData(byte[] data) {
        super(data);
    }

    public List<Integer> getDialStyles() {
        return dialStyles;
    }

    public int getIndex() {
        return index;
    }

    public int getLen() {
        return len;
    }

    @Override
    public void parse(byte[] data) {
        if (data == null || data.length < 3) {
            return;
        }
        cmd = toUnsignedInt(data[0]);
        index = toUnsignedInt(data[1]);
        len = toUnsignedInt(data[2]);
        dialStyles = new ArrayList<>();
        // Stops at len or at the end of data, whichever comes first: {cmd, 0, 4, 7, 9} gives len 4
        // but dialStyles [7, 9], so len can exceed the list size.
        for (int i = 0; i < len && 3 + i < data.length; i++) {
            dialStyles.add(toUnsignedInt(data[3 + i]));
        }
    }

    public void setDialStyles(List<Integer> dialStyles) {
        this.dialStyles = dialStyles;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLen(int len) {
        this.len = len;
    }

    @Override
    public String toString() {
        return "ATDialStyleData{" + "index=" + index + ", len=" + len + ", dialStyles=" + dialStyles + '}';
    }
}
