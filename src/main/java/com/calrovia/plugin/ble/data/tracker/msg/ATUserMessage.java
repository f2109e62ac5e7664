/*
 * Holds a user message's id, timestamp, user name, address and avatar, and serializes the set
 * fields into a type-length-value payload. ATExpandMessage places that payload in a packet of
 * message type 0, using this object's id and utc.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import android.graphics.Bitmap;

import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.data.LSDeviceMessage;
import com.calrovia.plugin.ble.utils.ByteUtils;
import com.calrovia.plugin.ble.utils.ImageUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class  ATUserMessage extends LSDeviceMessage {
    /// 自定义消息的id
    private    int       	   msgId;

    /**
     * Seconds since the Unix epoch at construction, replaceable through setUtc.
     */
    private    long           utc;

    private String            userName;

    private String            address;

    private Bitmap            avatar;


    public ATUserMessage(){
        super(LSAppCategory.Unknown);
        utc=System.currentTimeMillis()/1000L;
    }

    /**
     * Wraps data as one item made of a type byte, a 2-byte little-endian length and the data; 6
     * data bytes of type 2 give 9 bytes, 02 06 00 followed by the data. Null or empty data returns
     * null.
     */
    private byte[] formatItemBytes(int itemType,byte[] itemData){
        if(itemData==null || itemData.length==0){
            return null;
        }
        ByteBuffer buffer= ByteBuffer.allocate(itemData.length+3).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) (itemType & 0xff));
        buffer.putShort((short) (itemData.length & 0xFFFF));
        buffer.put(itemData);
        return Arrays.copyOf(buffer.array(),buffer.position());
    }


    public String getAddress() {
        return address;
    }

    public Bitmap getAvatar() {
        return avatar;
    }

    public int getMsgId() {
        return msgId;
    }

    public String getUserName() {
        return userName;
    }

    public long getUtc() {
        return utc;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    /**
     * Emits items in a fixed order, with type 0 for the user name, 1 for the address and 2 for the
     * avatar, skipping null fields, then concatenates them; when every field is null it returns
     * null.
     */
    public byte[] toBytes(){
        int totalLength=0;
        List<byte[]> datas=new ArrayList<>();
        if(userName != null){
            // A NUL character is appended to the name and address text before encoding.
            byte[] itemData = formatItemBytes(0,ByteUtils.encodeTextWithTerminator(userName + "\0"));
            totalLength += itemData.length;
            datas.add(itemData);
        }
        if(address != null){
            byte[] itemData = formatItemBytes(1,ByteUtils.encodeTextWithTerminator(address + "\0"));
            totalLength += itemData.length;
            datas.add(itemData);
        }
        if(avatar != null){
            byte[] itemData = formatItemBytes(2,ImageUtils.toBytes(avatar));
            totalLength += itemData.length;
            datas.add(itemData);
        }
        if(totalLength<=0 || datas.size()<=0)
            return null;
        // The buffer is sized to the summed item lengths, so array() returns exactly their
        // concatenation.
        ByteBuffer  buffer = ByteBuffer.allocate(totalLength).order(ByteOrder.LITTLE_ENDIAN);
        for(byte[] data:datas){
            buffer.put(data);
        }
        return  buffer.array();
    }

    @Override
    public String toString() {
        return "ATUserMessage{" +
                ", msgId=" + msgId +
                ", userName='" + userName + '\'' +
                ", address='" + address + '\'' +
                ", avatar=" + avatar +
                '}';
    }
}
