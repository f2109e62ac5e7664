/*
 * Holds one slice of a file as pre-cut frames and hands them out one at a time through a cursor.
 * getBytes returns the frame at index and advances it, and isEnd reports once the cursor has
 * passed the last frame. Both read the same public index, so setting index back to 0 resends the
 * block. length and offset record the byte count and where the block starts in the file.
 */
package com.calrovia.plugin.ble.device.proto.A5.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件的一块：按写入大小切好的若干帧。index 为下一帧的序号，帧发完后 isEnd 为真；
 * 没有帧的块（已到文件末尾）一开始就是 isEnd。
 */
public class FileBlock {

    public final List<byte[]> frames;
    public int index;
    private final int length;
    private int offset;
    private short checksum;
    private boolean padded;

    public FileBlock(List<byte[]> frames, int length) {
        // A null list becomes an empty one, so the size checks below never fail and the block
        // counts as ended from the start.
        this.frames = frames != null ? frames : new ArrayList<byte[]>();
        this.length = length;
    }

    public FileBlock(List<byte[]> frames, int length, int offset) {
        this(frames, length);
        this.offset = offset;
    }

    /**
     * The next frame to send, or null when all are sent.
     */
    public byte[] getBytes() {
        // Post-increment: with 3 frames, calls return frames 0, 1 and 2, then null, and index
        // stays at 3.
        return index < frames.size() ? frames.get(index++) : null;
    }

    public boolean isEnd() {
        return index >= frames.size();
    }

    public List<byte[]> getFrameList() {
        return frames;
    }

    public int getLength() {
        return length;
    }

    public int getBlockSize() {
        return length;
    }

    public int getOffset() {
        return offset;
    }

    public int getFileOffset() {
        return offset;
    }

    /**
     * CRC-32 of all frames of the block.
     */
    public int getBlockCrc() {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        for (byte[] frame : frames) {
            crc.update(frame);
        }
        // CRC32 gives an unsigned 32-bit value in a long; the cast keeps the low 32 bits, so
        // results above 0x7FFFFFFF come out negative.
        return (int) crc.getValue();
    }

    public short getChecksum() {
        return checksum;
    }

    public void setChecksum(short checksum) {
        this.checksum = checksum;
    }

    public void setPadded(boolean padded) {
        this.padded = padded;
    }

    @Override
    public String toString() {
        return "FileBlock{offset=" + offset + ", length=" + length + ", frames=" + frames.size() + ", index=" + index + '}';
    }
}
