/*
 * Binds the sleep-detail list: each SleepExtraEntity is routed by its SleepExtraType to a view
 * layout and a refresh method that fills the stage ratios, a seven-day regular-pattern chart, a
 * heart-rate chart or a blood-oxygen chart. The three chart cards share refreshCommon, which
 * styles the chart, wires the help icon and juggles view z-order so a tapped marker can be
 * dismissed. Datasets come from the style helpers: a main line filled to a baseline, plus orange
 * risk overlays when a risk rule fires. The isNightSleep flag is shared by every card and decides
 * which extra views, offsets and heights are shown, so setNightSleep must run before rows are
 * bound or the list must be rebound afterwards.
 */
package com.calrovia.alice.business.sleep.ui

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.calrovia.alice.R
import com.calrovia.alice.business.base.HeartRateTools
import com.calrovia.alice.business.base.HtmlJumper
import com.calrovia.alice.business.base.SleepTools
import com.calrovia.alice.business.base.chart.ChartUtils
import com.calrovia.alice.business.base.chart.SleepHRMarkerView
import com.calrovia.alice.business.base.chart.SleepLineRenderer
import com.calrovia.alice.business.base.chart.SleepRPMarkerView
import com.calrovia.alice.business.sleep.api.model.SleepHeartRateDTO
import com.calrovia.alice.business.sleep.api.model.SleepOxygenDTO
import com.calrovia.alice.business.sleep.api.model.SleepRegularPattern
import com.calrovia.alice.business.sleep.model.SleepExtraEntity
import com.calrovia.alice.business.sleep.model.SleepExtraStages
import com.calrovia.alice.business.sleep.model.SleepExtraType
import com.calrovia.alice.business.today.ui.StyleValueTools
import com.calrovia.alice.utils.ScreenUtils

import kotlin.math.roundToInt

import org.joda.time.DateTime

/**
 * Each row's item type is the ordinal of its SleepExtraType, which is how the base adapter picks
 * the layout to inflate.
 */
class SleepExtraAdapter : BaseMultiItemQuickAdapter<SleepExtraEntity, BaseViewHolder>() {

    /**
     * Read only while binding, so changing it through setNightSleep has no visible effect until
     * the affected rows are bound again.
     */
    private var isNightSleep = true
    /**
     * One instance is reused by every bind of the stages card, so the list and isNinety set by the
     * latest bind are what its RecyclerView shows.
     */
    private val stagesAdapter = SleepStagesAdapter()

    init {
        // Registers one layout per enum entry, keyed by ordinal, so adding an entry with a
        // layoutRes is enough for it to inflate.
        SleepExtraType.entries.forEach { addItemType(it.ordinal, it.layoutRes) }
    }

    override fun convert(holder: BaseViewHolder, item: SleepExtraEntity) {
        // The cast on each branch relies on the entity's data matching its type, and a mismatch
        // throws ClassCastException; types with no branch keep their inflated layout unfilled.
        when (item.type) {
            SleepExtraType.Stages -> refreshStages(holder, item.data as SleepExtraStages)
            SleepExtraType.RegularPattern -> refreshRegularPattern(holder, item.data as SleepRegularPattern)
            SleepExtraType.HeartRate -> refreshHeartRate(holder, item.data as SleepHeartRateDTO)
            SleepExtraType.Oxygen -> refreshOxygen(holder, item.data as SleepOxygenDTO)
            else -> {}
        }
    }

    /**
     * Night sleep shows the ideal range, the help icon and a total/ninety toggle; other sleep
     * hides the toggle and always lists total ratios with isNinety set to true.
     */
    fun refreshStages(holder: BaseViewHolder, stages: SleepExtraStages) {
        holder.getView<View>(R.id.iv_warning).setOnClickListener {
            HtmlJumper.jumpUrl(context, "https://cdn-beta.app.example/helpcenter_test/#/pages/helpCenter/sleep/sleepStage")
        }

        holder.setVisible(R.id.tv_ideal_range, isNightSleep)
        holder.setVisible(R.id.iv_warning, isNightSleep)
        holder.setGone(R.id.rg_total, !isNightSleep)

        val rvStages = holder.getView<RecyclerView>(R.id.rv_stages)
        rvStages.layoutManager = LinearLayoutManager(context)
        rvStages.adapter = stagesAdapter
        val rbTotal = holder.getView<RadioButton>(R.id.rb_total)
        if (isNightSleep) {
            // The first list follows the radio button's current state, so a recycled view that is
            // still checked keeps showing totals.
            stagesAdapter.isNinety = !rbTotal.isChecked
            stagesAdapter.setList(if (rbTotal.isChecked) stages.totalSleepRatios else stages.ninetySleepRatios)
            // Replaces any listener from an earlier bind, so the toggle always switches between
            // the ratios of the latest bound stages.
            rbTotal.setOnCheckedChangeListener { _, isChecked ->
                stagesAdapter.isNinety = !isChecked
                stagesAdapter.setList(if (isChecked) stages.totalSleepRatios else stages.ninetySleepRatios)
            }
        } else {
            stagesAdapter.isNinety = true
            stagesAdapter.setList(stages.totalSleepRatios)
        }
    }

    /**
     * The y axis is minutes of the day, and the x axis is seven day slots indexed 0 to 6 from
     * sleepDayData.
     */
    fun refreshRegularPattern(holder: BaseViewHolder, pattern: SleepRegularPattern) {
        val chart = holder.getView<LineChart>(R.id.pattern_chart)
        refreshCommon(holder, chart, "https://cdn-beta.app.example/helpcenter_test/#/pages/helpCenter/sleep/sleepLaw")
        chart.renderer = SleepLineRenderer(chart, chart.animator, chart.viewPortHandler)
        chart.setExtraOffsets(15f, 60f, 30f, 20f)
        // The marker reads the day at the rounded x index to show that day's date and its sleep
        // and wake-up clock times.
        val markerView = object : SleepRPMarkerView(context) {
            override fun refreshContent(e: Entry, highlight: Highlight) {
                val d = pattern.sleepDayData!!.get(e.x.roundToInt())
                tvDate.text = DateTime(d.startOfBelongDay).toString(context.getString(R.string.date_format_sleep_md))
                tvSleepTime.text = DateTime(d.sleepTime).toString("HH:mm")
                tvWakeupTime.text = DateTime(d.awakeningTime).toString("HH:mm")
                super.refreshContent(e, highlight)
            }
        }
        markerView.setChartView(chart)
        chart.marker = markerView
        val fallSleepMin = DateTime(pattern.earliestFallSleep).minuteOfDay
        val wakeUpMin = DateTime(pattern.latestWakeUp).minuteOfDay
        // a fall-asleep time later in the day than the wake-up time belongs to the previous day
        var beginSleepMin = (if (fallSleepMin > wakeUpMin) fallSleepMin - 24 * 60 else fallSleepMin) / 60 * 60f
        // With a 07:15 wake-up this gives 420, and the maximum below adds an hour to make 480, so
        // the axis spans 22:00 to 08:00 in that example.
        val endSleepMin = wakeUpMin / 60 * 60f
        beginSleepMin -= 60
        chart.axisLeft.axisMaximum = endSleepMin + 60
        chart.axisLeft.axisMinimum = beginSleepMin
        chart.axisLeft.valueFormatter = ChartUtils.buildHourYLabel()
        chart.xAxis.axisMinimum = 0f
        // The fixed 0 to 6 range, together with seven forced labels, puts one label on each day
        // slot.
        chart.xAxis.axisMaximum = 6f
        chart.xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val index = value.roundToInt()
                // Only the last slot can be labelled as today, and only when its formatted date
                // equals today's formatted date; every other slot shows its own month-day date.
                if (index == 6) {
                    val dateTime = DateTime(pattern.sleepDayData!![6].startOfBelongDay)
                        .toString(chart.context.getString(R.string.date_format_sleep_md))
                    val today = DateTime(System.currentTimeMillis())
                        .toString(chart.context.getString(R.string.date_format_sleep_md))
                    return if (dateTime == today) {
                        chart.context.getString(R.string.tab_today1)
                    } else {
                        DateTime(pattern.sleepDayData!![index].startOfBelongDay)
                            .toString(chart.context.getString(R.string.date_format_sleep_md))
                    }
                } else {
                    return DateTime(pattern.sleepDayData!![index].startOfBelongDay)
                        .toString(chart.context.getString(R.string.date_format_sleep_md))
                }
            }
        }
        chart.xAxis.setLabelCount(7, true)

        val wakeups = mutableListOf<Entry>()
        val sleeps = mutableListOf<Entry>()
        // Days with a zero sleepTime or awakeningTime are skipped for that series, so each line
        // can have gaps and fewer than seven points.
        pattern.sleepDayData!!.forEachIndexed { index, sleepDayData ->
            if (sleepDayData.sleepTime > 0) {
                // Sleep points take their y from SleepTools.calSleepMin, while wake-up points use
                // the plain minute of the day, which ranges from 0 to 1439 and is never negative.
                val minute = SleepTools.calSleepMin(sleepDayData.sleepTime, sleepDayData.awakeningTime)
                sleeps.add(Entry(index.toFloat(), minute.toFloat()))
            }
            if (sleepDayData.awakeningTime > 0) {
                val wakeup = DateTime(sleepDayData.awakeningTime).minuteOfDay.toFloat()
                wakeups.add(Entry(index.toFloat(), wakeup))
            }
        }
        chart.data = LineData().apply {
            // Sleep is added first and is the only set with highlighting enabled, so only sleep
            // points open the marker.
            addDataSet(styleRegularPattern(sleeps, true))
            addDataSet(styleRegularPattern(wakeups, false))
        }
    }

    /**
     * Night sleep adds the range and risk rows and makes the chart taller, and the top offset
     * grows from 60 to 122 to leave room for them.
     */
    fun refreshHeartRate(holder: BaseViewHolder, dto: SleepHeartRateDTO) {
        holder.setVisible(R.id.iv_warning, isNightSleep)
        val titleRange = holder.getView<TextView>(R.id.title_range)
        val tvRange = holder.getView<TextView>(R.id.tv_range)
        val tvUnit = holder.getView<TextView>(R.id.tv_unit)
        val tvTitleRisk = holder.getView<TextView>(R.id.title_risk)
        val tvRisk = holder.getView<TextView>(R.id.tv_risk)
        val chart = holder.getView<LineChart>(R.id.chart)
        refreshCommon(holder, chart, "https://cdn-beta.app.example/helpcenter_test/#/pages/helpCenter/sleep/sleepRate")
        val xAxis = chart.xAxis
        xAxis.setLabelCount(2, true)
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                dto.heartRateList?.let {
                    // The axis value is rounded to a list index, and any value outside the list,
                    // or an empty or null list, gives a blank label.
                    if (it.isNotEmpty() && value.roundToInt() in it.indices) {
                        return it[value.roundToInt()].time
                    }
                }
                return ""
            }
        }

        val markerView = object : SleepHRMarkerView(context) {
            override fun refreshContent(e: Entry, highlight: Highlight) {
                val item = dto.heartRateList!![e.x.roundToInt()]
                tvDate.text = item.time
                tvValue.text = HeartRateTools.hrSpannable(context, item.heartRateVal)
                super.refreshContent(e, highlight)
            }
        }
        markerView.setChartView(chart)
        chart.marker = markerView
        val lp = chart.layoutParams as ConstraintLayout.LayoutParams
        // Risk means at least one sample of 100 or more, and it controls both the risk text and
        // the orange overlay sets.
        val risk = dto.heartRateList?.find { it.heartRateVal >= 100 } != null
        if (isNightSleep) {
            lp.height = ScreenUtils.dp2px(312f).roundToInt()
            chart.setExtraOffsets(15f, 122f, 30f, 20f)

            titleRange.visibility = View.VISIBLE
            tvRange.visibility = View.VISIBLE
            tvUnit.visibility = View.VISIBLE
            tvTitleRisk.visibility = View.VISIBLE
            tvRisk.visibility = View.VISIBLE
            if (risk) {
                tvRisk.setTextColor(ContextCompat.getColor(context, R.color.colorTextOrange))
                tvRisk.setText(R.string.str_has_risk)
            } else {
                tvRisk.setTextColor(ContextCompat.getColor(context, R.color.colorTextBlack))
                tvRisk.setText(R.string.str_no_risk)
            }
            // Zero values are dropped before taking the range, so for samples 0, 58 and 72 the
            // text reads "58 - 72".
            val data = dto.heartRateList!!.filter { it.heartRateVal > 0 }.map { it.heartRateVal }
            tvRange.text = "${data.min()} - ${data.max()}"
        } else {
            lp.height = ScreenUtils.dp2px(250f).roundToInt()
            chart.setExtraOffsets(15f, 60f, 30f, 20f)
            titleRange.visibility = View.GONE
            tvRange.visibility = View.GONE
            tvUnit.visibility = View.GONE
            tvTitleRisk.visibility = View.GONE
            tvRisk.visibility = View.GONE
        }

        // ChartUtils.buildHREntries can return several entry lists, and each becomes its own
        // filled set, filled down to the left axis minimum read at the moment each set is styled.
        chart.data = LineData().also { ld ->
            ChartUtils.buildHREntries(chart, dto.heartRateList?.map { it.heartRateVal }?.toMutableList())
                .forEach { entries ->
                    ld.addDataSet(styleHRArray(chart.axisLeft.axisMinimum, entries))
                }
            if (risk) {
                val riskEntries = ChartUtils.buildHRRiskEntries(dto.heartRateList?.map { it.heartRateVal }?.toMutableList())
                if (riskEntries.isNotEmpty()) {
                    riskEntries.forEach { entries ->
                        ld.addDataSet(styleHRRiskArray(entries))
                    }
                }
            }
        }
    }

    /**
     * The risk text and the min and max labels come from the totals, while the chart plots each
     * sample's maxVal with a straight-line mode in place of the default curve.
     */
    fun refreshOxygen(holder: BaseViewHolder, dto: SleepOxygenDTO) {
        val chart = holder.getView<LineChart>(R.id.chart)
        refreshCommon(holder, chart, "https://cdn-beta.app.example/helpcenter_test/#/pages/helpCenter/sleep/sleepSpo2")

        val tvMin = holder.getView<TextView>(R.id.tv_min)
        val tvMax = holder.getView<TextView>(R.id.tv_max)
        val tvRisk = holder.getView<TextView>(R.id.tv_risk)
        // Risk here means the lowest total reading is below 70, and it also decides whether the
        // risk overlay sets are built.
        val risk = dto.totalMinVal!! < 70
        if (risk) {
            tvRisk.setTextColor(ContextCompat.getColor(context, R.color.colorTextOrange))
            tvRisk.setText(R.string.str_has_risk)
        } else {
            tvRisk.setTextColor(ContextCompat.getColor(context, R.color.colorTextBlack))
            tvRisk.setText(R.string.str_no_risk)
        }
        tvMin.text = dto.totalMinVal.toString()
        tvMax.text = dto.totalMaxVal.toString()

        chart.setExtraOffsets(15f, 122f, 30f, 20f)
        val xAxis = chart.xAxis
        xAxis.setLabelCount(2, true)
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                dto.bloodOxygenList?.let {
                    if (it.isNotEmpty() && value.roundToInt() in it.indices) {
                        return it[value.roundToInt()].startTime
                    }
                }
                return ""
            }
        }

        // The y labels are whole percentages, so 94.6 shows as "95%".
        chart.axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return "${value.roundToInt()}%"
            }
        }

        val markerView = object : SleepHRMarkerView(context) {
            override fun refreshContent(e: Entry, highlight: Highlight) {
                val item = dto.bloodOxygenList!![e.x.roundToInt()]
                tvDate.text = item.startTime
                tvValue.text = percentSpannable(item.maxVal)
                super.refreshContent(e, highlight)
            }
        }
        markerView.setChartView(chart)
        chart.marker = markerView

        chart.data = LineData().also { ld ->
            val values = dto.bloodOxygenList?.map { it.maxVal }?.toMutableList()
            ChartUtils.buildOxygenEntries(chart, values)
                .forEach { entries ->
                    ld.addDataSet(styleHRArray(chart.axisLeft.axisMinimum, entries).apply { mode = LineDataSet.Mode.LINEAR })
                }
            if (risk) {
                val riskEntries = ChartUtils.buildOxygenRiskEntries(values)
                if (riskEntries.isNotEmpty()) {
                    riskEntries.forEach { entries ->
                        ld.addDataSet(styleHRRiskArray(entries))
                    }
                }
            }
        }
    }

    /**
     * Called by each chart card before its own settings, so later per-card calls such as
     * setExtraOffsets and custom formatters override what ChartUtils.styleChart sets.
     */
    fun refreshCommon(holder: BaseViewHolder, chart: LineChart, html: String) {
        ChartUtils.styleChart(context, chart)
        val ivWarning = holder.getView<View>(R.id.iv_warning)
        ivWarning.setOnClickListener {
            HtmlJumper.jumpUrl(context, html)
        }

        val vBlank = holder.getView<View>(R.id.v_blank)
        // Tapping the blank view clears the highlight, which hides the marker, and raises the help
        // icon again so it can be tapped.
        vBlank.setOnClickListener {
            chart.highlightValue(null)
            ivWarning.bringToFront()
        }

        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight) {
                // On selection the chart and then the blank view are raised, so the blank view
                // ends up on top and the next tap outside the marker reaches it.
                chart.bringToFront()
                vBlank.bringToFront()
            }

            override fun onNothingSelected() = ivWarning.bringToFront()
        })
    }

    /**
     * A single point is drawn as a solid dot; two or more points get a line with white-ringed
     * circles in the series colour.
     */
    fun styleRegularPattern(data: MutableList<Entry>, sleep: Boolean): LineDataSet {
        val set = LineDataSet(data, "")
        val color = ContextCompat.getColor(context, if (sleep) R.color.colorSleep else R.color.colorSleepWakeup)
        set.setDrawValues(false)
        if (data.size == 1) {
            set.circleRadius = 3f
            set.setDrawCircleHole(false)
            set.setCircleColor(color)
        } else {
            set.circleRadius = 5f
            set.circleHoleRadius = 3f
            set.setDrawCircleHole(true)
            set.circleHoleColor = color
            set.setCircleColor(Color.WHITE)
            set.setColor(color)
            set.lineWidth = 1.0f
        }
        set.setDrawFilled(true)
        set.fillDrawable = ContextCompat.getDrawable(context, if (sleep) R.drawable.sleep_sleep_filled else R.drawable.sleep_wakeup_filled)
        // The fill stops 90 units below the set's lowest point but never below the chart bottom;
        // for example, a minimum of 420 with a chart minimum of 300 fills down to 330.
        set.fillFormatter = IFillFormatter { dataSet, provider -> provider.yChartMin.coerceAtLeast(dataSet.yMin - 90) }
        set.isHighlightEnabled = sleep
        // A transparent highlight colour keeps the highlight lines hidden, so a selection shows
        // only the marker.
        set.highLightColor = Color.TRANSPARENT
        return set
    }

    /**
     * baseLine is captured by value, so the fill edge stays at the number passed in even if the
     * axis minimum changes later.
     */
    fun styleHRArray(baseLine: Float, data: List<Entry>): LineDataSet {
        val set = LineDataSet(data, "")
        val color = ContextCompat.getColor(context, R.color.colorSleep)
        set.setDrawValues(false)
        // A single point would draw no line, so it is drawn as a small dot instead of a curve.
        if (data.size == 1) {
            set.circleRadius = 2f
            set.setDrawCircles(true)
            set.setDrawCircleHole(false)
            set.setCircleColor(color)
        } else {
            set.setDrawCircles(false)
            set.setDrawCircleHole(false)
            set.mode = LineDataSet.Mode.CUBIC_BEZIER
            set.setColor(color)
            set.lineWidth = 1.0f
        }
        set.setDrawFilled(true)
        set.fillDrawable = ContextCompat.getDrawable(context, R.drawable.sleep_heartrate_filled)
        set.fillFormatter = IFillFormatter { _, _ -> baseLine }
        set.isHighlightEnabled = true
        set.highLightColor = Color.TRANSPARENT
        return set
    }

    /**
     * The overlay has no fill and no highlighting, so taps fall through to the main set beneath
     * and the marker always describes the main series.
     */
    fun styleHRRiskArray(data: List<Entry>): LineDataSet {
        val set = LineDataSet(data, "")
        val color = ContextCompat.getColor(context, R.color.colorSleepWakeup)
        set.setDrawValues(false)
        set.isHighlightEnabled = false
        if (data.size == 1) {
            set.circleRadius = 2f
            set.setDrawCircles(true)
            set.setDrawCircleHole(false)
            set.setCircleColor(color)
        } else {
            set.setDrawCircles(false)
            set.setDrawCircleHole(false)
            set.mode = LineDataSet.Mode.CUBIC_BEZIER
            set.setColor(color)
            set.lineWidth = 1.2f
        }
        return set
    }

    /**
     * For 95 the text is "95 %" and the bold span covers indices 0 to 2; for null, the empty-value
     * string is used and the null flag is passed to StyleValueTools.boldText.
     */
    fun percentSpannable(value: Int?): SpannableStringBuilder {
        val v = value?.toString() ?: context.getString(R.string.str_empty_value)
        val text = "$v %"
        val pos = text.indexOf(v)
        return StyleValueTools.boldText(text, pos, pos + v.length, null, value == null, 18f, 12f)
    }

    /**
     * This only stores the flag and triggers no rebind.
     */
    fun setNightSleep(isNightSleep: Boolean) {
        this.isNightSleep = isNightSleep
    }
}
