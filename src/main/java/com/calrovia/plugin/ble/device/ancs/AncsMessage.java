/*
 * Turns an ATTextMessage into the frames sent on the message service. These are a summary frame
 * with the title, a content frame sent when the device asks for it, and optionally an image
 * summary and the image data. getLookupKey and keyOf give the string used to match a device reply
 * to this message. Title and content are capped at 64 and 512 encoded bytes.
 */
package com.calrovia.plugin.ble.device.ancs;

import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.data.LSPhoneCallState;
import com.calrovia.plugin.ble.data.tracker.ATImageInfo;
import com.calrovia.plugin.ble.data.tracker.ATTextMessage;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A5 消息服务上的一条通知或来电。
 * <pre>
 * 通知摘要 0x21 | msgId | 类别 | 标题长度 | 标题
 * 设备用 0xA1 | msgId 索取正文，手机回 0x22 | msgId | 正文长度(2) | 正文
 * 设备用 0x04 | msgId 报告结果（msgId 为 0 表示不支持）
 * 来电见 A5ProtoDecoder.formatIncomingCallMessage，设备用 0x01 应答
 * </pre>
 */
public class AncsMessage {

    public static final int CMD_CALL = 0x01;
    public static final int CMD_TEXT_SUMMARY = 0x21;
    public static final int CMD_TEXT_CONTENT = 0x22;
    public static final int CMD_IMAGE_SUMMARY = 0x25;
    public static final int CMD_IMAGE_DATA = 0x26;
    private static final int MAX_TITLE = 64;
    private static final int MAX_CONTENT = 512;

    private final int msgId;
    private final int category;
    private final String title;
    private final String content;
    private final int phoneState;
    /**
     * setImage sets both together; once imageInfo is set, the lookup key switches to the image
     * form.
     */
    private ATImageInfo imageInfo;
    private byte[] imageData;

    public AncsMessage(int msgId, ATTextMessage message) {
        this.msgId = msgId;
        // A null category falls back to Other, and a null phone state falls back to Idle.
        LSAppCategory appCategory = message.getMsgCategory() != null ? message.getMsgCategory() : LSAppCategory.Other;
        this.category = appCategory.getValue();
        this.title = message.getTitle();
        this.content = message.getContent();
        this.phoneState = message.getPhoneState() != null ? message.getPhoneState().getValue() : LSPhoneCallState.Idle.getValue();
    }

    /**
     * The key a device reply is matched by, e.g. text 0x05 of message 3 gives "0305"; images
     * start with "I".
     */
    public static String keyOf(boolean image, int msgId, int command) {
        // Each byte is masked and printed as two hex digits, so an image reply to 0x25 for message
        // 3 gives "I0325".
        return (image ? "I" : "") + String.format("%02X%02X", msgId & 0xFF, command & 0xFF);
    }

    public boolean isCall() {
        return category == LSAppCategory.IncomingCall.getValue();
    }

    /**
     * Calls are answered under message 0 and command 1; notifications under their id and the
     * summary command, which the device's request repeats with bit 7 set.
     */
    public String getLookupKey() {
        // Every call maps to "0001", whatever its msgId.
        if (isCall()) {
            return keyOf(false, 0, CMD_CALL);
        }
        // Text message 7 gives "0721"; the same message with an image gives "I0725".
        return imageInfo != null ? keyOf(true, msgId, CMD_IMAGE_SUMMARY) : keyOf(false, msgId, CMD_TEXT_SUMMARY);
    }

    public byte[] getTextData() {
        // A title longer than 64 bytes is cut to 64, which also keeps its length within the single
        // length byte.
        byte[] titleBytes = limit(ByteUtils.encodeText(title), MAX_TITLE);
        // 4 header bytes plus the title, so a 5-byte title gives 9 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(4 + titleBytes.length);
        buffer.put((byte) CMD_TEXT_SUMMARY);
        buffer.put((byte) msgId);
        buffer.put((byte) category);
        buffer.put((byte) titleBytes.length);
        buffer.put(titleBytes);
        return buffer.array();
    }

    /**
     * The content the device asked for.
     */
    public List<byte[]> buildTextData(AncsPacket packet) {
        // Content longer than 512 bytes is cut to 512. Its length goes in two big-endian bytes, so
        // 300 becomes 0x01 0x2C.
        byte[] contentBytes = limit(ByteUtils.encodeText(content), MAX_CONTENT);
        ByteBuffer buffer = ByteBuffer.allocate(4 + contentBytes.length).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) CMD_TEXT_CONTENT);
        buffer.put((byte) msgId);
        buffer.putShort((short) contentBytes.length);
        buffer.put(contentBytes);
        List<byte[]> list = new ArrayList<>();
        // The whole content goes out as one frame, so the list holds exactly one array.
        list.add(buffer.array());
        return list;
    }

    /**
     * 0x25 | msgId | category | width (2) | height (2) | size (4); null without an image.
     */
    public byte[] getImageSummary() {
        // Both the info and the bytes are needed; if either is missing, the result is null.
        if (imageInfo == null || imageData == null) {
            return null;
        }
        // 11 bytes: command, id, category, width and height as shorts, then the image byte count
        // as an int.
        ByteBuffer buffer = ByteBuffer.allocate(11).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) CMD_IMAGE_SUMMARY);
        buffer.put((byte) msgId);
        buffer.put((byte) category);
        buffer.putShort((short) imageInfo.getHorizontalPx());
        buffer.putShort((short) imageInfo.getVerticalPx());
        buffer.putInt(imageData.length);
        return buffer.array();
    }

    /**
     * 0x26 | msgId | image bytes; null without an image.
     */
    public byte[] buildImageData(AncsPacket packet) {
        if (imageData == null) {
            return null;
        }
        // The full image in one array, 2 bytes longer than the data.
        ByteBuffer buffer = ByteBuffer.allocate(2 + imageData.length);
        buffer.put((byte) CMD_IMAGE_DATA);
        buffer.put((byte) msgId);
        buffer.put(imageData);
        return buffer.array();
    }

    public void setImage(ATImageInfo imageInfo, byte[] imageData) {
        this.imageInfo = imageInfo;
        this.imageData = imageData;
    }

    private static byte[] limit(byte[] data, int max) {
        // Returns the same array when it fits within max, otherwise a truncated copy.
        return data.length > max ? Arrays.copyOf(data, max) : data;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getPhoneState() {
        return phoneState;
    }

    public ATImageInfo getImageInfo() {
        return imageInfo;
    }

    @Override
    public String toString() {
        return "AncsMessage{msgId=" + msgId + ", category=" + LSAppCategory.getMessageID(category) + ", title=" + title
                + ", phoneState=" + phoneState + '}';
    }
}
