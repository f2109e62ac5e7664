/*
 * Holds the sync flag and the start and end offsets of an ECG sync control message, and converts
 * them to and from a 9-byte little-endian form. The byte constructor decodes, toBytes encodes, and
 * the setters fill a message built with the empty constructor before it is encoded.
 */
package com.calrovia.plugin.ble.data.ecg;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class BTEcgSyncControl {
    private boolean historyDataSync;
    private int startOffset;
    private int endOffset;

    public BTEcgSyncControl() {
    }

    public BTEcgSyncControl(byte[] bytes) {
        // layout: 1 byte sync flag, then start and end offsets as little-endian ints
        if (bytes != null && bytes.length >= 9) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            // Any flag byte that does not read as 1 gives false.
            historyDataSync = ByteUtils.toUnsignedInt(byteBuffer.get()) == 1;
            startOffset = byteBuffer.getInt();
            endOffset = byteBuffer.getInt();
        }
    }

    public int getEndOffset() {
        return endOffset;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public boolean isHistoryDataSync() {
        return historyDataSync;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }

    public void setHistoryDataSync(boolean historyDataSync) {
        this.historyDataSync = historyDataSync;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public byte[] toBytes() {
        // The buffer has spare room, so the copy up to the position trims the result to 9 bytes;
        // true, 1, 2 encodes as 01 01 00 00 00 02 00 00 00.
        ByteBuffer byteBuffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put((byte) (historyDataSync ? 1 : 0));
        byteBuffer.putInt(startOffset);
        byteBuffer.putInt(endOffset);
        return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
    }

    @Override
    public String toString() {
        return "BTEcgDataControl{" +
                ", historyDataSync=" + historyDataSync +
                ", startOffset=" + startOffset +
                ", endOffset=" + endOffset +
                '}';
    }
}
