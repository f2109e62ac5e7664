// Stand-in for MPAndroidChart v3.1.0 (JitPack only, not served by any registry): read access to a bar data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.model.GradientColor;

public interface IBarDataSet extends IDataSet<BarEntry> {

    boolean isStacked();

    int getStackSize();

    int getHighLightAlpha();

    GradientColor getGradientColor();
}
