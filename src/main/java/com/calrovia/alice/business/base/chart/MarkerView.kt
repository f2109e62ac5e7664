/*
 * A chart marker that inflates a layout into itself and draws it at a highlighted point, shifted
 * so it stays inside the chart. The chart first calls refreshContent, which reports any horizontal
 * clamping through changeOffset and sizes the view to the point's height. It then calls draw,
 * which takes the clamped offset from getOffsetForDrawingAtPoint and paints the view there. The
 * chart comes from a weak reference set by setChartView; without it, no clamping against the right
 * or bottom edge happens.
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
import java.lang.ref.WeakReference

/**
 * 自定义横向偏移的markView
 * @param layoutResource 布局文件id
 */
@SuppressLint("ViewConstructor")
open class MarkerView constructor(
    context: Context,
    layoutResource: Int,
) : LinearLayout(context),
    IMarker {

    var mWeakChart: WeakReference<Chart<*>>? = null
    var mOffset = MPPointF()
    /**
     * Reused for every offset result, so the returned MPPointF is overwritten by the next check or
     * draw call.
     */
    val mOffset2 = MPPointF()
    var isFirstCheck = true

    /**
     * 使用自定义布局文件
     * @param layoutResource 自定义的layout文件id
     */
    init {
        setupLayoutResource(layoutResource)
    }

    private fun setupLayoutResource(layoutResource: Int) {
        // When a root is given, inflate attaches the layout to it and returns the root, so the
        // params, measure and layout below apply to the marker itself.
        val inflated = LayoutInflater.from(context).inflate(layoutResource, this)

        inflated.layoutParams =
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
            )

        inflated.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(customHeight, MeasureSpec.UNSPECIFIED)
        )
        inflated.layout(0, 0, inflated.measuredWidth, inflated.measuredHeight)
    }

    var customHeight = 0

    fun setChartView(chart: Chart<*>) {
        mWeakChart = WeakReference(chart)
    }

    fun getChartView(): Chart<*>? {
        return mWeakChart?.get()
    }

    override fun getOffset(): MPPointF {
        return mOffset
    }

    /**
     * 修正越出图表的横向偏移,并把修正量交给changeOffset
     */
    fun checkOffset(posX: Float, posY: Float) {
        val offsetX = getOffset().x
        mOffset2.x = getOffset().x
        val chart = getChartView()
        val markWidth = width.toFloat()
        // Example: with offset -40 at posX 10 the marker would start at -30, so it is clamped to
        // -10 and changeOffset gets -30. At posX 290 with width 80 on a 300 px chart, it clamps to
        // -70 and changeOffset gets 30.
        if (posX + mOffset2.x < 0) {
            mOffset2.x = -posX
        } else if (chart != null && posX + markWidth + mOffset2.x > chart.width) {
            mOffset2.x = chart.width - posX - markWidth
        }
        // The argument is how far the marker was moved: positive when pushed left, negative when
        // pushed right, zero when no clamp was needed.
        changeOffset(offsetX - mOffset2.x)
    }

    open fun changeOffset(offsetX: Float) {}

    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        val off = getOffset()
        mOffset2.x = off.x
        mOffset2.y = off.y

        val chart = getChartView()
        val width = width.toFloat()
        val height = height.toFloat()
        if (posX + mOffset2.x < 0) {
            mOffset2.x = -posX
        } else if (chart != null && posX + width + mOffset2.x > chart.width) {
            mOffset2.x = chart.width - posX - width
        }
        // The same clamp applies vertically: a point at posY 20 with offset -60 gets offset -20,
        // so the marker starts at the chart's top.
        if (posY + mOffset2.y < 0) {
            mOffset2.y = -posY
        } else if (chart != null && posY + height + mOffset2.y > chart.height) {
            mOffset2.y = chart.height - posY - height
        }
        return mOffset2
    }

    override fun refreshContent(e: Entry, highlight: Highlight) {
        val h = if (getChartView() != null) {
            // The view is sized to the point's distance from the chart's top, so a MATCH_PARENT
            // layout stretches from the top edge down to the point; without a chart the height is
            // 0.
            highlight.drawY.toInt()
        } else {
            0
        }
        checkOffset(highlight.drawX, highlight.drawY)
        measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
        )
        layout(0, 0, measuredWidth, measuredHeight)
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        val offset = getOffsetForDrawingAtPoint(posX, posY)
        val saveId = canvas.save()
        // Translating the canvas lets the view draw at its own origin, and restoring afterwards
        // keeps the shift out of the rest of the chart's drawing.
        canvas.translate(posX + offset.x, posY + offset.y)
        draw(canvas)
        canvas.restoreToCount(saveId)
    }
}
