/*
 * Displays a user's exercise minutes for one day or one week as a bar chart with summary figures
 * above it. onTimeChange shows a loader and asks ExerciseViewModel for day or week data. The
 * exerciseRes observer fills the summary views through changeDay or changeWeek, then draws the
 * bars in refreshChart. Tapping a bar calls showValue, which swaps the summary for that bar's
 * value and range. The daily totals (mDuration, mGoal) and the week's per-day list (mDayList) are
 * kept in fields so showValue can look them up or restore the summary later.
 */
package com.calrovia.alice.business.exercise.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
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
import com.calrovia.alice.business.exercise.api.model.DayExerciseListDTO
import com.calrovia.alice.business.exercise.api.model.ExerciseBean
import com.calrovia.alice.business.exercise.viewmodel.ExerciseViewModel
import com.calrovia.alice.business.user.ui.sport.HealthGoalsActivity
import com.calrovia.alice.databinding.ActivityExerciseBinding
import com.calrovia.alice.utils.LogUtils
import com.calrovia.alice.utils.ScreenUtils
import org.joda.time.DateTime
import kotlin.math.roundToInt

class ExerciseActivity : BaseMeasureActivity() {
    val vm by viewModels<ExerciseViewModel>()
    /**
     * Inflated on first use without locking, so it must first be read on the main thread; the base
     * class gets it through viewBinding().
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityExerciseBinding.inflate(layoutInflater)
    }
    override fun viewBinding(): ViewBinding {
        return binding
    }

    /**
     * The order matters: the chart styling and value listener in initUI, and the observer in
     * subscribe, must be in place before onTimeChange starts the first query.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarTitle(R.string.home_exercise)
        initUI()
        subscribe()
        onTimeChange(isToday(), getCurrentTime())
    }

    private fun initUI() {
        binding.tvExerciseSet.setOnClickListener {
            startActivity(Intent(this, HealthGoalsActivity::class.java))
        }

        binding.tvIllustrate.setOnClickListener {
            HtmlJumper.jumpUrl(
                this,
                "https://cdn.example/helpcenter_test/#/pages/helpCenter/bodyActivity/index"
            )
        }

        // Runs once; refreshChart later only swaps data, renderer and the y maximum.
        styleBarChart(binding.bcChart)
    }

    private fun subscribe() {
        vm.exerciseRes.observe(this) { res ->
            hideLoading()

            // In week mode the response's exerciseList is overwritten with each day's
            // exerciseDuration, so one bar per day is drawn. mDayList is stored before
            // refreshChart runs because it is read by bar index there and in showValue.
            if (isToday()) {
                changeDay(res)
            } else {
                changeWeek(res)
                mDayList = res?.exerciseDayList
                val list = ArrayList<Float>()
                res?.exerciseDayList?.forEach { list.add(it.exerciseDuration) }
                res?.exerciseList=list
            }

            // let is called without a safe call, so refreshChart can receive null; it then draws
            // an empty chart with a y maximum of 40.
            res?.exerciseList.let {
                refreshChart(it)
            }
        }
    }

    /**
     * Overrides the base class hook, calls super first, resets which views are shown for the new
     * mode, then starts the matching query; the result arrives through the observer in subscribe.
     */
    override fun onTimeChange(isToday: Boolean, time: Long) {
        super.onTimeChange(isToday, time)
        changeTag(isToday)
        showLoading()
        if (isToday) {
            vm.queryDayExercise(time)
        } else {
            vm.queryWeekExercise(time)
        }
    }

    /**
     * Per-day entries for the shown week, indexed like the chart's x values; only set in week
     * mode.
     */
    private var mDayList: List<DayExerciseListDTO>? = null
    /**
     * Today's minutes and goal, kept so showValue(null) can rebuild the day summary after a bar is
     * deselected.
     */
    private var mDuration = 0
    private var mGoal = 0
    fun changeDay(res: ExerciseBean?) {
        mDuration = res?.exerciseDuration?.toInt() ?: 0
        mGoal = res?.exerciseGoal?.toInt() ?: 0

        binding.tvRange.text=""

        // For example, duration 30 and goal 60 give "30/60" plus the minute unit; the span starts
        // at index 2, so only "/60" and the unit are drawn at 14sp.
        val text = "$mDuration/$mGoal${getString(R.string.str_min)}"
        SpannableStringBuilder(text).apply {
            this.setSpan(
                AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
                "$mDuration".length,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.tvRangeValue.text = this
        }
        binding.tvRangeValue.visibility=View.VISIBLE
    }

    fun changeWeek(res: ExerciseBean?) {
        binding.tvRange.text=""
        binding.tvRangeValue.visibility=View.GONE
        binding.llLayout3.visibility=View.VISIBLE
        val avg = res?.avgExerciseDuration
        // A null average gives "0" plus the unit, and the span then starts at 1, just after the
        // "0".
        val text = if (avg == null) "0${getString(R.string.str_min)}" else "$avg${getString(R.string.str_min)}"

        SpannableStringBuilder(text).apply {
            setSpan(
                AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
                avg?.toString()?.length ?: 1,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.tvAvgValue.text = this
        }

        val count = res?.reachGoalDays
        // With a null res, or a null reachGoalDays, the text is "0" plus the unit, and the span
        // start falls back to 1.
        val str = if (res == null) "0${getString(R.string.unit_day)}" else "${count ?: 0}${getString(R.string.unit_day)}"
        SpannableStringBuilder(str).apply {
            setSpan(
                AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
                count?.toString()?.length ?: 1,
                str.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.tvReachValue.text = this
        }

        val total = res?.totalExerciseDuration
        // The span start below also falls back to 1 whenever total is null.
        val text3 = if (res == null) "0${getString(R.string.str_min)}" else "${total ?: 0}${getString(R.string.str_min)}"
        SpannableStringBuilder(text3).apply {
            setSpan(
                AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
                if (res == null) 1 else total?.toString()?.length ?: 1,
                text3.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.tvTotalValue.text = this
        }

    }

    private fun refreshChart(data: List<Float>?) {
        // The y maximum is always at least 4 above the largest bar. For example, a maximum of 10
        // gives ceil(14 / 4) * 4 = 16, and a maximum of 8 gives ceil(12 / 4) * 4 = 12. An empty
        // list, or one with no positive value, gives 40.
        val yCount = if (null != data && data.isNotEmpty()) {
            val yMax = data.maxOrNull() ?: 0f
            if (yMax > 0) {
                // round the axis top up to a multiple of 4 above the maximum
                (Math.ceil(((yMax + 4) / 4).toDouble()) * 4).toFloat()
            } else 40f
        } else {
            binding.tvRange.text=""
            40f
        }
        // Clears any old selection so a stale highlight does not point into the new data.
        binding.bcChart.highlightValue(null)
        binding.bcChart.axisLeft.axisMaximum = yCount.toFloat()
        // A new BarChartRoundRenderer is built on every refresh and takes the chart, its animator,
        // its viewport handler, true and 15dp.
        binding.bcChart.renderer = BarChartRoundRenderer(
            binding.bcChart,
            binding.bcChart.animator,
            binding.bcChart.viewPortHandler,
            true,
            ScreenUtils.dp2px(15f)
        )
        val entries: ArrayList<BarEntry> = ArrayList()
        if (null != data && data.isNotEmpty()) {
            for (i in data.indices) {
                // Only positive values become entries, but each keeps its list index as x, so gaps
                // remain where values are zero. The index also selects the matching mDayList
                // entry.
                if (data[i] > 0) {
                    if (!isToday()) {
                        // Days whose reachGoal is true get a BarIconEntry with two drawables. The
                        // icons are drawn because setDrawIcons is on, shifted by iconsOffset.
                        if (mDayList?.get(i)?.reachGoal!!) {
                            BarIconEntry(i.toFloat(), data[i],
                                ContextCompat.getDrawable(this, R.drawable.ic_reach_exercise)).apply {
                                mIcon2 =
                                    ContextCompat.getDrawable(this@ExerciseActivity, R.drawable.ic_reach_exercise_outside)
                                entries.add(this)
                            }
                        } else {
                            entries.add(BarEntry(i.toFloat(), data[i]))
                        }
                    } else {
                        entries.add(BarEntry(i.toFloat(), data[i]))
                    }
                }
            }
        }
        val dataSet: BarDataSet = BarDataSet(entries, "")
        dataSet.setDrawValues(false)

        dataSet.isHighlightEnabled = true
        // Highlighting stays on so taps reach the value listener. The highlight is made invisible,
        // so a selection shows only in the text views.
        dataSet.highLightColor = Color.TRANSPARENT
        dataSet.highLightAlpha = 0
        dataSet.setGradientColor(Color.parseColor("#F7B5A0"), Color.parseColor("#EE6D44"))
        dataSet.setDrawIcons(true)
        dataSet.iconsOffset = MPPointF(0f, 15f)
        val barData = BarData()
        barData.addDataSet(dataSet)

        // Day mode draws 24 hourly bars, so its bars are wider than the seven bars of week mode.
        barData.barWidth = if (isToday()) {
            .58f
        } else {
            .38f
        }
        binding.bcChart.data = barData
        binding.bcChart.invalidate()
    }
    /**
     * Week labels indexed by day position; the formatter uses the array's size as the upper bound.
     */
    private val dayLabel by lazy {
        resources.getStringArray(R.array.week_day)
    }
    private fun styleBarChart(chart: BarChart) {
        // 公共属性
        ChartUtils.styleChart(this, chart)

        // 特有属性
        chart.apply {
            this.axisLeft.axisMinimum = 0.0f
            // x轴 起点
            this.xAxis.apply {
                // Starting at -0.5 centres the first bar at 0, matching the 23.5 and 6.5 maxima
                // set in changeTag.
                axisMinimum = -.5f
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        // isToday() is checked on every call, so the same formatter serves both
                        // modes. In day mode only positions 0, 12 and 23 get a label, and both 0
                        // and 23 read "00:00".
                        return if (isToday()) {
                            when (value.toInt()) {
                                0, 23 -> "00:00"
                                12 -> "12:00"
                                else -> ""
                            }
                        } else {
                            // With 14 labels set for the week range, labels also fall on half
                            // steps. Only values whose text contains ".0" (whole days such as 3.0)
                            // get a day name; 2.5 gets an empty string.
                            if (value.toString()
                                    .contains(".0") && value.toInt() >= 0 && value.toInt() < dayLabel.size
                            ) dayLabel[value.toInt()] else ""
                        }
                    }
                }
            }

            // Selecting a bar sends its entry to showValue, and clearing the selection sends null,
            // which restores the summary.
            this.setOnChartValueSelectedListener(object :OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight) {
                    LogUtils.d("onValueSelected $e")
                    showValue(e)
                }
                override fun onNothingSelected() {
                    showValue(null)
                }
            })

        }

    }

    /**
     * Resets the flags and range text hidden by showValue, and sets the x-axis range for the mode:
     * -0.5 to 23.5 for hours or -0.5 to 6.5 for days.
     */
    private fun changeTag(isToday: Boolean) {
        binding.llLayout.visibility = if (!isToday) View.VISIBLE else View.GONE
        binding.llLayout3.visibility = if (!isToday) View.VISIBLE else View.GONE
        binding.tvRangeValue.visibility=if (isToday) View.VISIBLE else View.GONE
        binding.tvRange.visibility=View.GONE
        binding.ivReachFlag.visibility=View.GONE
        binding.tvUnreachFlag.visibility=View.GONE
        if (isToday) {
            binding.bcChart.xAxis.apply {
                axisMaximum = 23.5f
                setLabelCount(24, false)
            }
        } else {
            binding.bcChart.xAxis.apply {
                axisMaximum = 6.5f
                setLabelCount(14, false)
            }
        }
    }

    private fun showValue(e: Entry?) {
        // null restores the resting state. Day mode rebuilds the duration/goal text from the saved
        // fields, and week mode shows the summary block again and hides both goal flags.
        if (e == null) {
            binding.tvRange.visibility=View.GONE
            if (isToday()) {
                val text = "$mDuration/$mGoal${getString(R.string.str_min)}"
                SpannableStringBuilder(text).apply {
                    this.setSpan(
                        AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
                        "$mDuration".length,
                        text.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    binding.tvRangeValue.text = this
                }
            } else {
                binding.tvRangeValue.visibility=View.GONE
                binding.llLayout3.visibility=View.VISIBLE
                binding.ivReachFlag.visibility=View.GONE
                binding.tvUnreachFlag.visibility=View.GONE
            }
            return
        }
        // The bar's x is its hour (day mode) or its day offset (week mode), rounded to an int for
        // formatting and lookup.
        val page = e.x.roundToInt()
        val y = e.y.roundToInt()
        val text = "$y ${getString(R.string.str_min)}"
        SpannableStringBuilder(text).apply {
            this.setSpan(
                AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
                "$y".length,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.tvRangeValue.text = this
        }

        binding.tvRange.visibility=View.VISIBLE
        // For example, in day mode the bar at x = 9 shows "09:00 - 10:00".
        if (isToday()) {
            binding.tvRange.text =
                "${page.toString().padStart(2, '0')}:00 - ${(page + 1).toString().padStart(2, '0')}:00"
        } else {
            binding.tvRangeValue.visibility=View.VISIBLE
            binding.llLayout3.visibility=View.GONE

            // The bar's date is getCurrentTime() plus page days, formatted with the
            // date_format_measure_mmdd pattern.
            DateTime(getCurrentTime()).plusDays(page).apply {
                binding.tvRange.text = this.toString(getString(R.string.date_format_measure_mmdd))
            }
            // mDayList is indexed by the same page as the chart entry, so this row's reachGoal
            // picks which of the two flags is shown.
            if(mDayList?.get(page)?.reachGoal!!){
                binding.ivReachFlag.visibility=View.VISIBLE
                binding.tvUnreachFlag.visibility=View.GONE
            }else{
                binding.ivReachFlag.visibility=View.GONE
                binding.tvUnreachFlag.visibility=View.VISIBLE
            }
        }
    }
}
