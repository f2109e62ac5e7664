// Stand-in for MPAndroidChart v3.1.0 (JitPack only, not served by any registry): an x/y point.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
