package com.calrovia.plugin.ble.data;

import com.calrovia.plugin.ble.utils.ByteUtils;

/**
 * <p>
 * Description: 用户信息model
 * </p>
 * 
 */
public class LSUserInfo extends IDeviceData {
    /**
     * Starts as 0xDF, the same value getBytes always writes to byte 1.
     */
    private byte flags = (byte) 0xDF;
    private String userName;
    private int userNumber;
    private int userGender;
    private int age;
    private float height;
    private boolean isAthlete;
    private int athleteActivityLevel;
    private float waistline;
    private int unit;
    private float goalWeight;
    private float weight;

    /**
     * Combines gender and the athlete flag into one code: 0 gives 1 (athlete 3), 1 gives 2
     * (athlete 4), and any other gender gives 1 whatever the flag.
     */
    private int getUserGenderValue(int gender, boolean isMusie) {
        switch (gender) {
            case 0: {
                return isMusie ? 3 : 1;

            }
            case 1: {

                return isMusie ? 4 : 2;
            }
                

            default:
                return 1;

        }

    }

    /**
     * Instantiates a new LS user info.
     */
    public LSUserInfo() {
        userNumber = 1;
        userGender = 0;
        age = 22;
        height = 1.7f;
        isAthlete = false;
        athleteActivityLevel = 0;
        weight = 60.0f;
    }

    /**
     * Instantiates a new LS user info.
     *
     * @param userNumber
     *            the user number
     * @param userName
     *            the user name
     */
    public LSUserInfo(int userNumber, String userName) {
        // Unlike the no-argument constructor, age, gender and weight stay 0 here and height is
        // 1.0.
        height = 1.0f;
        this.userNumber = userNumber;
        this.userName = userName;
    }

    /**
     * Gets the age.
     *
     * @return the age
     */
    public int getAge() {
        return age;
    }

    /**
     * Gets the athlete activity level.
     *
     * @return the athlete activity level
     */
    public int getAthleteActivityLevel() {
        return athleteActivityLevel;
    }

    /**
     * Gets the bytes.
     *
     * @return the bytes
     */
    public byte[] getBytes() {
        // Builds a 15-byte packet starting with command byte 0x51; bytes 13 and 14 are never
        // written and stay 0, and weight, waistline and userName are not part of it.
        byte[] srcData = new byte[15];
        srcData[0] = (byte) 0x51;

        srcData[1] = (byte) 0xDF;
        // These casts keep only the low 8 bits: userNumber 300 is sent as 44, and age 149 as 0x95.
        srcData[2] = (byte) userNumber;

        srcData[3] = (byte) getUserGenderValue(userGender, isAthlete);
        srcData[4] = (byte) age;
        // Height fills bytes 5-6 and goal weight bytes 9-12, in the order ByteUtils returns them.
        byte[] heightBytes = ByteUtils.toShortBytes(height);
        srcData[5] = heightBytes[0];
        srcData[6] = heightBytes[1];
        srcData[7] = (byte) athleteActivityLevel;
        srcData[8] = (byte) unit;
        byte[] weightBytes = ByteUtils.toIntBytes(goalWeight);
        srcData[9] = weightBytes[0];
        srcData[10] = weightBytes[1];
        srcData[11] = weightBytes[2];
        srcData[12] = weightBytes[3];

        return srcData;
    }

    /**
     * Gets the flags.
     *
     * @return the flags
     */
    public byte getFlags() {
        return flags;
    }

    /**
     * Gets the goal weight.
     *
     * @return the goal weight
     */
    public float getGoalWeight() {
        return goalWeight;
    }

    /**
     * Gets the height.
     *
     * @return the height
     */
    public float getHeight() {
        return height;
    }

    /**
     * Gets the unit.
     *
     * @return the unit
     */
    public int getUnit() {
        return unit;
    }

    /**
     * Gets the user gendr.
     *
     * @return the user gendr
     */
    public int getUserGendr() {
        return userGender;
    }

    /**
     * Gets the user name.
     *
     * @return the user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Gets the user number.
     *
     * @return the user number
     */
    public int getUserNumber() {
        return userNumber;
    }

    /**
     * Gets the waistline.
     *
     * @return the waistline
     */
    public float getWaistline() {
        return waistline;
    }

    /**
     * Gets the weight.
     *
     * @return the weight
     */
    public float getWeight() {
        return weight;
    }

    /**
     * Checks if is athlete.
     *
     * @return true, if is athlete
     */
    public boolean isAthlete() {
        return isAthlete;
    }

    /**
     * Sets the age.
     *
     * @param age
     *            the new age
     */
    public void setAge(int age) {

        // Ages outside 1..149 are ignored without error and the previous age is kept.
        if (age > 0 && age < 150) {
            this.age = age;
        }
    }

    /**
     * Sets the athlete.
     *
     * @param isAthlete
     *            the new athlete
     */
    public void setAthlete(boolean isAthlete) {
        this.isAthlete = isAthlete;
    }

    /**
     * Sets the athlete activity level.
     *
     * @param athleteActivityLevel
     *            the new athlete activity level
     */
    public void setAthleteActivityLevel(int athleteActivityLevel) {
        this.athleteActivityLevel = athleteActivityLevel;
    }

    /**
     * Sets the flags.
     *
     * @param flags
     *            the new flags
     */
    public void setFlags(byte flags) {
        this.flags = flags;

    }

    /**
     * Sets the goal weight.
     *
     * @param goalWeight
     *            the new goal weight
     */
    public void setGoalWeight(float goalWeight) {
        this.goalWeight = goalWeight;
    }

    /**
     * Sets the height.
     *
     * @param height
     *            the new height
     */
    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * Sets the unit.
     *
     * @param unit
     *            the new unit
     */
    public void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * Sets the user gender.
     *
     * @param userGender
     *            the new user gender
     */
    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    /**
     * Sets the user name.
     *
     * @param userName
     *            the new user name
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Sets the user number.
     *
     * @param userNumber
     *            the new user number
     */
    public void setUserNumber(int userNumber) {
        // Negative numbers are ignored and the previous number is kept; values above 255 are
        // truncated when getBytes casts them.
        if (userNumber >= 0) {
            this.userNumber = userNumber;
        }

    }

    /**
     * Sets the waistline.
     *
     * @param waistline
     *            the new waistline
     */
    public void setWaistline(float waistline) {
        this.waistline = waistline;
    }

    /**
     * Sets the weight.
     *
     * @param weight
     *            the new weight
     */
    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LSUserInfo{");
        builder.append(", userName='").append(userName).append('\'');
        builder.append(", userNumber=").append(userNumber);
        builder.append(", userGender=").append(userGender);
        builder.append(", age=").append(age);
        builder.append(", height=").append(height);
        builder.append(", isAthlete=").append(isAthlete);
        builder.append(", athleteLevel=").append(athleteActivityLevel);
        builder.append(", unit=").append(unit);
        builder.append('}');
        return builder.toString();
    }

}
