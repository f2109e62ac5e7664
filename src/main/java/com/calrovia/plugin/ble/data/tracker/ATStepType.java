/*
 * Labels step data as summary, hourly or per-minute, each with an integer code for lookup.
 */
package com.calrovia.plugin.ble.data.tracker;

public enum ATStepType {

    Summary(0),Hourly(1),Minute(2);

    private int value;

    ATStepType(int value){
        this.value = value;
    }

    /**
     * Returns the constant with that code, or Summary for any unknown code.
     */
    public static ATStepType getType(int value){
        for (ATStepType type:ATStepType.values()){
            if (type.getValue() == value){
                return type;
            }
        }
        return ATStepType.Summary;
    }

    public int getValue(){
        return value;
    }
}
