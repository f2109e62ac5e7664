/*
 * Describes a notification or phone call to show on the watch, extending LSDeviceMessage with the
 * category passed to the constructor. The sender fills title, content, package name and app id
 * through setters. enable and phoneState add an on/off switch and, for calls, the call state. The
 * class only holds values and has no encoding of its own.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.data.LSDeviceMessage;
import com.calrovia.plugin.ble.data.LSPhoneCallState;

/**
 * A notification or call shown on the watch. For calls, phoneState says whether it rings, was
 * answered or ended.
 */
public class ATTextMessage extends LSDeviceMessage {

    private String title;
    private String content;
    private String packageName;
    private int appId;
    private boolean enable;
    /**
     * Null unless set, which is the case for messages that are not calls.
     */
    private LSPhoneCallState phoneState;

    public ATTextMessage(LSAppCategory msgCategory) {
        // The category is stored by LSDeviceMessage, and toString reads it back through the
        // inherited msgCategory field.
        super(msgCategory);
    }

    public int getAppId() {
        return appId;
    }

    public String getContent() {
        return content;
    }

    public boolean getEnable() {
        return enable;
    }

    public String getPackageName() {
        return packageName;
    }

    public LSPhoneCallState getPhoneState() {
        return phoneState;
    }

    public String getTitle() {
        return title;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPhoneState(LSPhoneCallState phoneState) {
        this.phoneState = phoneState;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // content, appId and enable are left out, so logs show no message body.
        return "ATTextMessage{" +
                "msgCategory=" + msgCategory +
                ", title='" + title + '\'' +
                ", packageName='" + packageName + '\'' +
                ", phoneState=" + phoneState +
                '}';
    }
}
