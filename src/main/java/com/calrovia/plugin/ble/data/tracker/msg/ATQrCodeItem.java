package com.calrovia.plugin.ble.data.tracker.msg;

/**
 * A QR code in a custom message: a title and the text the code encodes.
 */
public class ATQrCodeItem {

    private String title;
    private String content;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ATQrCodeItem{" + "title='" + title + '\'' + ", content='" + content + '\'' + '}';
    }
}
