/*
 * Holds body composition results without parsing or calculating anything. Every field starts at 0
 * until a setter fills it, and toString prints all eight fields on one line for logging.
 */
package com.calrovia.plugin.ble.data.scale;

/**体脂数据*/
public class LSScaleFat {

    private float basalMetabolism;              //基础代谢
    private float bodyFatRatio;                 //体脂率
    private float bodyWaterRatio;               //水分（体水率）
    private float visceralFatLevel;             //内脏脂肪等级
    private float muscleMassRatio;              //肌肉率
    private float boneDensity;                  // 骨密度
    /**
     * The only integer field; all the measurements are floats.
     */
    private int battery;                        //电量
    private float bmi;


    /**
     * Getters return 0 for any field never set, so a zero result cannot be told apart from a value
     * that was never filled.
     */
    public float getBasalMetabolism() {
        return basalMetabolism;
    }

    public int getBattery() {
        return battery;
    }

    public float getBmi() {
        return bmi;
    }

    public float getBodyFatRatio() {
        return bodyFatRatio;
    }

    public float getBodyWaterRatio() {
        return bodyWaterRatio;
    }

    public float getBoneDensity() {
        return boneDensity;
    }

    public float getMuscleMassRatio() {
        return muscleMassRatio;
    }

    public float getVisceralFatLevel() {
        return visceralFatLevel;
    }

    public void setBasalMetabolism(float basalMetabolism) {
        this.basalMetabolism = basalMetabolism;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public void setBodyFatRatio(float bodyFatRatio) {
        this.bodyFatRatio = bodyFatRatio;
    }

    public void setBodyWaterRatio(float bodyWaterRatio) {
        this.bodyWaterRatio = bodyWaterRatio;
    }

    public void setBoneDensity(float boneDensity) {
        this.boneDensity = boneDensity;
    }

    public void setMuscleMassRatio(float muscleMassRatio) {
        this.muscleMassRatio = muscleMassRatio;
    }

    public void setVisceralFatLevel(float visceralFatLevel) {
        this.visceralFatLevel = visceralFatLevel;
    }

    /**
     * Output begins "LSScaleFat{, basalMetabolism=" because every part, the first one included,
     * starts with its own comma.
     */
    @Override
    public String toString() {
        return "LSScaleFat{" +
                ", basalMetabolism=" + basalMetabolism +
                ", bodyFatRatio=" + bodyFatRatio +
                ", bodyWaterRatio=" + bodyWaterRatio +
                ", visceralFatLevel=" + visceralFatLevel +
                ", muscleMassRatio=" + muscleMassRatio +
                ", boneDensity=" + boneDensity +
                ", battery=" + battery +
                ", bmi=" + bmi +
                '}';
    }
}
