/*
 * Carries the user's gender, age, height and weight. The byte[] constructor reads them from a
 * query reply, and encodeCmdBytes writes them in either the Cavo or the A5 layout. Height and
 * weight are held in metres and kilograms, and encoding converts them to whole centimetres and
 * tenths of a kilogram.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.LSUserGender;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoConfigCmd;
import com.calrovia.plugin.ble.data.tracker.m6.ATCavoControlCmd;

import java.nio.ByteBuffer;

/**
 * The user's body data. A5 layout: cmd 0x60, gender (1), age (1), height in cm (2), weight in
 * 0.1 kg (2); a query reply carries the same bytes after its type. On Cavo trackers: 0x10,
 * length 5, gender, age, height in cm (1), weight in 0.1 kg (2).
 */
public class ATUserInfoSetting extends LSDeviceSyncSetting {

    private int age;
    private float height;
    private float weight;
    /**
     * Defaults to Male; a null set later is also encoded as Male.
     */
    private LSUserGender userGender = LSUserGender.Male;

    public ATUserInfoSetting() {
        this.cmd = ATConfigQueryCmd.UserInfo.getValue();
    }

    public ATUserInfoSetting(byte[] data) {
        this();
        // Fewer than 6 bytes leave the defaults. The data starts at the gender byte, with no
        // command byte in front.
        if (data != null && data.length >= 6) {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            // Any gender byte other than Female's command reads as Male.
            userGender = buffer.get() == LSUserGender.Female.getCommand() ? LSUserGender.Female : LSUserGender.Male;
            age = buffer.get() & 0xFF;
            // Dividing by 100 turns 175 into 1.75 metres; weight is divided by 10, so 685 gives
            // 68.5 kg.
            height = (buffer.getShort() & 0xFFFF) / 100f;
            weight = (buffer.getShort() & 0xFFFF) / 10f;
        }
    }

    @Override
    public byte[] encodeCmdBytes() {
        // Rounds rather than truncates, so a float product slightly below a whole number, such as
        // 169.99998, still gives 170.
        int heightCm = Math.round(height * 100);
        int weightTenth = Math.round(weight * 10);
        int gender = userGender == null ? LSUserGender.Male.getCommand() : userGender.getCommand();
        if (isNewTracker()) {
            // 8 bytes: the SetUserInfo tag, length 5 as two bytes, gender, age, height in one byte
            // and weight in two, all big-endian as ByteBuffer defaults.
            byte[] payload = ByteBuffer.allocate(8).put((byte) ATCavoConfigCmd.SetUserInfo.getValue()).putShort((short) 5)
                    .put((byte) gender).put((byte) age).put((byte) heightCm).putShort((short) weightTenth).array();
            return encodeCavo(ATCavoControlCmd.Setting.getValue(), payload);
        }
        // 7 bytes: cmd, gender, age, then height and weight as big-endian shorts; 1.75 m and 68.5
        // kg give 00 AF 02 AD.
        return ByteBuffer.allocate(7).put((byte) cmd).put((byte) gender).put((byte) age)
                .putShort((short) heightCm).putShort((short) weightTenth).array();
    }

    public int getAge() {
        return age;
    }

    @Override
    public int getCmd() {
        return cmd;
    }

    /**
     * In metres.
     */
    public float getHeight() {
        return height;
    }

    public LSUserGender getUserGender() {
        return userGender;
    }

    /**
     * In kilograms.
     */
    public float getWeight() {
        return weight;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setUserGender(LSUserGender userGender) {
        this.userGender = userGender;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "ATUserInfoSetting{" + "age=" + age + ", height=" + height + ", weight=" + weight + ", userGender=" + userGender + '}';
    }
}
