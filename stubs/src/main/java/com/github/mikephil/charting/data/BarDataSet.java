// Stand-in for MPAndroidChart v3.1.0 (JitPack only, not served by any registry): a set of bars.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private int mStackSize = 1;
    private int mHighLightAlpha = 120;
    protected GradientColor mGradientColor = null;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
        mHighLightColor = Color.rgb(0, 0, 0);
        for (BarEntry e : mEntries) {
            if (e.isStacked()) {
                mStackSize = Math.max(mStackSize, e.getYVals().length);
            }
        }
    }

    /** Stacked bars span from minus their negative sum to their positive sum. */
    @Override
    protected void calcMinMaxY(BarEntry e) {
        // NaN y values are not skipped here, unlike the library's bar data set, so one NaN entry
        // can turn the y bounds into NaN.
        if (!e.isStacked()) {
            super.calcMinMaxY(e);
        } else {
            mYMin = Math.min(mYMin, -e.getNegativeSum());
            mYMax = Math.max(mYMax, e.getPositiveSum());
        }
    }

    @Override
    public boolean isStacked() {
        return mStackSize > 1;
    }

    @Override
    public int getStackSize() {
        return mStackSize;
    }

    @Override
    public int getHighLightAlpha() {
        return mHighLightAlpha;
    }

    public void setHighLightAlpha(int alpha) {
        mHighLightAlpha = alpha;
    }

    public void setGradientColor(int startColor, int endColor) {
        mGradientColor = new GradientColor(startColor, endColor);
    }

    @Override
    public GradientColor getGradientColor() {
        return mGradientColor;
    }
}
