/*
 * Encodes a user profile as the 9-byte body of a PushUserInfo SettingMsg. The bytes are user
 * number, gender command, age, height in hundredths (2 bytes), athlete flag, athlete level and
 * weight in hundredths (2 bytes). The class has no constructor with arguments, so every value is
 * set through setters before encoding. Gender defaults to Male; the numeric fields start at 0 and
 * the athlete flag at false.
 */
package com.calrovia.plugin.ble.data.scale;

import com.calrovia.plugin.ble.data.LSDeviceSyncSetting;
import com.calrovia.plugin.ble.data.LSUserGender;
import com.calrovia.plugin.ble.device.proto.message.SettingMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class WSUserInfoSetting extends LSDeviceSyncSetting {

    @Override
    public byte[] encodeCmdBytes() {
        ByteBuffer result = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        // Only the low 8 bits of userNumber, age and athleteLevel are sent.
        result.put((byte) userNumber);
        // setGender(null) would make this call throw NullPointerException.
        result.put((byte) gender.getCommand());
        result.put((byte) age);
        // Height is scaled by 100 and truncated toward zero, so 1.75 is sent as 175.
        result.putShort((short) (height * 100));
        result.put(isAthlete ? (byte) 1 : (byte) 0);
        result.put((byte) athleteLevel);
        // Weight uses the same scaling, so 65.456 is sent as 6545. Values past the signed short
        // range wrap, but the two bytes still hold the unsigned count.
        result.putShort((short) (weight * 100));
        // Trimming leaves exactly the 9 bytes written.
        byte[] content = Arrays.copyOf(result.array(), result.position());
        final SettingMsg settingMsg = new SettingMsg(LSScaleCmd.PushUserInfo, content);
        return settingMsg.encode(null);
    }

    public int getAge() {
        return age;
    }

    public int getAthleteLevel() {
        return athleteLevel;
    }

    @Override
    public int getCmd() {
        return LSScaleCmd.PushUserInfo.getValue();
    }

    public LSUserGender getGender() {
        return gender;
    }

    public float getHeight() {
        return height;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public float getWeight() {
        return weight;
    }

    public boolean isAthlete() {
        return isAthlete;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAthlete(boolean athlete) {
        isAthlete = athlete;
    }

    public void setAthleteLevel(int athleteLevel) {
        this.athleteLevel = athleteLevel;
    }

    public void setGender(LSUserGender gender) {
        this.gender = gender;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "ScaleUserSetting{" +
                "userNumber=" + userNumber +
                ", gender=" + gender +
                ", age=" + age +
                ", height=" + height +
                ", isAthlete=" + isAthlete +
                ", athleteLevel=" + athleteLevel +
                ", weight=" + weight +
                '}';
    }

    private int userNumber;
    private LSUserGender gender = LSUserGender.Male;
    private int age;
    private float height;
    //是否运动系
    private boolean isAthlete;
    //运动等级
    private int athleteLevel;
    private float weight;
}
