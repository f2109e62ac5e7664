/*
 * Configures MPAndroidChart line charts and turns heart-rate, blood-oxygen and sleep data into
 * their entries and data sets. refreshHRChart calls buildHREntries, which also sets the left-axis
 * range for the data. It then reads that axis minimum back into styleHRArray, so each fill reaches
 * the bottom of the plot. refreshSleepChart calls parseSleepY to give each status present a row,
 * and buildSleepData to draw each segment as a filled band. State passes through the chart object
 * itself, so an axis range must be set before any style reads it.
 */
package com.calrovia.alice.business.base.chart

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.calrovia.alice.R
import com.calrovia.alice.business.sleep.api.model.SleepDetailDTO
import com.calrovia.alice.business.sleep.api.model.SleepSegment
import com.calrovia.alice.upload.enums.SleepStatus
import com.calrovia.alice.utils.ScreenUtils
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

object ChartUtils {

    /**
     * Strips the chart to the bare plot: no offsets, axes, legend, description or touch handling,
     * so only the data draws, edge to edge.
     */
    fun styleSimpleChart(chart: BarLineChartBase<*>) {
        chart.setDrawGridBackground(false)
        // 取消图表四周留白
        chart.setViewPortOffsets(0f, 0f, 0f, 0f)
        chart.isHighlightPerTapEnabled = false
        chart.setPinchZoom(true)
        chart.description = Description().apply { text = "" }
        chart.setNoDataText("")
        chart.setTouchEnabled(false) // 是否可以触摸图表
        chart.legend.isEnabled = false // 左下角图例
        chart.isDragEnabled = false // 是否可以拖动
        chart.setScaleEnabled(false) // 是否可以缩放
        chart.isDoubleTapToZoomEnabled = false
        chart.isHighlightPerDragEnabled = false
        // 不显示Y轴
        chart.axisLeft.isEnabled = false
        chart.axisRight.isEnabled = false
        // 不显示x轴
        chart.xAxis.isEnabled = false
    }

    /**
     * 默认btr的样式设置
     */
    fun styleChart(context: Context, chart: BarLineChartBase<*>) {
        // In this interactive style, taps highlight a point and show the MarkerLine, while drag,
        // scale and zoom stay off; the left axis gets dashed grid lines and the x axis sits at the
        // bottom.
        val textColor = ContextCompat.getColor(context, R.color.colorTextGray)
        // 扩大MarkView显示的offset范围,避免切割
        chart.extraTopOffset = 2.5f
        chart.setExtraOffsets(20f, 30f, 30f, 20f)
        chart.isHighlightPerTapEnabled = true // 设置是否可以通过点击高亮显示数据
        chart.setPinchZoom(false) // 设置缩放
        chart.description = Description().apply { text = "" }
        chart.setNoDataText("")
        chart.setTouchEnabled(true) // 是否可以触摸图表
        chart.legend.isEnabled = false // 左下角图例
        chart.isDragEnabled = false // 是否可以拖动
        chart.setScaleEnabled(false) // 是否可以缩放
        chart.isDoubleTapToZoomEnabled = false
        chart.isHighlightPerDragEnabled = false

        // region Y 左
        chart.axisLeft.apply {
            yOffset = -3f
            isEnabled = true
            setDrawLabels(true)
            setDrawGridLines(true)
            setDrawZeroLine(false)
            setDrawAxisLine(false)
            zeroLineColor = Color.parseColor("#D1D1D6")
            gridColor = Color.parseColor("#80D1D1D6")
            // 字体颜色
            this.textColor = textColor
            enableGridDashedLine(ScreenUtils.dp2px(5f), ScreenUtils.dp2px(5f), 0f)
            gridLineWidth = 0.5f
            textSize = 12f
            // Y轴最小宽度
            minWidth = 30f
            // 固定5个标签
            setLabelCount(5, true)
        }
        // 不显示Y右
        chart.axisRight.isEnabled = false
        // endregion

        // region X 下
        chart.xAxis.apply {
            yOffset = 10f
            position = XAxis.XAxisPosition.BOTTOM
            isEnabled = true
            textSize = 12f
            this.textColor = textColor
            axisLineColor = Color.parseColor("#D1D1D6")
            axisLineWidth = 0.5f
            setDrawGridLines(false)
            setDrawAxisLine(true)
            setDrawLimitLinesBehindData(false)
        }
        // endregion

        val mv = MarkerLine(context)
        // The marker keeps only a weak reference to the chart, which it uses to keep its position
        // inside the chart's bounds.
        mv.setChartView(chart)
        chart.marker = mv
    }

    /**
     * 根据心率数据生成Entry
     * @param hr 心率数据 连续两个0值会把数据划分成两部分
     */
    fun buildHREntries(chart: LineChart, hr: List<Int>?): List<List<Entry>> {
        val reEntries = ArrayList<List<Entry>>()
        // Clears any highlight, so a marker does not stay on a point from the previous data.
        chart.highlightValue(null)
        // region Y轴 max min
        // Y min

        var min = hr?.filter { it > 0 }?.takeIf { it.isNotEmpty() }?.min()
            ?.run {
                // Min is the lowest positive reading minus one step of 4, rounded down to a
                // multiple of 4: 57 gives floor(14.25 - 1) * 4 = 52, and with no positive reading
                // the default is 30.
                if (this <= 0) {
                    30f
                } else {
                    ((floor(this / 4.0 - 1) * 4)).toFloat()
                }
            } ?: 30f

        // Max is the highest reading rounded up to a multiple of 4, plus one step: 131 gives 4 *
        // (ceil(32.75) + 1) = 136, and with no positive reading it is 150.
        var max = hr?.filter { it > 0 }?.takeIf { it.isNotEmpty() }?.max()?.run {
            (4 * (ceil(this.toDouble() / 4) + 1)).toFloat()
        } ?: 150f

        // 应用max min axisLeft
        chart.axisLeft.apply {
            // Both bounds are multiples of 4, so the five forced labels from styleChart fall on
            // whole numbers: 52..136 gives 52, 73, 94, 115, 136.
            axisMinimum = min
            axisMaximum = max
        }
        // endregion

        var segment: ArrayList<Entry>? = null
        // cache0 marks that the previous value was a zero. A single zero is skipped without
        // closing the segment, so the line joins across it, while a second zero in a row closes
        // it. Example: [70, 0, 72, 0, 0, 75] gives [(0,70), (2,72)] and [(5,75)].
        var cache0 = false
        hr?.takeIf { i -> i.isNotEmpty() }?.forEachIndexed { i, v ->
            if (v == 0) {
                if (!cache0) {
                    // 第一个0
                    cache0 = true
                } else {
                    // 新的0到来打断当前的segment
                    segment?.let {
                        segment = null
                        reEntries.add(it)
                    }
                    // Because of this reset, a third zero only starts a new pair rather than
                    // closing the segment again.
                    cache0 = false
                }
            } else {
                if (segment == null) {
                    segment = ArrayList()
                }
                segment?.add(Entry(i.toFloat(), v.toFloat()))
                cache0 = false
            }
        }
        // Adds the last open segment, which no trailing zeros closed.
        segment?.let { s ->
            reEntries.add(s)
        }
        return reEntries
    }

    /**
     * 血氧数据换成Entry
     * @param oxygen 血氧数据 0值会把数据划分成两部分
     */
    fun buildOxygenEntries(chart: LineChart, oxygen: List<Int>?): List<List<Entry>> {
        val reEntries = ArrayList<List<Entry>>()
        chart.highlightValue(null)

        // region Y轴 max min
        // Y min
        var min = oxygen?.takeIf { list -> list.isNotEmpty() }?.let { l ->
            l.filter { it > 0 }.minOrNull()?.takeIf { it > 0 }?.run {
                (this / 4f - 1).toInt() * 4f
            } ?: 60f
        } ?: 60f

        // The top is fixed at 100 while the bottom follows the data. A lowest reading of 93 gives
        // (23.25 - 1).toInt() * 4 = 88, and empty or all-zero input gives 60; the range 88..100
        // labels as 88, 91, 94, 97, 100.
        var max = 100f

        // 应用max min axisLeft
        chart.axisLeft.apply {
            axisMinimum = min
            axisMaximum = max
        }
        // endregion

        // region X 最大最小
        oxygen?.takeIf { i -> i.isNotEmpty() }?.let {
            // Pins the x range to the sample indices, so the series keeps its place across the
            // width even when it begins or ends with zeros.
            chart.xAxis.apply {
                axisMinimum = 0f
                axisMaximum = (it.size - 1).toFloat()
            }
        }
        // endregion

        var segment: ArrayList<Entry>? = null
        // Unlike heart rate, every single zero closes the segment: [95, 0, 96, 97] gives [(0,95)]
        // and [(2,96), (3,97)].
        oxygen?.takeIf { i -> i.isNotEmpty() }?.forEachIndexed { i, v ->
            if (v == 0) {
                segment?.let { s ->
                    segment = null
                    reEntries.add(s)
                }
            } else {
                if (segment == null) {
                    segment = ArrayList()
                }
                segment?.add(Entry(i.toFloat(), v.toFloat()))
            }
        }

        segment?.let { reEntries.add(it) }
        return reEntries
    }

    /**
     * 生成超过心率警戒线的Entry
     */
    fun buildHRRiskEntries(hr: List<Int>?): List<List<Entry>> {
        // Each reading of 100 or more becomes its own one-entry list and keeps its index as x;
        // null or empty input gives an empty list.
        return buildList {
            hr?.takeIf { i -> i.isNotEmpty() }?.forEachIndexed { i, v ->
                if (v >= 100) {
                    add(mutableListOf(Entry(i.toFloat(), v.toFloat())))
                }
            }
        }
    }

    /**
     * 生成低于血氧警戒线的Entry
     */
    fun buildOxygenRiskEntries(or: List<Int>?): List<List<Entry>> {
        val rs = ArrayList<List<Entry>>()
        // Positive readings of 70 or less are marked, each as its own one-entry list.
        or?.takeIf { i -> i.isNotEmpty() }?.forEachIndexed { i, v ->
            if (v > 0 && v <= 70) {
                rs.add(mutableListOf(Entry(i.toFloat(), v.toFloat())))
            }
        }
        return rs
    }

    /**
     * 重新刷新心率图表
     * @param hr 心率数据 连续的0值用于打断
     */
    fun refreshHRChart(context: Context, chart: LineChart, hr: List<Int>?) {
        val data = LineData()
        // Must run before styleHRArray reads axisLeft.axisMinimum, because buildHREntries sets
        // that minimum for the current data.
        val es = buildHREntries(chart, hr)
        // One data set per segment keeps the gaps made by zero runs from being bridged by a line.
        es.forEach { entries ->
            data.addDataSet(styleHRArray(context, chart.axisLeft.axisMinimum, entries))
        }
        chart.data = data
        chart.invalidate()
    }

    /**
     * 获取24小时的时间yLabel 12:34
     */
    fun buildHourYLabel(): ValueFormatter {
        return object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                // The value is read as minutes since midnight. A negative value wraps into the
                // previous day by adding 1440, so -30 becomes 1410 and prints 23:30.
                val tmpValue = if (value < 0) 1440 + value else value
                // Rounds to the nearest minute: 754.6 becomes 755, printed as 12:35.
                val minutes = tmpValue.roundToInt()
                val h = minutes / 60
                val m = minutes - h * 60
                return "${h.toString().padStart(2, '0')}:${m.toString().padStart(2, '0')}"
            }
        }
    }

    /**
     * 设置心率折线样式
     * @param axisMin 结合MPAndroidChart的FillFormatter 可以将填充色方向朝上
     */
    fun styleHRArray(context: Context, axisMin: Float, entries: List<Entry>): LineDataSet {
        val set = LineDataSet(entries, "")
        val hrColor = Color.parseColor("#EF7A64")
        set.setDrawValues(false) // 折点文字
        // A lone point cannot draw a line, so it is shown as a filled circle instead.
        if (entries.size == 1) {
            set.circleRadius = 3f
            set.setDrawCircles(true) // 小圆点
            set.setDrawCircleHole(false)
            set.setCircleColor(hrColor)
        } else {
            set.setDrawCircles(false) // 小圆点
            set.setDrawCircleHole(false)
            set.mode = LineDataSet.Mode.CUBIC_BEZIER // 连接点是圆滑还是尖锐折点
            set.color = hrColor
            set.lineWidth = 0.8f
        }
        set.setDrawFilled(true)
        set.fillDrawable =
            ContextCompat.getDrawable(context, R.drawable.hr_filled)
        // The fill runs between the curve and the axis minimum passed in, so it reaches the bottom
        // of the plot whatever the data range.
        set.fillFormatter = IFillFormatter { _, _ ->
            axisMin
        }

        set.isHighlightEnabled = true // 是否能展示十字线
        // Highlighting stays on so taps still reach the marker, but the highlight lines themselves
        // are drawn transparent.
        set.highLightColor = Color.TRANSPARENT
        return set
    }

    fun refreshSleepChart(
        context: Context,
        chart: LineChart,
        data: SleepDetailDTO,
        xMax: Int,
        showAllSleepStatus: Boolean
    ) {
        val lineData = LineData()
        // With no segments, the chart gets empty data and the function returns without changing
        // the axes or calling invalidate.
        if (data.sleepSegments.isEmpty()) {
            chart.data = lineData
            return
        }
        // The first segment's start is the x origin; buildSleepData turns every time into minutes
        // after it.
        val startTime = data.sleepSegments[0].startTime

        val yValue = parseSleepY(data.sleepSegments)
        // parseSleepY maps every status of the segments, so the lookup below always finds a value.
        data.sleepSegments.forEach { segment ->
            val y = yValue[segment.sleepStatus]!!
            val dataSet = buildSleepData(context, startTime, segment, y)
            lineData.addDataSet(dataSet)
        }
        chart.data = lineData
        // x runs from 0 to xMax, in minutes from the first segment's start.
        chart.xAxis.apply {
            axisMinimum = 0f
            axisMaximum = xMax.toFloat()
        }

        when {
            // Showing all statuses gives exactly one unit per present row, from 0 to the row
            // count.
            showAllSleepStatus -> {
                chart.axisLeft.apply {
                    axisMinimum = 0f
                    axisMaximum = yValue.size.toFloat()
                }
            }

            // With fewer statuses present than SleepStatus defines, half the missing count is
            // added as padding below and half above. The range then still spans one unit per
            // defined status, and the rows stay centred: with 2 rows and diff 2, the axis runs
            // from -1 to 3.
            yValue.size != SleepStatus.entries.size -> {
                val diff =
                    SleepStatus.entries.size - yValue.size
                chart.axisLeft.apply {
                    axisMinimum = -0.5f * diff
                    axisMaximum = yValue.size + 0.5f * diff
                }
            }

            else -> {
                chart.axisLeft.apply {
                    axisMinimum = 0f
                    axisMaximum = yValue.size.toFloat()
                }
            }
        }
        chart.invalidate()
    }

    /**
     * Assigns rows 1..n to the statuses found in the segments, in chartValue order.
     */
    fun parseSleepY(segments: List<SleepSegment>): Map<SleepStatus, Int> {
        val rs = LinkedHashMap<SleepStatus, Int>()
        // A status that no segment uses gets no row, so the rows have no gaps; the LinkedHashMap
        // keeps the sorted order.
        SleepStatus.entries.filter { s -> segments.any { it.sleepStatus == s } }.sortedBy { it.chartValue }.forEachIndexed { index, it ->
            rs[it] = index + 1
        }
        return rs
    }

    fun buildSleepData(
        context: Context, startTime: Long, segment: SleepSegment, yValue: Int
    ): LineDataSet {
        val sleepColor = ContextCompat.getColor(context, segment.sleepStatus.colorRes)
        // Two points at the same height mark the segment's start and end in minutes: a segment
        // from 90,000 ms to 390,000 ms after startTime spans x 1.5 to 6.5.
        val entries = mutableListOf(
            // 一分钟为单位
            Entry(
                (segment.startTime - startTime).toFloat() / 60000f,
                yValue.toFloat()
            ),
            Entry(
                (segment.endTime - startTime).toFloat() / 60000f,
                yValue.toFloat()
            )
        )

        val set = LineDataSet(
            entries,
            ""
        )
        set.run {
            setDrawValues(false) // 折点文字
            setDrawCircles(false) // 小圆点
            setDrawCircleHole(false)
            // The line itself is invisible; only the fill shows.
            color = Color.TRANSPARENT
            lineWidth = 0f
            setDrawFilled(true)
            this.fillAlpha = 255
            this.fillColor = sleepColor
            // Filling from yValue - 1 up to yValue draws a solid band one unit tall, so row 2
            // covers 1 to 2 and rows never overlap.
            fillFormatter = IFillFormatter { _, _ -> yValue.toFloat() - 1 }
            highLightColor = Color.TRANSPARENT
        }
        return set
    }
}
