/*
 * Pairs each update type with a fixed integer code and looks a type up by that code.
 */
package com.calrovia.plugin.ble.data;

public enum LSUpdateType
{
    Unknown(0x00),
    SoftDevice(0x01),
    Bootloader(0x02),
    SoftDeviceAndBootloader(0x03),
    Application(0x04),
    Soc(0x08),
    Wifi(0x09);
    private int value;
    private LSUpdateType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static LSUpdateType getUpdateType(int value)
    {
        for (LSUpdateType p : LSUpdateType.values())
        {
            if (p.getValue() == value) return p;
        }
        // Codes that match no constant, such as 5, 6 or 7, return Unknown, never null.
        return Unknown;
    }
}
