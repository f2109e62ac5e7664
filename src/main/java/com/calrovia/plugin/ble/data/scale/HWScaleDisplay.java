/*
 * Maps each screen mode used by the display test to the byte sent after the DisplayTesting code,
 * with getDisplayType giving the reverse lookup.
 */
package com.calrovia.plugin.ble.data.scale;

public enum HWScaleDisplay {
    /**正常模式*/
    Normal(0x00),
    /**全屏显示*/
    Displayfull(0x01),
    /**熄屏**/
    Closure(0x02),
    Displayfull2(0x03),
    /**显示 pass*/
    DisplayPass(0x04),
    /**显示 AD 码*/
    DisplayAdCode(0x05),
    Display0(0x06);
    private int value;

    HWScaleDisplay(int value) {
        this.value = value;
    }

    /**
     * Returns the first constant with the given value; anything outside 0x00 to 0x06 falls back to
     * Normal.
     */
    public static HWScaleDisplay getDisplayType(int value){
        for (HWScaleDisplay display : HWScaleDisplay.values()) {
            if (display.getValue() == value){
                return display;
            }
        }
        return HWScaleDisplay.Normal;
    }
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
