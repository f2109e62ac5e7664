/*
 * Holds the fields of a custom device message (numeric id, timestamp, title, subtitle, content,
 * image, client name and QR code entries) as plain getters and setters. ATExpandMessage reads
 * these fields, turns each non-null one into a sub-message and wraps them in a packet of message
 * type 1, so any field left null is left out of the packet.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import android.graphics.Bitmap;

import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.data.LSDeviceMessage;

import java.util.List;

public class ATCustomMessage extends LSDeviceMessage {
    /// 自定义消息的id
    private    int       	   msgId;

    /**
     * Seconds since the Unix epoch, taken from the clock when the object is built; ATExpandMessage
     * casts it to a 32-bit int for the packet header.
     */
    private    long        utc;

    /// 消息标题
    private    String      title;

    /// 消息子标题
    private    String      subTitle;

    /// 消息内容
    private    String      content;

    /// 消息转发图片
    private    Bitmap      image;

    /// 应用客户端名称Name of the application client
    private    String      clientName;


    /**
     * Each entry may add a QR title and a QR data sub-message, in list order; either is skipped
     * when it is null.
     */
    private   List<ATQrCodeItem> qrCodes;


    public ATCustomMessage(LSAppCategory category) {
        super(category);
        utc=System.currentTimeMillis()/1000L;
    }

    /**
     * Same as the other constructor, with LSAppCategory.Unknown as the category.
     */
    public ATCustomMessage(){
        super(LSAppCategory.Unknown);
        utc=System.currentTimeMillis()/1000L;
    }

    public String getClientName() {
        return clientName;
    }

    public String getContent() {
        return content;
    }

    public Bitmap getImage() {
        return image;
    }

    public int getMsgId() {
        return msgId;
    }

    public List<ATQrCodeItem> getQrCodes() {
        return qrCodes;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public long getUtc() {
        return utc;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setQrCodes(List<ATQrCodeItem> qrCodes) {
        this.qrCodes = qrCodes;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        return "ATCustomMessage{" +
                ", msgId=" + msgId +
                ", utc=" + utc +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", content='" + content + '\'' +
                ", image=" + image +
                ", clientName='" + clientName + '\'' +
                ", qrCodes='" + qrCodes + '\'' +
                '}';
    }
}
