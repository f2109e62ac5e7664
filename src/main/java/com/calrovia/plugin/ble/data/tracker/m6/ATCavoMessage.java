/*
 * Turns a phone notification or a notification-switch setting into a device frame of command byte,
 * two-byte big-endian length and payload. The first constructor picks a call or notify command
 * from the message's category and phone state; the second picks a per-type or all-types switch
 * command from ATMessageRemindType. toBytes dispatches on that command: switch commands are
 * formatted from enable and msgType, everything else from txtMsg via formatMessage. The cmd value
 * thus mixes ATCavoMessageCmd and ATCavoConfigCmd codes.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

import com.calrovia.plugin.ble.data.LSAppCategory;
import com.calrovia.plugin.ble.data.LSPhoneCallState;
import com.calrovia.plugin.ble.data.tracker.ATTextMessage;
import com.calrovia.plugin.ble.data.tracker.setting.ATMessageRemindType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ATCavoMessage extends ATCavoData {
    /**
     * Payload cap in bytes for message text; longer UTF-8 content is cut to this length.
     */
    private static final int MAX_LEN = 225;

    private boolean enable;
    private ATMessageRemindType msgType;
    private ATTextMessage txtMsg;

    public ATCavoMessage(ATTextMessage message) {
        this.txtMsg = message;
        // Only the IncomingCall category yields call commands: Ringing gives IncomingCall, Offhook
        // gives Answer, and any other state, null included, gives Hangup; all other categories
        // give Notify.
        ATCavoMessageCmd cavoCmd = message.getMsgCategory() == LSAppCategory.IncomingCall ?
                (LSPhoneCallState.Ringing == message.getPhoneState() ? ATCavoMessageCmd.IncomingCall :
                        (LSPhoneCallState.Offhook == message.getPhoneState() ? ATCavoMessageCmd.Answer : ATCavoMessageCmd.Hangup)) : ATCavoMessageCmd.Notify;
        this.cmd = cavoCmd.getValue();
    }

    public ATCavoMessage(boolean enable, ATMessageRemindType msgType) {
        this.enable = enable;
        this.msgType = msgType;
        // All selects the single bulk switch command; every other type, null included, selects the
        // per-type one.
        ATCavoConfigCmd configCmd = (ATMessageRemindType.All == this.msgType ? ATCavoConfigCmd.SetAllMessageSwitch : ATCavoConfigCmd.SetMessageSwitch);
        this.cmd = configCmd.getValue();
    }

    /**
     * 消息内容格式
     * <p>
     * Cmd(1 byte)+ length(2 byte) + category(1 byte) + content(N byte)
     * <p>
     * 注意：最大内容长度 : 225 byte
     */
    private byte[] formatMessage() {
        // Answer and Hangup carry no payload, only a three-byte header with length 0.
        if (cmd == ATCavoMessageCmd.Answer.getValue() || cmd == ATCavoMessageCmd.Hangup.getValue()) {
            ByteBuffer buffer = ByteBuffer.allocate(3);
            buffer.put((byte) cmd);
            buffer.putShort((short) 0);
            return buffer.array();
        }
        if (cmd == ATCavoMessageCmd.IncomingCall.getValue()) {
            // Content is tried first and the title only when content is null or empty; with
            // neither, null is returned and nothing is sent.
            byte[] contentData = getValidContentData(MAX_LEN, txtMsg.getContent());
            if (contentData == null) contentData = getValidContentData(MAX_LEN, txtMsg.getTitle());
            if (contentData == null || contentData.length == 0) return null;
            int length = contentData.length;
            // Call frames have no category byte, so the length field equals the text length: "Hi"
            // gives cmd, 00 02, 48 69.
            ByteBuffer buffer = ByteBuffer.allocate(length + 3);
            buffer.put((byte) cmd);
            buffer.putShort((short) length);
            buffer.put(contentData);
            return buffer.array();
        }
        byte[] contentData = getValidContentData(MAX_LEN, txtMsg.getContent());
        if (contentData == null) contentData = getValidContentData(MAX_LEN, txtMsg.getTitle());
        if (contentData == null || contentData.length == 0) return null;
        int length = contentData.length;
        // Notify frames put the app category byte before the text and the length counts it: "Hi"
        // gives cmd, 00 03, category, 48 69, six bytes.
        ByteBuffer buffer = ByteBuffer.allocate(length + 4);
        buffer.put((byte) cmd);
        buffer.putShort((short) (length + 1));
        buffer.put((byte) getMsgCategory(txtMsg.getMsgCategory()));
        buffer.put(contentData);
        return buffer.array();
    }

    /**
     * 消息开关格式
     * <p>
     * Cmd(1 byte)+ length(2 byte) + category(1 byte)
     */
    private byte[] formatMessageSwitch() {
        // Always four bytes: a header with length 1 and a single state code from getMessageState.
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.put((byte) cmd);
        buffer.putShort((short) 1);
        buffer.put((byte) getMessageState(this.msgType, this.enable));
        return buffer.array();
    }

    /**
     * Each listed type maps to a code pair, the enabled code first and the disabled code one
     * higher; unlisted types, All among them, leave 0.
     */
    private int getMessageState(ATMessageRemindType msgType, boolean enable) {
        int value = 0;
        switch (msgType) {
            case Sms:
                value = enable ? 7 : 8;
                break;
            case Wechat:
                value = enable ? 5 : 6;
                break;
            case QQ:
                value = enable ? 3 : 4;
                break;
            case IncomingCall:
                value = enable ? 1 : 2;
                break;
            case Dingding:
                value = enable ? 42 : 43;
                break;
            case WorkWechat:
                value = enable ? 44 : 45;
                break;
            case Other:
                value = enable ? 54 : 55;
                break;
        }
        return value;
    }

    /**
     * Maps the phone app category to its ATCavoAppType code; categories not listed fall back to
     * Other, code 0.
     */
    private int getMsgCategory(LSAppCategory category) {
        ATCavoAppType msgCategory = ATCavoAppType.Other;
        switch (category) {
            case Sms:
                msgCategory = ATCavoAppType.SMS;
                break;
            case QQ:
                msgCategory = ATCavoAppType.QQ;
                break;
            case Wechat:
                msgCategory = ATCavoAppType.Wechat;
                break;
            case Messenger:
                msgCategory = ATCavoAppType.Messenger;
                break;
            case WhatsApp:
                msgCategory = ATCavoAppType.WhatsApp;
                break;
            case Twitter:
                msgCategory = ATCavoAppType.Twitter;
                break;
            case Facebook:
                msgCategory = ATCavoAppType.Facebook;
                break;
            case Line:
                msgCategory = ATCavoAppType.Line;
                break;
            case Instagram:
                msgCategory = ATCavoAppType.Instagram;
                break;
            case LinkedIn:
                msgCategory = ATCavoAppType.Linkedln;
                break;
            case Skype:
                msgCategory = ATCavoAppType.Skype;
                break;
            case Gmail:
                msgCategory = ATCavoAppType.Gmail;
                break;
            case Viber:
                msgCategory = ATCavoAppType.Viber;
                break;
            case Calendar:
                msgCategory = ATCavoAppType.Calendar;
                break;
            case VK:
                msgCategory = ATCavoAppType.VK;
                break;
            case KaKao:
                msgCategory = ATCavoAppType.KakaoTalk;
                break;
            case Zhifubao:
                msgCategory = ATCavoAppType.Alipay;
                break;
            case Dingding:
                msgCategory = ATCavoAppType.DingTalk;
                break;
            case WorkWechat:
                msgCategory = ATCavoAppType.WorkWechat;
                break;
        }
        return msgCategory.getValue();
    }

    /**
     * Returns null for null or empty text or if encoding throws; otherwise the UTF-8 bytes, cut to
     * length. The cut counts bytes, so a multi-byte character at the boundary can be split.
     */
    private byte[] getValidContentData(int length, String content) {
        if (content == null || content.length() == 0) return null;
        try {
            byte[] packet = content.getBytes("utf-8");
            if (packet.length > length) {
                byte[] data = new byte[length];
                System.arraycopy(packet, 0, data, 0, length);
                return data;
            } else {
                return packet;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public ATMessageRemindType getMsgType() {
        return msgType;
    }

    public ATTextMessage getTxtMsg() {
        return txtMsg;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMsgType(ATMessageRemindType msgType) {
        this.msgType = msgType;
    }

    public void setTxtMsg(ATTextMessage txtMsg) {
        this.txtMsg = txtMsg;
    }

    @Override
    public byte[] toBytes() {
        // Switch commands are checked before txtMsg, so a switch object never needs a text
        // message.
        if (cmd == ATCavoConfigCmd.SetMessageSwitch.getValue()) {
            return formatMessageSwitch();
        }
        if (cmd == ATCavoConfigCmd.SetAllMessageSwitch.getValue()) {
            // Only seven of the 20 allocated bytes are written, and copyOf trims the array to
            // them: cmd, 00 04, then a four-byte big-endian mask, fixed when enabled and zero when
            // disabled.
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
            buffer.put((byte) cmd);
            buffer.putShort((short) 4);
            buffer.putInt(this.enable ? 0x803FFFFF : 0x00000000);
            return Arrays.copyOf(buffer.array(), buffer.position());
        }
        // No text message means no frame; null is returned, as formatMessage also does for empty
        // text.
        if (txtMsg == null) return null;
        return formatMessage();
    }

    @Override
    public String toString() {
        return "ATCavoMessage{" +
                ", enable=" + enable +
                ", msgType=" + msgType +
                ", txtMsg=" + txtMsg +
                '}';
    }
}
