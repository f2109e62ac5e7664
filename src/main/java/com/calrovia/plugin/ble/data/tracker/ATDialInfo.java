/*
 * Describes one watch dial slot and converts it both ways: parse reads a device reply that starts
 * with a command byte, and toBytes writes the same fields without that byte for sending. All three
 * text fields use one encoding, a length byte followed by up to 255 UTF-8 bytes, read by readText
 * and written by putText. The no-argument constructor gives an empty slot that is filled through
 * the setters before toBytes is called.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One dial slot. The reply to a dial query is cmd (1) followed by the toBytes layout: index (1),
 * type (1), preset (1, 1 = preset), styleId (2), colorId (1), then id, name and background name,
 * each as a length byte and UTF-8 text.
 */
public class ATDialInfo extends ATDeviceData {

    private int index;
    private String id;
    private int type;
    private String name;
    private String backgroundName;
    private int styleId;
    private boolean presetDial;
    private int colorId;

    public ATDialInfo() {
        super(null);
    }

    public ATDialInfo(byte[] data) {
        super(data);
    }

    /**
     * Reads a length byte and then that many bytes, cut to what remains. An exhausted buffer
     * yields null, so missing trailing texts stay null.
     */
    private static String readText(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            return null;
        }
        byte[] text = new byte[Math.min(buffer.get() & 0xFF, buffer.remaining())];
        buffer.get(text);
        return new String(text, StandardCharsets.UTF_8);
    }

    /**
     * A null text is written as length 0. Text longer than 255 bytes is cut to its first 255
     * bytes, because the length must fit in one byte.
     */
    private static void putText(ByteBuffer buffer, String text) {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        int length = Math.min(bytes.length, 0xFF);
        buffer.put((byte) length);
        buffer.put(bytes, 0, length);
    }

    public String getBackgroundName() {
        return backgroundName;
    }

    public int getColorId() {
        return colorId;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getStyleId() {
        return styleId;
    }

    public int getType() {
        return type;
    }

    public boolean isPresetDial() {
        return presetDial;
    }

    @Override
    public void parse(byte[] data) {
        // Seven bytes cover cmd and the six fixed slot bytes; the texts after them are optional.
        if (data == null || data.length < 7) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        cmd = toUnsignedInt(buffer.get());
        index = toUnsignedInt(buffer.get());
        type = toUnsignedInt(buffer.get());
        presetDial = buffer.get() == 1;
        // Read as two big-endian bytes: 0x01 0x2C gives 300.
        styleId = toUnsignedInt(buffer.getShort());
        colorId = toUnsignedInt(buffer.get());
        id = readText(buffer);
        name = readText(buffer);
        backgroundName = readText(buffer);
    }

    public void setBackgroundName(String backgroundName) {
        this.backgroundName = backgroundName;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPresetDial(boolean presetDial) {
        this.presetDial = presetDial;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The slot without the command byte, as parse reads it.
     */
    public byte[] toBytes() {
        // Six fixed bytes plus three texts of at most 1 + 255 bytes each, so 774 bytes always
        // suffice; the result is trimmed to the bytes actually written.
        ByteBuffer buffer = ByteBuffer.allocate(6 + 3 * 256).order(ByteOrder.BIG_ENDIAN);
        // The casts keep only the low byte, so index 300 is sent as 44; styleId keeps its low 16
        // bits.
        buffer.put((byte) index);
        buffer.put((byte) type);
        buffer.put((byte) (presetDial ? 1 : 0));
        buffer.putShort((short) styleId);
        buffer.put((byte) colorId);
        putText(buffer, id);
        putText(buffer, name);
        putText(buffer, backgroundName);
        // Passing this output straight to the byte constructor would shift every field by one,
        // because parse expects a command byte first.
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    @Override
    public String toString() {
        return "ATDialInfo{" +
                "index=" + index +
                ", id='" + id + '\'' +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", backgroundName='" + backgroundName + '\'' +
                ", styleId=" + styleId +
                ", presetDial=" + presetDial +
                ", colorId=" + colorId +
                '}';
    }
}
