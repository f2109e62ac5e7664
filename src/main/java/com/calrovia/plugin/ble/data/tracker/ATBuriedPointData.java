/*
 * Decodes a big-endian packet into a small header and a list of timed event records. parse reads a
 * command byte and three unsigned 16-bit counters, then splits the remaining bytes into 8-byte
 * records, each becoming an ATBuriedPointItem. A failure while reading is printed and swallowed,
 * leaving whatever fields were set before it.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ATBuriedPointData extends ATDeviceData {


    private int remainCount;
    private int dataOffset;
    private int dataSize;

    private List<ATBuriedPointItem> items;

    public ATBuriedPointData(byte[] srcBytes) {
        super(srcBytes);
    }

    public int getDataOffset() {
        return dataOffset;
    }

    public int getDataSize() {
        return dataSize;
    }

    public List<ATBuriedPointItem> getItems() {
        return items;
    }

    public int getRemainCount() {
        return remainCount;
    }

    @Override
    public void parse(byte[] srcBytes) {
        if (srcBytes == null || srcBytes.length <= 0)
            return;

        try {
            // The header is 7 bytes: 1 for cmd and 2 each for remainCount, dataOffset and
            // dataSize, all read as unsigned values.
            ByteBuffer byteBuffer = ByteBuffer.wrap(srcBytes).order(ByteOrder.BIG_ENDIAN);
            cmd = toUnsignedInt(byteBuffer.get());
            remainCount = toUnsignedInt(byteBuffer.getShort());
            dataOffset = toUnsignedInt(byteBuffer.getShort());
            dataSize = toUnsignedInt(byteBuffer.getShort());
            int nRestBufferLength = srcBytes.length - byteBuffer.position();
            byte[] nRestBytes = new byte[nRestBufferLength];
            byteBuffer.get(nRestBytes, 0, nRestBytes.length);

            ByteBuffer eventBuffer = ByteBuffer.wrap(nRestBytes).order(ByteOrder.BIG_ENDIAN);
            // The list is replaced on every parse, so items from an earlier packet are dropped
            // even if this one fails partway.
            items = new ArrayList<>();
            ATBuriedPointItem item;
            // Each pass reads 4 bytes of UTC (a signed int widened to long), then the menu code,
            // then the event code. As a do-while it always tries one record, so an empty remainder
            // throws, is caught, and leaves items empty.
            do {
                long utc = (long) eventBuffer.getInt();
                int menuCode = toUnsignedInt(eventBuffer.getShort());
                int eventCode = toUnsignedInt(eventBuffer.getShort());
                item = new ATBuriedPointItem();
                item.setUtc(utc);
                item.setEventCode(eventCode);
                item.setMenuCode(menuCode);
                items.add(item);
            } while (nRestBufferLength - eventBuffer.position() >= 8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDataOffset(int dataOffset) {
        this.dataOffset = dataOffset;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setItems(List<ATBuriedPointItem> items) {
        this.items = items;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    @Override
    public String toString() {
        return "ATBuriedPointData{" +
                "remainCount=" + remainCount +
                ", dataOffset=" + dataOffset +
                ", dataSize=" + dataSize +
                ", items=" + items +
                '}';
    }
}
