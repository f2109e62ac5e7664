package com.calrovia.alice.business.base.chart

import android.graphics.Canvas
import android.graphics.Color
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Draws stacked bars segment by segment in the set's colours (a transparent segment, such as the
 * offset from zero, stays hidden). Only the ends of the visible part are rounded: the top of the
 * highest visible segment and, when roundBottom is set, the bottom of the lowest.
 */
class StageRoundRenderer(
    chart: BarDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler,
    roundBottom: Boolean,
    radius: Float
) : BarChartRoundRenderer(chart, animator, viewPortHandler, roundBottom, radius) {

    override fun drawDataSet(c: Canvas, dataSet: IBarDataSet, index: Int) {
        val trans = mChart.getTransformer(YAxis.AxisDependency.LEFT)
        for (i in 0 until dataSet.entryCount) {
            val e = dataSet.getEntryForIndex(i)
            val vals = e.yVals ?: floatArrayOf(e.y)
            val visible = vals.indices.filter { vals[it] != 0f && Color.alpha(dataSet.getColor(it)) != 0 }
            var from = 0f
            vals.forEachIndexed { k, v ->
                drawBar(c, trans, dataSet, e.x, from, from + v, dataSet.getColor(k), k == visible.lastOrNull(),
                    roundBottom && k == visible.firstOrNull())
                from += v
            }
        }
    }
}
