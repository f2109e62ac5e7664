/*
 * Marker using the chart_line layout, whose offset centres it horizontally on the highlighted
 * point and puts its bottom edge there.
 */
package com.calrovia.alice.business.base.chart

import android.annotation.SuppressLint
import android.content.Context
import com.github.mikephil.charting.utils.MPPointF
import com.calrovia.alice.R

/**
 *  折线MV
 */
@SuppressLint("ViewConstructor")
class MarkerLine(
    context: Context,
) : MarkerView(context, R.layout.chart_line) {

    override fun getOffset(): MPPointF {
        return MPPointF(-(width / 2).toFloat(), -height.toFloat())
    }
}
