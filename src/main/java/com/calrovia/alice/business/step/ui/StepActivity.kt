/*
 * Shows step counts for either today (hourly bars) or a week (daily bars) in a bar chart, along
 * with summary figures. onTimeChange switches the layout for the chosen mode and starts a day or
 * week query. The stepRes observer in subscribe fills the summary texts and hands a list of bar
 * values to refreshChart. Tapping a bar goes through the chart listener to showValue, which shows
 * that bar's value and time range. Clearing the selection restores the summary view from the
 * fields kept by changeDayStep and changeWeekStep.
 */
package com.calrovia.alice.business.step.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF
import com.calrovia.alice.R
import com.calrovia.alice.business.base.BaseMeasureActivity
import com.calrovia.alice.business.base.HtmlJumper
import com.calrovia.alice.business.base.chart.BarChartRoundRenderer
import com.calrovia.alice.business.base.chart.BarIconEntry
import com.calrovia.alice.business.base.chart.ChartUtils
import com.calrovia.alice.business.step.api.model.DayStepListDTO
import com.calrovia.alice.business.step.api.model.StepBean
import com.calrovia.alice.business.step.viewmodel.StepViewModel
import com.calrovia.alice.business.user.ui.sport.HealthGoalsActivity
import com.calrovia.alice.databinding.ActivityStepBinding
import com.calrovia.alice.utils.LogUtils
import com.calrovia.alice.utils.ScreenUtils
import java.text.NumberFormat
import kotlin.math.ceil
import kotlin.math.roundToInt
import org.joda.time.DateTime

class StepActivity : BaseMeasureActivity() {
    /**
     * Inflated on first use with no locking, so it must only be touched from the main thread.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityStepBinding.inflate(layoutInflater) }
    override fun viewBinding(): ViewBinding = binding
    val vm: StepViewModel by viewModels()

    /**
     * Set only by changeDayStep; showValue reads them to rebuild the "steps/goal" text when a
     * today-mode bar is deselected.
     */
    private var mStep = 0
    private var mGoalStep = 0
    private val dayLabel by lazy { resources.getStringArray(R.array.week_day) }
    /**
     * Week mode only: one item per chart bar, indexed by bar x, supplying each day's goal for bar
     * colouring and the reach flags.
     */
    private var mDayStepList: MutableList<DayStepListDTO>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.home_step)
        initUI()
        subscribe()

        // initUI styles the chart before the first query, so the axis and formatter are set before
        // any data arrives.
        onTimeChange(isToday, currentTime)
    }

    private fun initUI() {
        binding.tvStepSet.setOnClickListener {
            startActivity(Intent(this, HealthGoalsActivity::class.java))
        }
        binding.tvSetIllustrate.setOnClickListener {
            HtmlJumper.jumpUrl(this, "https://cdn-beta.vendor.example/helpcenter_test/#/pages/helpCenter/step/index")
        }

        // Styling and the selection listener are set up once here; refreshChart only swaps the
        // data, the renderer and the left-axis maximum.
        binding.bcChart.apply { styleBarChart(this) }
    }

    private fun subscribe() {
        // The branch depends on the current isToday, not on the request that produced this result,
        // so it assumes the result matches the mode last set by onTimeChange.
        vm.stepRes.observe(this) { res ->
            hideLoading()
            res?.let {
                if (isToday) {
                    changeDayStep(it)
                } else {
                    changeWeekStep(it)
                    // Must be stored before refreshChart runs, because refreshChart looks up goals
                    // by the same index.
                    mDayStepList = res.dayStepList
                    // In week mode hourSteps is overwritten with the daily step values, so
                    // refreshChart draws one bar per day in list order.
                    it.hourSteps = mutableListOf<Float>().apply {
                        res.dayStepList?.forEach { dto ->
                            add(dto.step.toFloat())
                        }
                    }
                }
                // refresh chartView
                refreshChart(it.hourSteps)
            }
        }
    }

    override fun onTimeChange(isToday: Boolean, time: Long) {
        super.onTimeChange(isToday, time)

        // changeTag runs before the query so the axis range and visible sections already match the
        // mode when the data lands.
        changeTag(isToday)

        showLoading()
        if (isToday) {
            vm.queryDayStep(time)
        } else {
            vm.queryWeekStep(time)
        }
    }

    private fun changeTag(isToday: Boolean) {
        // Today shows only the steps/goal line; week mode shows the summary sections and hides
        // that line.
        binding.llLayout2.visibility = if (isToday) View.GONE else View.VISIBLE
        binding.llLayout3.visibility = if (isToday) View.GONE else View.VISIBLE
        binding.tvRangeValue.visibility = if (isToday) View.VISIBLE else View.GONE
        if (isToday) {
            binding.view.visibility = View.GONE
            binding.bcChart.xAxis.apply {
                // 24 hourly slots at x = 0..23, padded by half a bar on each side, given the -0.5
                // minimum set in styleBarChart.
                axisMaximum = 23.5f
                setLabelCount(24, false)
            }
        } else {
            binding.view.visibility = View.VISIBLE
            binding.bcChart.xAxis.apply {
                // 7 daily slots at x = 0..6; the axis formatter leaves non-whole positions blank.
                axisMaximum = 6.5f
                setLabelCount(14, false)
            }
        }
    }

    private fun refreshChart(stepArray: MutableList<Float>?) {
        // Default top of the left axis when there is no data or every value is zero: 400 for
        // hours, 8000 for days.
        var axisMaximum = if (isToday) 400f else 8000f
        if (stepArray.isNullOrEmpty()) {
            binding.tvRange.text = ""
        } else {
            val maxValue = stepArray.max()
            if (maxValue > 0) {
                // Rounds max + 4 up to a multiple of 4, so the tallest bar never touches the top;
                // e.g. max 1230 gives ceil(1234 / 4) * 4 = 309 * 4 = 1236.
                axisMaximum = ceil((maxValue + 4f) / 4) * 4f
            }
        }

        // Clears any earlier selection so it does not point at a bar that may be absent from the
        // new data.
        binding.bcChart.highlightValue(null)
        binding.bcChart.axisLeft.axisMaximum = axisMaximum
        binding.bcChart.renderer =
            BarChartRoundRenderer(binding.bcChart, binding.bcChart.animator, binding.bcChart.viewPortHandler, true, ScreenUtils.dp2px(15f))
        val values = mutableListOf<BarEntry>()
        if (stepArray.isNullOrEmpty().not()) {
            // x stays the list index even when zero values are skipped, so each bar stays aligned
            // with its hour or day label.
            for (index in stepArray!!.indices) {
                // 不显示0值
                if (stepArray[index] <= 0) continue
                if (!isToday) {
                    // 只配色大于目标值
                    if (stepArray[index] >= mDayStepList?.get(index)?.goal!!) {
                        BarIconEntry(index.toFloat(), stepArray[index], ContextCompat.getDrawable(this, R.drawable.ic_reach_step)).apply {
                            mIcon2 = ContextCompat.getDrawable(this@StepActivity, R.drawable.ic_reach_step_outside)
                            values.add(this)
                        }
                    } else {
                        values.add(BarEntry(index.toFloat(), stepArray[index]))
                    }
                } else {
                    values.add(BarEntry(index.toFloat(), stepArray[index]))
                }
            }
        }

        // The highlight colour and alpha are both 0, so tapping still fires the selection listener
        // but draws no visible overlay.
        BarDataSet(values, "").apply {
            // style
            setDrawValues(false)
            // 控制点击柱后,显示高亮
            isHighlightEnabled = true
            // 透明设置0
            highLightColor = 0
            // 透明高亮设置0
            setHighLightAlpha(0)
            // 渐变色
            setGradientColor(Color.parseColor("#96EBDF"), Color.parseColor("#2FD7BF"))

            // icon
            setDrawIcons(true)
            // Moves the drawn icons 15 units down on the y axis relative to their default
            // position.
            iconsOffset = MPPointF(0f, 15f)
        }.run {
            val barData = BarData().apply {
                addDataSet(this@run)
                // Narrower bars for the 7-day view than for the 24-hour view, as a fraction of the
                // one-unit slot.
                barWidth = if (isToday) 0.58f else 0.38f
            }

            binding.bcChart.data = barData
            binding.bcChart.invalidate()
        }
    }

    private fun styleBarChart(chart: BarChart) {
        ChartUtils.styleChart(this, chart)
        chart.axisLeft.axisMinimum = 0f
        chart.xAxis.apply {
            axisMinimum = -0.5f
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return if (isToday) {
                        when (value.toInt()) {
                            // Only three hour ticks get text; every other hour label is blank.
                            0, 23 -> "00:00"
                            12 -> "12:00"
                            else -> ""
                        }
                    } else {
                        // A day name appears only when the axis value's text contains ".0" and its
                        // integer part indexes dayLabel; e.g. 3.0 gives dayLabel[3], while 3.5
                        // gives "".
                        if (value.toString().contains(".0") && value.toInt() >= 0 && value.toInt() < dayLabel.size) {
                            dayLabel[value.toInt()]
                        } else {
                            ""
                        }
                    }
                }
            }
        }

        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight) {
                LogUtils.d("onValueSelected $e")
                showValue(e)
            }

            override fun onNothingSelected() {
                showValue(null)
            }
        })
    }

    /**
     * A null entry means nothing is selected. The method then restores the mode's default view;
     * otherwise it shows the tapped bar's steps and time range.
     */
    private fun showValue(e: Entry?) {
        if (e == null) {
            binding.tvRange.visibility = View.GONE
            // 今天
            if (isToday) {
                val str = "${NumberFormat.getInstance().format(mStep)}/${NumberFormat.getInstance().format(mGoalStep)}${getString(R.string.str_step)}"
                val ssb = SpannableStringBuilder(str)
                // Shrinks the last (goal text length + 2) characters to 14sp; e.g. a goal
                // formatted as "8,000" gives a 7-character span ending at the string's end.
                ssb.setSpan(
                    AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
                    str.length - NumberFormat.getInstance().format(mGoalStep).toString().length - 2,
                    str.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.tvRangeValue.text = ssb
            } else {
                binding.tvRangeValue.visibility = View.GONE
                binding.llLayout3.visibility = View.VISIBLE
                binding.ivReachFlag.visibility = View.GONE
                binding.tvUnreachFlag.visibility = View.GONE
            }
            return
        }

        // Bar x values are whole indices, so rounding recovers the hour or day index.
        val xValue = e.x.roundToInt()
        val yValue = e.y.roundToInt()
        val str = "${NumberFormat.getInstance().format(yValue)}${getString(R.string.str_step)}"
        val ssb = SpannableStringBuilder(str)
        // Only the final character gets the 14sp size.
        ssb.setSpan(AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()), str.length - 1, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvRangeValue.text = ssb

        binding.tvRange.visibility = View.VISIBLE
        if (isToday) {
            // x = 9 gives "09:00 - 10:00"; padStart keeps two digits.
            binding.tvRange.text = "${xValue.toString().padStart(2, '0')}:00 - ${(xValue + 1).toString().padStart(2, '0')}:00"
        } else {
            binding.tvRangeValue.visibility = View.VISIBLE
            binding.llLayout3.visibility = View.GONE
            // The bar's date is currentTime moved forward by the bar index in days, then formatted
            // with the month-day pattern.
            val time = DateTime(currentTime).plusDays(xValue)
            binding.tvRange.text = time.toString(getString(R.string.date_format_measure_mmdd))

            // The reached or not-reached flag uses the same per-day goal that chose the bar's icon
            // in refreshChart.
            if (yValue >= mDayStepList?.get(xValue)?.goal!!) {
                binding.ivReachFlag.visibility = View.VISIBLE
                binding.tvUnreachFlag.visibility = View.GONE
            } else {
                binding.ivReachFlag.visibility = View.GONE
                binding.tvUnreachFlag.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Clears any shown selection range and flags, then fills the weekly summary; null averages,
     * totals and calories show as 0.
     */
    fun changeWeekStep(res: StepBean) {
        binding.tvRange.text = ""
        binding.ivReachFlag.visibility = View.GONE
        binding.tvUnreachFlag.visibility = View.GONE
        setDataText(binding.tvAvgValue, NumberFormat.getInstance().format(res.avgStep ?: 0), getString(R.string.str_step))
        setDataText(binding.tvReachValue, res.reachDays.toString(), getString(R.string.unit_day))
        setDataText(binding.tvTotalValue, NumberFormat.getInstance().format(res.weekStep ?: 0), getString(R.string.str_step))
        setDataText(binding.tvConsumptionValue, NumberFormat.getInstance().format(res.weekCalories?.roundToInt() ?: 0), getString(R.string.str_kilocalorie))
        // A null or non-positive distance shows "0"; otherwise it is divided by 1000 and shown
        // with two decimals, e.g. 3456 gives "3.46".
        setDataText(binding.tvMilesValue, if (res.weekDistance == null || res.weekDistance <= 0) "0" else String.format("%.2f", res.weekDistance / 1000), getString(R.string.str_mile))
    }

    fun changeDayStep(res: StepBean) {
        // Null step or goal values become 0, and showValue later uses these to rebuild the text.
        mStep = res.step?.toInt() ?: 0
        mGoalStep = res.goalStep?.toInt() ?: 0

        // smallBlank is false here; the unit string starts with its own spaces, and setDataText
        // renders it, from the separator onward, at 14sp.
        setDataText(binding.tvRangeValue, NumberFormat.getInstance().format(mStep), " / ${NumberFormat.getInstance().format(mGoalStep)} ${getString(R.string.str_step)}", false)
        setDataText(binding.tvConsumptionValue, NumberFormat.getInstance().format(res.calories?.roundToInt() ?: 0), getString(R.string.str_kilocalorie))
        setDataText(binding.tvMilesValue, if (res.distance == null || res.distance <= 0) "0" else String.format("%.2f", res.distance / 1000), getString(R.string.str_mile))
    }

    /**
     * "x 单位"
     * 小字+大字
     */
    fun setDataText(tv: TextView, value: String, unit: String, smallBlank: Boolean = true) {
        // The value is kept at the view's own size. If smallBlank is set, the separating space
        // becomes 8sp; the unit, from its first occurrence to the end, becomes 14sp. E.g. "1,234"
        // and "km" give "1,234 km" with the unit at index 6 and the space at 5.
        val str = "$value $unit"
        val ssb = SpannableStringBuilder(str)
        val indexOf = str.indexOf(unit)
        if (smallBlank) {
            ssb.setSpan(AbsoluteSizeSpan(ScreenUtils.spToPx(8f).roundToInt()), indexOf - 1, indexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        ssb.setSpan(AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()), indexOf, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.text = ssb
    }
}
