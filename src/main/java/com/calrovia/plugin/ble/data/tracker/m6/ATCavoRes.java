/*
 * Lists the resource types a sync can target, keyed by the byte sent for them.
 */
package com.calrovia.plugin.ble.data.tracker.m6;

public enum ATCavoRes {
    MainResource(0), WatchFace(4);

    private int value;

    private ATCavoRes(int value) {
        this.value = value;
    }

    /**
     * Any value other than 0 or 4 falls back to MainResource.
     */
    public static ATCavoRes getType(int value) {
        ATCavoRes[] values = values();
        for (ATCavoRes type : values) {

            if (type.getValue() == value) {
                return type;
            }
        }
        return MainResource;
    }

    public int getValue() {
        return value;
    }
}
