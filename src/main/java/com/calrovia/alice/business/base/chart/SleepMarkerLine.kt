/*
 * Chart marker built from the chart_line layout, whose height is set to the highlight's y so that,
 * drawn at that point, it spans from the chart's top down to the point. refreshContent sizes the
 * view and computes an extra horizontal shift from the matching data set. draw then places the
 * view at the point, clamps it inside the chart and adds that shift. Call setChartView first, or
 * height and shift stay 0 and right and bottom clamping is skipped.
 */
package com.calrovia.alice.business.base.chart

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.IMarker
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.calrovia.alice.R
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

/**
 * desc: sleep marker line
 * When the dragging position value on the sleep curve graph changes,
 * a line will automatically be drawn based on the current left and right contiguous data point positions.
 */
@SuppressLint("ViewConstructor")
class SleepMarkerLine(context: Context?) : LinearLayout(context), IMarker {

    /**
     * Extra horizontal shift in pixels, set by calOffset and added in draw after clamping.
     */
    private var offsetX = 0F
    /**
     * Only the height hint for the UNSPECIFIED measure at inflation; it is 0 when init runs.
     */
    private var customHeight = 0

    /**
     * Reused result of getOffsetForDrawingAtPoint, so each call overwrites the point returned by
     * the previous one.
     */
    private val mOffset2 = MPPointF()
    /**
     * Held weakly so the marker does not keep the chart alive; height, shift and clamping all read
     * the chart through it.
     */
    private var mWeakChart: WeakReference<Chart<*>>? = null

    init {
        setupLayoutResource(R.layout.chart_line)
    }

    /**
     * Inflates the given layout into this view and lays it out.
     */
    private fun setupLayoutResource(layoutResource: Int) {
        val inflated = LayoutInflater.from(context).inflate(layoutResource, this)
        inflated.layoutParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT
        )
        // Measured and laid out at once so the view has a size before the first refreshContent.
        inflated.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(customHeight, MeasureSpec.UNSPECIFIED)
        )
        inflated.layout(0, 0, inflated.measuredWidth, inflated.measuredHeight)
    }

    override fun getOffset(): MPPointF {
        return MPPointF(-(width / 2).toFloat(), -height.toFloat())
    }

    fun setChartView(chart: Chart<*>) {
        mWeakChart = WeakReference(chart)
    }

    private val chartView: Chart<*>?
        get() = mWeakChart?.get()

    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        val offset = offset
        mOffset2.x = offset.x
        mOffset2.y = offset.y
        val chart = chartView
        val width = width.toFloat()
        val height = height.toFloat()

        // Keeps the marker inside the chart. With posX 30, width 100 and offset -50, the left edge
        // would be at -20, so x becomes -30 and the edge sits at 0. With chart width 500 and posX
        // 480, the right edge would be 530, so x becomes -80.
        if (posX + mOffset2.x < 0) {
            mOffset2.x = -posX
        } else if (chart != null && posX + width + mOffset2.x > chart.width) {
            mOffset2.x = chart.width - posX - width
        }

        if (posY + mOffset2.y < 0) {
            mOffset2.y = -posY
        } else if (chart != null && posY + height + mOffset2.y > chart.height) {
            mOffset2.y = chart.height - posY - height
        }
        return mOffset2
    }

    /**
     * callbacks every time the MarkerView is redrawn, can be used to update the
     * content (user-interface)
     */
    override fun refreshContent(e: Entry, highlight: Highlight) {
        val chart = chartView
        // This local shadows the field; measuring EXACTLY at drawY makes the view as tall as the
        // point's distance from the top, or 0 with no chart.
        val customHeight = if (chart != null) highlight.drawY.toInt() else 0
        measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(customHeight, MeasureSpec.EXACTLY)
        )
        // The shift is computed before layout so that the next draw uses values for this entry.
        calOffset(e)
        layout(0, 0, measuredWidth, measuredHeight)
    }

    fun calOffset(e: Entry) {
        chartView?.data?.dataSets?.forEach {
            val size = it.entryCount

            it.getEntriesForXValue(e.x)?.forEach { entry ->
                if (entry.y.roundToInt() == e.y.roundToInt() && it.entryCount > 1) {
                    val firstEntry = it.getEntryForIndex(0)
                    val lastEntry = it.getEntryForIndex(it.entryCount - 1)
                    if (firstEntry != null && lastEntry != null) {
                        val middleX = (lastEntry.x + firstEntry.x) / 2
                        val xAxisMax = chartView?.xAxis?.axisMaximum ?: 0F
                        var realWidth = 0F
                        if (chartView != null) {
                            realWidth =
                                chartView!!.width - chartView!!.viewPortHandler.offsetLeft() - chartView!!.viewPortHandler.offsetRight()
                        }
                        // Converts the x distance to the set's midpoint into pixels across the
                        // content width. First x 0, last x 10, e.x 2, axis max 10 and content
                        // width 500 give (5-2)*500/10 = 150 px to the right. Only the first match
                        // counts.
                        offsetX = (middleX - e.x) * realWidth / xAxisMax
                        return
                    }
                }
            }
        }
        // With no match in any set, the shift is reset so that a previous highlight's value does
        // not linger.
        offsetX = 0F
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        val offset = getOffsetForDrawingAtPoint(posX, posY)
        // Saving and restoring keep this translation from affecting later chart drawing.
        val saveId = canvas.save()
        // translate to the correct position and draw
        canvas.translate(
            posX + offset.x + offsetX,
            posY + offset.y
        )
        // This is View.draw, which renders this layout's children at the translated origin.
        draw(canvas)
        canvas.restoreToCount(saveId)
    }

}
