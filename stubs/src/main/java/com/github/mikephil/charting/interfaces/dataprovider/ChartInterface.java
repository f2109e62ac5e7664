// Stand-in for MPAndroidChart v3.1.0 (JitPack only, not served by any registry): what renderers read from a chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;

public interface ChartInterface {

    float getXChartMin();

    float getXChartMax();

    float getYChartMin();

    float getYChartMax();

    Transformer getTransformer(YAxis.AxisDependency axis);
}
