/*
 * Decodes a stress-test report into an 11-byte header and a list of timestamped one-byte readings.
 * parse reads the inherited srcData and ignores its argument. It fills the header fields, then
 * reads exactly dataSize records into items.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ATStressTestReport extends ATDeviceData {
    /**
     * 剩余数量
     */
    private int remainCount;
    /**
     * 偏移量
     */
    private int offset;
    /**
     * 有效数据
     */
    private int dataSize;
    /**
     * Raw signed 4-byte value from bytes 1 to 4; it is stored but not interpreted.
     */
    private int flag;

    private List<ATStressTestItem> items;

    public ATStressTestReport(byte[] data) {
        super(data);
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getFlag() {
        return flag;
    }

    public List<ATStressTestItem> getItems() {
        return items;
    }

    public int getOffset() {
        return offset;
    }

    public int getRemainCount() {
        return remainCount;
    }

    @Override
    public void parse(byte[] data) {
        if (srcData != null && srcData.length > 0) {
            try {
                // Header layout: cmd (1 byte), flag (4), then remainCount, offset and dataSize (2
                // each, unsigned big-endian). Each record is a 4-byte utc plus an unsigned value
                // byte, so dataSize 3 needs 11 + 15 = 26 bytes.
                ByteBuffer bb = ByteBuffer.wrap(srcData).order(ByteOrder.BIG_ENDIAN);
                this.cmd = toUnsignedInt(bb.get());
                this.flag = bb.getInt();
                this.remainCount = toUnsignedInt(bb.getShort());
                this.offset = toUnsignedInt(bb.getShort());
                this.dataSize = toUnsignedInt(bb.getShort());
                this.items = new ArrayList<>();
                // The loop follows dataSize, not the packet length, so extra trailing bytes are
                // ignored. A short packet underflows; the trace is printed and the records read so
                // far stay in items.
                for (int i = 0; i < dataSize; i++) {
                    ATStressTestItem item = new ATStressTestItem();
                    item.setUtc(bb.getInt());
                    item.setValue(toUnsignedInt(bb.get()));
                    items.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setItems(List<ATStressTestItem> items) {
        this.items = items;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    @Override
    public String toString() {
        return "ATPressureData{" +
                "remainCount=" + remainCount +
                ", offset=" + offset +
                ", dataSize=" + dataSize +
                ", dataList=" + items +
                '}';
    }
}
