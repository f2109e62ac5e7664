// Stand-in for MPAndroidChart v3.1.0 (JitPack only, not served by any registry): a chart that holds bar data.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.BarData;

public interface BarDataProvider extends ChartInterface {

    BarData getBarData();

    boolean isHighlightFullBarEnabled();
}
