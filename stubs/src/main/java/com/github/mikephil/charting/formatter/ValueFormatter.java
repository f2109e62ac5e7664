// Stand-in for MPAndroidChart v3.1.0 (JitPack only, not served by any registry): turns values into label text.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
