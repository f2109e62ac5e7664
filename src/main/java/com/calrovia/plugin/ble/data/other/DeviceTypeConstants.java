/*
 * Two-digit string codes for device categories, from UNKNOW as 00 to PULSE_OXIMETER as 10; because
 * they are strings, compare them with equals.
 */
package com.calrovia.plugin.ble.data.other;

public class DeviceTypeConstants {

    public static final String UNKNOW = "00";
    public static final String WEIGHT_SCALE = "01";
    public static final String FAT_SCALE = "02";
    public static final String HEIGHT_RULER = "03";
    public static final String PEDOMETER = "04";
    public static final String WAIST_RULER = "05";
    public static final String GLUCOSE_METER = "06";
    public static final String THERMOMETER = "07";
    public static final String SPHYGMOMAN_METER = "08";
    public static final String KITCHEN_SCALE = "09";
    public static final String PULSE_OXIMETER = "10";


    /**
     * Private so this holder of constants cannot be instantiated.
     */
    private DeviceTypeConstants() {

    }
}
