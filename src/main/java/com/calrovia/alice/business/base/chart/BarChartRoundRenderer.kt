package com.calrovia.alice.business.base.chart

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Draws bars with rounded ends (radius in px; the bottom end too when roundBottom is set). A
 * stacked entry whose first colour is transparent is one floating bar from its first value (the
 * hidden offset, also when negative) to the top of the stack, in the second colour. The set's
 * gradient runs from the bar's bottom to its top. Entry icons sit inside the top of the bar,
 * moved by the set's icon offset (dp); when the bar is too short, a BarIconEntry shows mIcon2
 * above the bar instead.
 */
open class BarChartRoundRenderer(
    chart: BarDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler,
    protected val roundBottom: Boolean,
    private val radius: Float
) : BarChartRenderer(chart, animator, viewPortHandler) {

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val barPath = Path()
    private val rect = RectF()

    override fun drawDataSet(c: Canvas, dataSet: IBarDataSet, index: Int) {
        val trans = mChart.getTransformer(YAxis.AxisDependency.LEFT)
        val hidden = Color.alpha(dataSet.getColor(0)) == 0
        for (i in 0 until dataSet.entryCount) {
            val e = dataSet.getEntryForIndex(i)
            val vals = e.yVals
            if (vals != null && hidden) {
                drawBar(c, trans, dataSet, e.x, vals[0], e.positiveSum, dataSet.getColor(1), true, roundBottom)
            } else {
                drawBar(c, trans, dataSet, e.x, 0f, e.y, dataSet.getColor(i), true, roundBottom)
            }
        }
    }

    /**
     * Draws the bar at x from value [from] to value [to], rounding the chosen ends.
     */
    protected fun drawBar(
        c: Canvas, trans: Transformer, dataSet: IBarDataSet, x: Float, from: Float, to: Float,
        color: Int, roundTop: Boolean, roundEnd: Boolean
    ) {
        if (Color.alpha(color) == 0 || from == to) return
        val half = mChart.barData.barWidth / 2f
        val phaseY = mAnimator.phaseY
        rect.set(x - half, maxOf(from, to) * phaseY, x + half, minOf(from, to) * phaseY)
        trans.rectValueToPixel(rect)
        if (rect.height() <= 0f) return
        val r = minOf(radius, rect.width() / 2f, rect.height() / 2f)
        val top = if (roundTop) r else 0f
        val bottom = if (roundEnd) r else 0f
        barPath.reset()
        barPath.addRoundRect(rect, floatArrayOf(top, top, top, top, bottom, bottom, bottom, bottom), Path.Direction.CW)
        barPaint.color = color
        val gradient = dataSet.gradientColor
        barPaint.shader = if (gradient == null) null else LinearGradient(
            rect.left, rect.bottom, rect.left, rect.top, gradient.startColor, gradient.endColor, Shader.TileMode.MIRROR
        )
        c.drawPath(barPath, barPaint)
    }

    override fun drawValues(c: Canvas) {
        val trans = mChart.getTransformer(YAxis.AxisDependency.LEFT)
        val pts = FloatArray(4)
        for (dataSet in mChart.barData.dataSets) {
            if (!dataSet.isDrawIconsEnabled) continue
            val hidden = Color.alpha(dataSet.getColor(0)) == 0
            val offsetX = Utils.convertDpToPixel(dataSet.iconsOffset.x)
            val offsetY = Utils.convertDpToPixel(dataSet.iconsOffset.y)
            for (i in 0 until dataSet.entryCount) {
                val e = dataSet.getEntryForIndex(i)
                val icon = e.icon ?: continue
                val vals = e.yVals
                pts[0] = e.x
                pts[1] = (if (vals != null) e.positiveSum else maxOf(e.y, 0f)) * mAnimator.phaseY
                pts[2] = e.x
                pts[3] = (if (vals != null && hidden) vals[0] else minOf(e.y, 0f)) * mAnimator.phaseY
                trans.pointValuesToPixel(pts)
                val x = pts[0] + offsetX
                val outside = (e as? BarIconEntry)?.mIcon2
                if (outside != null && pts[3] - pts[1] < offsetY + icon.intrinsicHeight / 2f) {
                    drawIcon(c, outside, x, pts[1] - offsetY)
                } else {
                    drawIcon(c, icon, x, pts[1] + offsetY)
                }
            }
        }
    }

    private fun drawIcon(c: Canvas, icon: Drawable, x: Float, y: Float) {
        val w = icon.intrinsicWidth
        val h = icon.intrinsicHeight
        icon.setBounds((x - w / 2f).toInt(), (y - h / 2f).toInt(), (x + w / 2f).toInt(), (y + h / 2f).toInt())
        icon.draw(c)
    }
}
