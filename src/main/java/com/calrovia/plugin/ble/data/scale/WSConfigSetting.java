/*
 * Builds the message that pushes a Wi-Fi network name and password to the scale. encodeCmdBytes
 * returns null when either value is null, empty or longer than its byte limit. Otherwise it lays
 * out both values as type-length-value items after a leading byte and wraps them in a
 * PushWifiConfig SettingMsg.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.device.proto.message.SettingMsg;
import com.calrovia.plugin.ble.utils.ByteArrayUtils;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class WSConfigSetting extends LSDeviceSyncSetting {
    public WSConfigSetting() {
    }

    public WSConfigSetting(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    @Override
    public int getCmd() {
        return LSScaleCmd.PushWifiConfig.getValue();
    }

    public String getPassword() {
        return password;
    }

    public String getSsid() {
        return ssid;
    }

    @Override
    public byte[] encodeCmdBytes() {
        // A null result means nothing can be sent, so callers must check for it.
        if (ssid == null || ssid.length() == 0 || password == null || password.length() == 0)
            return null;

        byte[] ssids = ByteUtils.stringToBytes(this.ssid);
        byte[] passwords = ByteUtils.stringToBytes(this.password);
        // The limits apply to the raw bytes before encodeBytes runs: up to 32 for the SSID and 64
        // for the password. A 33-byte SSID returns null.
        if (ssids.length > 32 || passwords.length > 64) {
            System.err.println("parameter error, length exceeds limit");
            return null;
        }
        // The length bytes written below are taken from these encoded arrays, which can differ in
        // size from the raw ones.
        ssids = ByteArrayUtils.encodeBytes(ssids);
        passwords = ByteArrayUtils.encodeBytes(passwords);
        // The layout needs only 5 header bytes, so the 20 spare bytes always leave room.
        ByteBuffer result = ByteBuffer.allocate(ssids.length + passwords.length + 20).order(ByteOrder.BIG_ENDIAN);
        // Layout: leading byte 2, then tag 1 with a one-byte length and the SSID, then tag 2 with
        // a one-byte length and the password.
        result.put((byte) 2);
        result.put((byte) 1);
        result.put((byte) ssids.length);
        result.put(ssids);
        result.put((byte) 2);
        result.put((byte) passwords.length);
        result.put(passwords);
        // Trims the buffer down to the bytes actually written.
        byte[] content = Arrays.copyOf(result.array(), result.position());
        final SettingMsg settingMsg = new SettingMsg(LSScaleCmd.PushWifiConfig, content);
        return settingMsg.encode(null);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public String toString() {
        return "WSConfigSetting{" +
                ", ssid='" + ssid + '\'' +
                ", password='" + password + '\'' +
                '}';
    }

    private String ssid;
    private String password;
}
