// Stand-in for MPAndroidChart v3.1.0 (JitPack only, not served by any registry): a bar value, plain or stacked.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class BarEntry extends Entry {
    private float[] mYVals;
    private float mPositiveSum;
    private float mNegativeSum;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float y, Drawable icon) {
        super(x, y);
        setIcon(icon);
    }

    /** A stacked bar; its y is the sum of the values. */
    public BarEntry(float x, float[] vals) {
        super(x, 0f);
        mYVals = vals;
        float sum = 0f;
        for (float v : vals) {
            sum += v;
            if (v <= 0f) {
                mNegativeSum += -v;
            } else {
                mPositiveSum += v;
            }
        }
        setY(sum);
    }

    public float[] getYVals() {
        return mYVals;
    }

    public boolean isStacked() {
        return mYVals != null;
    }

    public float getPositiveSum() {
        return mPositiveSum;
    }

    public float getNegativeSum() {
        return mNegativeSum;
    }
}
