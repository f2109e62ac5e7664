/*
 * Decodes a statistical-data packet into a 3-byte header and a list of timestamped sedentary-time
 * records. parse reads the inherited srcData and ignores its argument. It fills cmd, type and len
 * from the first three bytes, and builds items only when type is 0x01.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ATStatisticalData extends ATDeviceData {
    private int type;
    private int len;
    private List<ATStatisticalItem> items;

    public ATStatisticalData(byte[] data) {
        super(data);
    }

    public List<ATStatisticalItem> getItems() {
        return items;
    }

    public int getLen() {
        return len;
    }

    public int getType() {
        return type;
    }


    @Override
    public void parse(byte[] modifiedData) {
        if (srcData != null && srcData.length > 0) {
            try {
                ByteBuffer byteBuffer = ByteBuffer.wrap(srcData).order(ByteOrder.BIG_ENDIAN);
                this.cmd = toUnsignedInt(byteBuffer.get());
                this.type = toUnsignedInt(byteBuffer.get());
                this.len = toUnsignedInt(byteBuffer.get());
                // Type 0x01 has 6-byte records: a 4-byte utc, then an unsigned 2-byte sedentary
                // time. The do-while always reads one record, then goes on while at least 6 bytes
                // remain. A 17-byte packet therefore yields two records and drops its last 2
                // bytes; len does not bound the loop.
                if (type == 0x01) {
                    items = new ArrayList<>();
                    do {
                        ATStatisticalItem item = new ATStatisticalItem();
                        item.setUtc(byteBuffer.getInt());
                        item.setSedentaryTime(toUnsignedInt(byteBuffer.getShort()));
                        items.add(item);
                    } while (srcData.length - byteBuffer.position() >= 6);
                } else {
                    // Any other type leaves items as it was, which is null on a new object.
                    System.err.println("undefined type of statistical data:" + type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setItems(List<ATStatisticalItem> items) {
        this.items = items;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ATStatisticalData [type=" + type + ", len=" + len
                + ", items=" + items + "]";
    }
}
