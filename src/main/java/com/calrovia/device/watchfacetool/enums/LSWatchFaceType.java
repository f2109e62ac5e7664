/*
 * Lists the supported watch-face kinds, each paired with a fixed type-code string.
 */
package com.calrovia.device.watchfacetool.enums;

public enum LSWatchFaceType {

    Uranus("450R0"),

    Louis("453R0"),

    SW1("460B1");

    public final String strType;

    LSWatchFaceType(String strType) {
        this.strType = strType;
    }

}
