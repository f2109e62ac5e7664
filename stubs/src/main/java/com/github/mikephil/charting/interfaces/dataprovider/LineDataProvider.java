// Stand-in for MPAndroidChart v3.1.0 (JitPack only, not served by any registry): a chart that holds line data.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider extends ChartInterface {

    LineData getLineData();
}
