/*
 * Holds the profile of the user a device is set up for: identity, age, body size, gender and
 * athlete settings. It is a plain holder. Each field is set through its setter and defaults to 0,
 * false or null.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.LSUserGender;

/**
 * The user a device is set up for. Height is in metres and weight in kilograms.
 */
public class ATUserInfo {

    private String userId;
    private int age;
    /**
     * Height and weight are floats, so values such as 1.75 m or 68.5 kg are kept without rounding.
     */
    private float height;
    private float weight;
    private LSUserGender userGender;
    /**
     * Stored apart from athleteActivityLevel; setting the flag does not change the level, and
     * either may be set alone.
     */
    private boolean athlete;
    private int athleteActivityLevel;
    /**
     * Defaults to 0 until set, like the other numeric fields here.
     */
    private int productUserNumber;

    public int getAge() {
        return age;
    }

    public int getAthleteActivityLevel() {
        return athleteActivityLevel;
    }

    public float getHeight() {
        return height;
    }

    public int getProductUserNumber() {
        return productUserNumber;
    }

    public LSUserGender getUserGender() {
        return userGender;
    }

    public String getUserId() {
        return userId;
    }

    public float getWeight() {
        return weight;
    }

    public boolean isAthlete() {
        return athlete;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAthlete(boolean athlete) {
        this.athlete = athlete;
    }

    public void setAthleteActivityLevel(int athleteActivityLevel) {
        this.athleteActivityLevel = athleteActivityLevel;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setProductUserNumber(int productUserNumber) {
        this.productUserNumber = productUserNumber;
    }

    public void setUserGender(LSUserGender userGender) {
        this.userGender = userGender;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // Only userId, age, height, weight and gender are printed; the athlete settings and
        // productUserNumber stay out of logs.
        return "ATUserInfo{" +
                "userId='" + userId + '\'' +
                ", age=" + age +
                ", height=" + height +
                ", weight=" + weight +
                ", userGender=" + userGender +
                '}';
    }
}
