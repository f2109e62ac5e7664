// Stand-in for MPAndroidChart v3.1.0 (JitPack only, not served by any registry): line chart data.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineData extends ChartData<ILineDataSet> {

    public LineData() {
        super();
    }
}
