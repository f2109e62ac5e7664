/*
 * Carries one outgoing item for a device, built by one of four static factories: setting, bare
 * command, pair setting or notification message. Each factory fills only its own fields, leaving
 * the rest null or 0. operation is Write unless a factory changes it. Many getters return the same
 * field under different names. getFile, getQueryCmd and getCavoSetting derive values from the
 * setting according to its type.
 */
package com.calrovia.plugin.ble.device.logic.setting;

import com.calrovia.plugin.ble.data.IDeviceSetting;
import com.calrovia.plugin.ble.data.LSDevicePairSetting;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSetting;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoSettingProfile;
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQueryCmd;
import com.calrovia.plugin.ble.data.tracker.setting.ATDataQuerySetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATFileSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATReadSetting;
import com.calrovia.plugin.ble.data.tracker.setting.ATReminderSetting;
import com.calrovia.plugin.ble.device.ancs.AncsMessage;
import com.calrovia.plugin.ble.link.FileUpdateCommand;

import java.io.File;

/**
 * 推送给设备的一条消息：设置、配对设置或通知消息，以及编码后的命令字节与结果键。
 * 各协议处理器用不同的名字读取同一字段（如 getMsgKey / getKey / getTag）。
 */
public class PushMessage {

    /**
     * Equals 65,534; fromCommand maps it to CancelFileUpdating.
     */
    public static final int CMD_CANCEL_FILE = 0xFFFE;

    private final String deviceMac;
    private int cmd;
    private String msgKey;
    private IDeviceSetting setting;
    private LSDevicePairSetting pairSetting;
    private AncsMessage ancsMessage;
    private byte[] cmdBytes;
    /**
     * Write by default; only fromSetting (ATReadSetting) and fromCommand (CMD_CANCEL_FILE) change
     * it.
     */
    private FileUpdateCommand operation = FileUpdateCommand.Write;

    public PushMessage(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    /**
     * A setting for the device: the command bytes are encoded here, and the key is read after
     * encoding because some settings take their key from the encoded frame.
     */
    public static PushMessage fromSetting(String deviceMac, IDeviceSetting setting) {
        PushMessage message = new PushMessage(deviceMac);
        message.setting = setting;
        // setting must be non-null; cmd and key are read from the same setting object.
        message.cmdBytes = setting.encodeCmdBytes();
        message.cmd = setting.getCmd();
        message.msgKey = setting.getMsgKey();
        if (setting instanceof ATReadSetting) {
            // Only a read setting becomes Read; every other setting keeps Write.
            message.operation = FileUpdateCommand.Read;
        }
        return message;
    }

    /**
     * A bare command; 0xFFFE cancels a running file update.
     */
    public static PushMessage fromCommand(String deviceMac, int cmd, String msgKey) {
        PushMessage message = new PushMessage(deviceMac);
        message.cmd = cmd;
        message.msgKey = msgKey;
        // Any other command keeps Write.
        if (cmd == CMD_CANCEL_FILE) {
            message.operation = FileUpdateCommand.CancelFileUpdating;
        }
        return message;
    }

    public static PushMessage fromPairSetting(String deviceMac, LSDevicePairSetting pairSetting) {
        PushMessage message = new PushMessage(deviceMac);
        // cmd stays 0 and key and bytes stay null, so isSupported is false and getPairKey returns
        // null.
        message.pairSetting = pairSetting;
        return message;
    }

    /**
     * A message for the A5 message service: code 2 for a call, 3 for a notification.
     */
    public static PushMessage fromAncsMessage(String deviceMac, int cmd, String msgKey, AncsMessage ancsMessage) {
        PushMessage message = new PushMessage(deviceMac);
        message.cmd = cmd;
        message.msgKey = msgKey;
        // No command bytes are encoded, so isSupported is false for this message.
        message.ancsMessage = ancsMessage;
        return message;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public int getCmd() {
        return cmd;
    }

    public int getCommand() {
        return cmd;
    }

    public int getCmdCode() {
        return cmd;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public String getKey() {
        return msgKey;
    }

    public String getTag() {
        return msgKey;
    }

    public String getMessageId() {
        return msgKey;
    }

    public String getSettingId() {
        return msgKey;
    }

    public String getMethod() {
        return msgKey;
    }

    public String getPushType() {
        return msgKey;
    }

    /**
     * Set only for a raw command that is not a pair setting.
     */
    public String getPairKey() {
        // Returns the key for messages from fromCommand or fromAncsMessage, where setting and
        // pairSetting are both null; otherwise null.
        return pairSetting == null && setting == null ? msgKey : null;
    }

    public IDeviceSetting getSetting() {
        return setting;
    }

    public IDeviceSetting getPushSetting() {
        return setting;
    }

    public LSDevicePairSetting getPairSetting() {
        return pairSetting;
    }

    public AncsMessage getAncsMessage() {
        return ancsMessage;
    }

    public byte[] getCmdBytes() {
        return cmdBytes;
    }

    public byte[] getData() {
        return cmdBytes;
    }

    public byte[] getPayload() {
        return cmdBytes;
    }

    public boolean isSupported() {
        // False for every message not made by fromSetting, and for a setting whose encoding is
        // null or empty.
        return cmdBytes != null && cmdBytes.length > 0;
    }

    public FileUpdateCommand getPushMode() {
        return operation;
    }

    public FileUpdateCommand getOperation() {
        return operation;
    }

    public FileUpdateCommand getFileCommand() {
        return operation;
    }

    public File getFile() {
        // Null unless the setting is an ATFileSetting.
        return setting instanceof ATFileSetting ? ((ATFileSetting) setting).getFile() : null;
    }

    public ATDataQueryCmd getQueryCmd() {
        return setting instanceof ATDataQuerySetting ? ((ATDataQuerySetting) setting).getQueryCmd() : null;
    }

    /**
     * The Cavo frame of a reminder setting, or null for any other setting.
     */
    public ATCavoSetting getCavoSetting() {
        if (!(setting instanceof ATReminderSetting)) {
            return null;
        }
        ATReminderSetting reminder = (ATReminderSetting) setting;
        // A new frame is built on each call from the reminder's type, enable flag and items, and
        // is stamped with this MAC when non-null.
        ATCavoSetting cavoSetting = ATCavoSettingProfile.toReminderSetting(reminder.getReminderType(), reminder.isEnable(), reminder.getItems());
        if (cavoSetting != null) {
            cavoSetting.setDeviceMac(deviceMac);
        }
        return cavoSetting;
    }

    @Override
    public String toString() {
        // Shows the first non-null of setting, pairSetting and ancsMessage.
        return "PushMessage{mac=" + deviceMac + ", cmd=" + cmd + ", key=" + msgKey + ", operation=" + operation
                + ", setting=" + (setting != null ? setting : pairSetting != null ? pairSetting : ancsMessage) + '}';
    }
}
