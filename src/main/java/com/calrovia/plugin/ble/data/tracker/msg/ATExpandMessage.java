/*
 * Converts an ATCustomMessage or ATUserMessage into a byte packet. For a custom message, each
 * non-null field becomes an ATSubMessage, formatSubMessages concatenates their bytes, and
 * toMessagePacket frames the result with a checksummed header. A user message supplies its own
 * payload through toBytes. The constructor does all of this once, storing the id, sub-messages and
 * final bytes in fields that the getters return.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import com.calrovia.plugin.ble.data.LSDeviceMessage;
import com.calrovia.plugin.ble.utils.ByteUtils;
import com.calrovia.plugin.ble.utils.ImageUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ATExpandMessage {
    private int msgId;

    private List<ATSubMessage> msgItems;

    private byte[]             msgBytes;

    /**
     * A null message, or any type other than the two handled, leaves every field at its default:
     * msgId 0 and null lists and bytes.
     */
    public ATExpandMessage(LSDeviceMessage message){
        if(message == null)
            return;
        if(message instanceof ATCustomMessage){
            ATCustomMessage customMessage= (ATCustomMessage) message;
            msgId=customMessage.getMsgId();
            msgItems=toSubMessage(customMessage);
            byte[] subMessageBytes = formatSubMessages(msgItems);
            // Message type 1 marks a custom message and 0 a user message; the long UTC is
            // truncated to 32 bits for the header.
            msgBytes=toMessagePacket(1,(int) customMessage.getUtc(), customMessage.getMsgId(),subMessageBytes);
        }else if(message instanceof ATUserMessage){
            ATUserMessage userMessage= (ATUserMessage) message;
            msgId=userMessage.getMsgId();
            msgBytes=toMessagePacket(0,(int) userMessage.getUtc(), userMessage.getMsgId(),userMessage.toBytes());
        }
    }

    /**
     * Items whose bytes are null or empty are skipped, so if every item is skipped the result is a
     * zero-length array, which toMessagePacket then turns into null; a null or empty list returns
     * null directly.
     */
    public byte[] formatSubMessages(List<ATSubMessage> subMessages){
        if(subMessages != null && subMessages.size() != 0){
            int messageTotal = 0;
            List<byte[]> byteList=new ArrayList<>();
            for (ATSubMessage item : subMessages){
                byte[] messageBytes = item.toBytes();
                if(messageBytes != null && messageBytes.length > 0 ){
                    byteList.add(messageBytes);
                    messageTotal=messageTotal+messageBytes.length;
                }
            }

            ByteBuffer byteBuffer = ByteBuffer.allocate(messageTotal).order(ByteOrder.LITTLE_ENDIAN);
            for(byte[] datas : byteList){
                byteBuffer.put(datas);
            }
            return byteBuffer.array();
        }
        return null;
    }


    public byte[] getMsgBytes() {
        return msgBytes;
    }

    public int getMsgId() {
        return msgId;
    }

    public List<ATSubMessage> getMsgItems() {
        return msgItems;
    }

    public void setMsgBytes(byte[] msgBytes) {
        this.msgBytes = msgBytes;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setMsgItems(List<ATSubMessage> msgItems) {
        this.msgItems = msgItems;
    }

    /**
     * Layout is the header checksum (4 bytes), the header (36), the payload, then the same
     * checksum and header again; for a 10-byte payload the packet is (36+4)*2+10 = 90 bytes.
     */
    public byte[] toMessagePacket(int messageType,int utc, int msgId, byte[] subMessageBytes){
        if(subMessageBytes == null || subMessageBytes.length == 0){
            return null;
        }
        // Nine 4-byte little-endian ints fill 36 of the 120 bytes: utc, type, id, payload length,
        // payload checksum and four zero words; copyOf trims the buffer to those 36.
        ByteBuffer  header = ByteBuffer.allocate(120).order(ByteOrder.LITTLE_ENDIAN);
        header.putInt(utc);
        header.putInt(messageType);
        header.putInt(msgId);
        header.putInt(subMessageBytes.length);
        header.putInt((int)ByteUtils.checksum(subMessageBytes));
        header.putInt(0);
        header.putInt(0);
        header.putInt(0);
        header.putInt(0);
        byte[] headerBytes = Arrays.copyOf(header.array(),header.position());

        ByteBuffer  packetBuffer = ByteBuffer.allocate((headerBytes.length+4)*2+subMessageBytes.length).order(ByteOrder.LITTLE_ENDIAN);
        // The header checksum covers only the 36 header bytes, but those include the payload
        // checksum, so a changed payload also changes this value.
        int headerCrc = (int)ByteUtils.checksum(headerBytes);
        packetBuffer.putInt(headerCrc);
        packetBuffer.put(headerBytes);
        packetBuffer.put(subMessageBytes);
        packetBuffer.putInt(headerCrc);
        packetBuffer.put(headerBytes);
        return packetBuffer.array();
    }

    @Override
    public String toString() {
        return "ATExpandMessage{" +
                ",msgItems=" + msgItems +
                '}';
    }

    /**
     * Emits sub-messages in a fixed order (title, subtitle, content, image, client name, then
     * title and data for each QR item) regardless of the ATMsgElement numbers, and only for
     * non-null values; text goes through ByteUtils.encodeText and the image through
     * ImageUtils.toBytes.
     */
    public List<ATSubMessage> toSubMessage(ATCustomMessage customMessage){
        List<ATSubMessage> subMessages=new ArrayList<>();
        ATSubMessage subMessage;
        if(customMessage.getTitle() != null){
            subMessage=new ATSubMessage(ATMsgElement.Title);
            subMessage.setMsgBytes(ByteUtils.encodeText(customMessage.getTitle()));
            subMessages.add(subMessage);
        }
        if(customMessage.getSubTitle() != null){
            subMessage=new ATSubMessage(ATMsgElement.SubTitle);
            subMessage.setMsgBytes(ByteUtils.encodeText(customMessage.getSubTitle()));
            subMessages.add(subMessage);
        }
        if(customMessage.getContent() != null){
            subMessage=new ATSubMessage(ATMsgElement.Content);
            subMessage.setMsgBytes(ByteUtils.encodeText(customMessage.getContent()));
            subMessages.add(subMessage);
        }
        if(customMessage.getImage() != null){
            subMessage=new ATSubMessage(ATMsgElement.Image);
            subMessage.setMsgBytes(ImageUtils.toBytes(customMessage.getImage()));
            subMessages.add(subMessage);
        }
        if(customMessage.getClientName() != null){
            subMessage=new ATSubMessage(ATMsgElement.ClientName);
            subMessage.setMsgBytes(ByteUtils.encodeText(customMessage.getClientName()));
            subMessages.add(subMessage);
        }
        if(customMessage.getQrCodes() != null){
            for (ATQrCodeItem item : customMessage.getQrCodes()) {
                if(item.getTitle() != null){
                    subMessage=new ATSubMessage(ATMsgElement.QrCodeTitle);
                    subMessage.setMsgBytes(ByteUtils.encodeText(item.getTitle()));
                    subMessages.add(subMessage);
                }
                if(item.getContent() != null){
                    subMessage=new ATSubMessage(ATMsgElement.QrCodeData);
                    subMessage.setMsgBytes(ByteUtils.encodeText(item.getContent()));
                    subMessages.add(subMessage);
                }
            }
        }
        return subMessages;
    }

}
