/*
 * Shows stand activity for one day or one week as a bar chart, with a summary header above it. The
 * base class calls onTimeChange with the chosen period. That reconfigures the x axis, shows
 * loading and asks the view model for day or week data. The observer in subscribe fills the header
 * through changeDay or changeWeek, keeps the lists in mDayList or mWeekList, and passes one float
 * per bar to refreshChart. Tapping a bar calls showValue, which puts that bar's details in the
 * header. Clearing the selection restores the summary from mStand and mGoal, or brings back the
 * week layout.
 */
package com.calrovia.alice.business.stand.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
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
import com.calrovia.alice.business.stand.api.model.DayStandListDTO
import com.calrovia.alice.business.stand.api.model.StandBean
import com.calrovia.alice.business.stand.viewmodel.StandViewModel
import com.calrovia.alice.business.user.ui.sport.HealthGoalsActivity
import com.calrovia.alice.databinding.ActivityStandBinding
import com.calrovia.alice.utils.LogUtils
import com.calrovia.alice.utils.ScreenUtils
import kotlin.LazyThreadSafetyMode
import kotlin.math.ceil
import kotlin.math.roundToInt
import org.joda.time.DateTime

class StandActivity : BaseMeasureActivity() {

    /**
     * Lazy without locking, because the binding is only touched from activity callbacks on the
     * main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityStandBinding.inflate(layoutInflater)
    }

    /**
     * Hourly goal and hours achieved from the last day response, kept so showValue can rebuild the
     * "stand/goal" header when a selection is cleared.
     */
    var mGoal = 0
    var mStand = 0
    /**
     * Hourly values of the last day query, indexed by hour, so showValue can tell whether the
     * tapped hour counts as achieved.
     */
    var mDayList: List<Float>? = null
    /**
     * Per-day records of the last week query, indexed like the week bars, so refreshChart and
     * showValue can read reachGoal for a bar.
     */
    var mWeekList: List<DayStandListDTO>? = null
    private val vm: StandViewModel by viewModels()
    private val dayLabel by lazy { resources.getStringArray(R.array.week_day) }

    override fun viewBinding(): ViewBinding = binding

    /**
     * initUI styles the chart before subscribe starts observing, so the first data lands on a
     * configured chart. The final call starts the first load for the period held by the base
     * class.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.home_stand)
        initUI()
        subscribe()
        onTimeChange(isToday, getCurrentTime())
    }

    private fun initUI() {
        binding.tvStandSet.setOnClickListener {
            startActivity(Intent(this, HealthGoalsActivity::class.java))
        }
        binding.tvIllustrate.setOnClickListener {
            HtmlJumper.jumpUrl(this, "https://cdn-beta.vendor.example/helpcenter_test/#/pages/helpCenter/stand/index")
        }
        val bcc = binding.bcChart
        styleBarChart(bcc)
    }

    /**
     * Today's view has 24 hourly slots, so the axis runs from -0.5 to 23.5 and each bar is centred
     * on an integer hour. The week view runs from -0.5 to 6.5 for seven days. Fourteen labels may
     * land on half steps, and the formatter blanks those.
     */
    private fun changeTag(isToday: Boolean) {
        binding.llLayout3.isGone = isToday
        binding.tvRangeValue.isVisible = isToday
        if (isToday) {
            val xAxis: XAxis = binding.bcChart.xAxis
            xAxis.axisMaximum = 23.5f
            xAxis.setLabelCount(24, false)
        } else {
            val xAxis: XAxis = binding.bcChart.xAxis
            xAxis.axisMaximum = 6.5f
            xAxis.setLabelCount(14, false)
        }
    }


    private fun subscribe() {
        vm.standRes.observe(this) {
            hideLoading()
            // Starts as "no data" and is cleared only when some hour is above 1. A day with every
            // hour at 0 or 1 therefore draws an empty chart instead of a row of grey bars.
            isNullData = true
            if (isToday) {
                changeDay(it)
                mDayList = it?.standList
                it?.standList?.let { list ->
                    list.forEach { i ->
                        if (i > 1) {
                            isNullData = false
                        }
                    }
                }
                refreshChart(if (!isNullData) it?.standList else null)
            } else {
                // Each day's standTimes is copied into standList. Chart index i then matches
                // mWeekList[i], which refreshChart and showValue rely on when they read reachGoal.
                changeWeek(it)
                mWeekList = it?.standDayList
                val ret = ArrayList<Float>()
                it?.standDayList?.forEach { day ->
                    ret.add(day.standTimes)
                }
                it?.standList = ret
                refreshChart(it?.standList)
            }
        }
    }

    var isNullData = true

    /**
     * Reconfigures the axis before the request so the layout matches the new period while loading
     * is shown. The observer in subscribe draws the result.
     */
    override fun onTimeChange(isToday: Boolean, time: Long) {
        super.onTimeChange(isToday, time)
        changeTag(isToday)
        showLoading()
        if (isToday) {
            vm.queryDay(time)
        } else {
            vm.queryWeek(time)
        }
    }


    /**
     * 以下画图相关
     */
    private fun refreshChart(stepArray: List<Float>?) {
        // Default y-axis top when there is no data. When the peak is positive, it becomes the next
        // multiple of 4 at or above peak + 4. For a peak of 3, ceil(7/4) = 2, giving 8. For a peak
        // of 10, ceil(14/4) = 4, giving 16. Only the day view uses this; the week axis stays fixed
        // at 24.
        var graphTop = if (isToday) 40f else 24f
        if (stepArray.isNullOrEmpty()) {
            binding.tvRange.text = ""
        } else {
            val dayMax = stepArray.max()
            if (dayMax > 0) {
                graphTop = (ceil((dayMax + 4) / 4) * 4).toFloat()
            }
        }
        // Drops any previous selection so a highlighted index does not carry over onto the new
        // data.
        binding.bcChart.highlightValue(null)
        binding.bcChart.axisLeft.axisMaximum = if (isToday) graphTop else 24f
        binding.bcChart.axisLeft.axisMinimum = if (isToday) -0.5f else 0f
        // A new BarChartRoundRenderer is installed on every refresh, with a 15dp size argument.
        binding.bcChart.renderer = BarChartRoundRenderer(
            binding.bcChart, binding.bcChart.animator, binding.bcChart.viewPortHandler,
            true, ScreenUtils.dp2px(15f)
        )
        val values = ArrayList<BarEntry>()
        val values1 = ArrayList<BarEntry>()
        // In the day view every hour draws a bar of fixed height 7. An hour above 1 goes to the
        // achieved set and any other hour to the not-achieved set, so only colour shows the
        // result. In the week view, days with a value above 0 draw at their real height. Days
        // whose record has reachGoal set get icon entries. values1 stays empty in the week view.
        if (!stepArray.isNullOrEmpty()) {
            stepArray.forEachIndexed { index, item ->
                if (isToday) {
                    if (item > 1) {
                        values.add(BarEntry(index.toFloat(), 7f))
                    } else {
                        values1.add(BarEntry(index.toFloat(), 7f))
                    }
                } else {
                    if (item > 0) {
                        val reachGoal = mWeekList?.get(index)?.reachGoal
                        if (reachGoal!!) {
                            val entry = BarIconEntry(
                                index.toFloat(), stepArray[index],
                                ContextCompat.getDrawable(this, R.drawable.ic_reach_stand)
                            )
                            entry.mIcon2 = ContextCompat.getDrawable(
                                this,
                                R.drawable.ic_reach_stand_outside
                            )
                            values.add(entry)
                        } else {
                            values.add(BarEntry(index.toFloat(), stepArray[index]))
                        }
                    }
                }
            }
        }

        // create a dataset and give it a type
        val set1 = BarDataSet(values, resources.getString(R.string.str_achieve))
        set1.setDrawValues(false)
        set1.isHighlightEnabled = true
        set1.highLightColor = Color.TRANSPARENT
        set1.highLightAlpha = 0
        // Week bars use a light-to-dark gradient. Day bars use the darker solid colour for
        // achieved hours, and set2 below takes the lighter one.
        if (!isToday) {
            set1.setGradientColor(Color.parseColor("#FAE1A9"), Color.parseColor("#F6C456"))
        } else set1.color = Color.parseColor("#F6C456")
        set1.setDrawIcons(true)
        // Both sets have highlighting enabled but transparent, so a tap still fires the selection
        // listener without drawing a visible overlay.
        set1.iconsOffset = MPPointF(0F, 15F)

        // create a dataset and give it a type
        val set2 = BarDataSet(values1, resources.getString(R.string.str_not_achieved))
        set2.setDrawValues(false)
        set2.isHighlightEnabled = true
        set2.highLightColor = Color.TRANSPARENT
        set2.highLightAlpha = 0
        if (isToday) {
            set2.color = Color.parseColor("#FAE1A9")
        }
        set2.setDrawIcons(true)
        set2.iconsOffset = MPPointF(0F, 15F)

        // create a data object with the data sets
        val data = BarData(set1, set2)
        // Day bars are wider because the day axis packs 24 slots.
        data.barWidth = if (isToday) 0.58f else 0.38f
        binding.bcChart.data = data
        binding.bcChart.invalidate()

    }


    private fun styleBarChart(chart: BarChart) {
        ChartUtils.styleChart(this, chart)
        val xAxis: XAxis = chart.xAxis
        xAxis.axisMinimum = -0.5f

        // Day labels appear only at hours 0, 12 and 23. Week labels appear only at whole-number
        // positions: 2.0 maps to dayLabel[2], while 2.5 or any index outside the array gives an
        // empty string.
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(x: Float): String {
                return if (isToday) {
                    when (x.toInt()) {
                        0 -> "00:00"
                        23 -> "00:00"
                        12 -> "12:00"
                        else -> ""
                    }
                } else {
                    if (x.toString().contains(".0") && x.toInt() >= 0 && x.toInt() < dayLabel.size) {
                        dayLabel[x.toInt()]
                    } else ""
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
     * With a null entry, the header goes back to its summary state: "stand/goal" for a day, or the
     * average and reached-days row for a week. With an entry, it shows the tapped bar's details.
     */
    private fun showValue(e: Entry?) {
        if (e == null) {
            binding.tvRange.isVisible = false
            if (isToday) {
                val wording = StringBuilder()
                wording.append(mStand).append("/").append(mGoal).append(getString(R.string.str_hour))
                val builder = SpannableStringBuilder(wording.toString())
                // The span starts after the digits of mStand, so for mStand = 5 and mGoal = 8
                // everything from "/8" onward is 14sp while "5" keeps the view's size. Flag 33 is
                // Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
                builder.setSpan(
                    AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
                    mStand.toString().length, wording.toString().length, 33
                )
                binding.tvRangeValue.text = builder
            } else {
                binding.tvRangeValue.isVisible = false
                binding.ivReachFlag.isVisible = false
                binding.tvUnreachFlag.isVisible = false
                binding.llLayout3.isVisible = true
            }
            return
        }
        binding.tvRange.isVisible = true
        // x is the bar index: the hour in the day view and the day offset in the week view. y is
        // used only as the week's displayed value, because day bars all have height 7.
        val dayOrTime = e.x.roundToInt()
        val value = e.y.roundToInt()
        if (isToday) {
            // Hour 9 gives "09:00 - 10:00".
            binding.tvRange.text =
                "${dayOrTime.toString().padStart(2, '0')}:00 - ${
                    (dayOrTime + 1).toString()
                        .padStart(2, '0')
                }:00"
            binding.tvRangeValue.isVisible = true
            // The wording uses the real stored hour value, not the bar height, with the same
            // "above 1" rule that refreshChart uses to colour the bar.
            val wording =
                if ((mDayList?.get(dayOrTime) ?: 0f) > 1) getString(R.string.str_achieved) else getString(R.string.str_not_achieved)
            val builder = SpannableStringBuilder(wording)
            builder.setSpan(
                AbsoluteSizeSpan(ScreenUtils.spToPx(28f).roundToInt()),
                0, wording.length, 33
            )
            binding.tvRangeValue.text = builder
        } else {
            // The tapped day's date is the base class's current time plus the bar index in days.
            val weekDate = DateTime(getCurrentTime()).plusDays(dayOrTime)
            binding.tvRange.text = weekDate.toString(getString(R.string.date_format_measure_mmdd))

            val reachGoal = mWeekList?.get(dayOrTime)?.reachGoal
            if (reachGoal!!) {
                binding.ivReachFlag.isVisible = true
                binding.tvUnreachFlag.isVisible = false
            } else {
                binding.ivReachFlag.isVisible = false
                binding.tvUnreachFlag.isVisible = true
            }
            binding.llLayout3.isVisible = false
            binding.tvRangeValue.isVisible = true
            val wording =
                getString(R.string.home_stand) + value + getString(R.string.str_hour)
            val builder = SpannableStringBuilder(wording)
            // The label prefix and the unit suffix are drawn at 14sp. The number between them
            // keeps the view's own size.
            builder.setSpan(
                AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
                0, getString(R.string.home_stand).length, 33
            )
            builder.setSpan(
                AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
                wording.length - getString(R.string.str_hour).length, wording.length, 33
            )
            binding.tvRangeValue.text = builder
        }
    }


    /**
     * Both counters are reset first, so a response with a missing field shows 0 rather than the
     * previous day's value. The week-only widgets and the left axis are hidden.
     */
    private fun changeDay(it: StandBean?) {
        binding.bcChart.axisLeft.isEnabled = false
        binding.standView.llLayout.isVisible = true
        mStand = 0
        mGoal = 0
        val wording = StringBuilder()
        if (it?.standTimes != null) {
            mStand = it.standTimes.toInt()
        }
        if (it?.standGoal != null) {
            mGoal = it.standGoal.toInt()
        }
        wording.append(mStand).append("/").append(mGoal).append(getString(R.string.str_hour))

        binding.tvRange.isVisible = false
        binding.ivReachFlag.isVisible = false
        binding.tvUnreachFlag.isVisible = false
        binding.llLayout3.isVisible = false
        val builder = SpannableStringBuilder(wording.toString())
        builder.setSpan(
            AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
            mStand.toString().length, wording.toString().length, 33
        )
        binding.tvRangeValue.text = builder
        binding.tvRangeValue.isVisible = true
    }

    /**
     * The left axis is shown with the week scale, the day-only widgets are hidden, and the average
     * and reached-days texts are built. Each text has its unit suffix set to 14sp.
     */
    private fun changeWeek(it: StandBean?) {
        binding.bcChart.axisLeft.isEnabled = true
        binding.standView.llLayout.isVisible = false
        binding.tvRange.isVisible = false
        binding.tvRangeValue.isVisible = false
        binding.ivReachFlag.isVisible = false
        binding.tvUnreachFlag.isVisible = false
        binding.llLayout3.isVisible = true

        val avg = (it?.avgStandTimes?.toString() ?: "0") + getString(R.string.str_hour)
        val builder =
            SpannableStringBuilder(avg)
        builder.setSpan(
            AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
            it?.avgStandTimes?.toString()?.length ?: 1,
            avg.length, 33
        )
        binding.tvAvgValue.text = builder
        val reachDay = (it?.reachGoalDays?.toString() ?: "0") + getString(R.string.unit_day)
        val builder1 = SpannableStringBuilder(reachDay)
        builder1.setSpan(
            AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
            it?.reachGoalDays?.toString()?.length ?: 1,
            reachDay.length, 33
        )
        binding.tvReachValue.text = builder1
    }


}
