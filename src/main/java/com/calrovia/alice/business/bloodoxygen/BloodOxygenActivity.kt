/*
 * Shows standing data as a bar chart in two modes, one bar per hour for today or one per day for a
 * week, chosen by the base class's isToday() and time. onTimeChange sets up the chart axes for the
 * mode and asks StandViewModel for the day or the week. The standRes observer fills the summary
 * views with changeDay or changeWeek, stores the lists, and draws the bars with refreshChart.
 * Tapping a bar calls showValue, which reads the stored lists by bar index, so those lists must
 * line up with the bars drawn from the same response.
 */
package com.calrovia.alice.business.bloodoxygen

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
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
import com.calrovia.alice.business.stand.api.model.DayStandListDTO
import com.calrovia.alice.business.stand.api.model.StandBean
import com.calrovia.alice.business.stand.viewmodel.StandViewModel
import com.calrovia.alice.business.user.ui.sport.HealthGoalsActivity
import com.calrovia.alice.databinding.ActivityStandBinding
import com.calrovia.alice.utils.LogUtils
import com.calrovia.alice.utils.ScreenUtils
import kotlin.math.ceil
import kotlin.math.roundToInt
import org.joda.time.DateTime

class BloodOxygenActivity : BaseMeasureActivity() {
    /**
     * Inflated on first use and returned by viewBinding(); the lazy mode has no locking, so it is
     * only touched from the main thread.
     */
    val binding : ActivityStandBinding by lazy(LazyThreadSafetyMode.NONE) { ActivityStandBinding.inflate(layoutInflater) }
    val vm: StandViewModel by viewModels()
    /**
     * Indexed by whole x positions in week mode; positions at or past its size get no label.
     */
    val dayLabel by lazy { resources.getStringArray(R.array.week_day) }

    /**
     * Today's stand hours and goal from the last day response, kept so showValue can rebuild the
     * summary text when a bar is deselected.
     */
    private var mStand = 0
    private var mGoal = 0
    /**
     * Per-hour values from the last day response; showValue indexes it by bar x to pick achieved
     * or not achieved.
     */
    private var mDayList: List<Float>?= null
    /**
     * Per-day beans from the last week response, in the same order as the bars, so index i gives
     * day i's reachGoal.
     */
    private var mWeekList: List<DayStandListDTO>?= null
    /**
     * Reset on each response and cleared only when some hour is above 1, so a day with no such
     * hour draws an empty chart.
     */
    private var isNullData = true

    override fun viewBinding() = binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.home_stand)
        initUI()
        subscribe()
        onTimeChange(isToday(), getCurrentTime())
    }


    private fun initUI() {
        binding.tvStandSet.setOnClickListener {
            startActivity(Intent(this, HealthGoalsActivity::class.java))
        }

        binding.tvIllustrate.setOnClickListener {
            HtmlJumper.jumpUrl(this,"https://cdn.example/helpcenter_test/#/pages/helpCenter/stand/index")
        }


        binding.bcChart.styleBarChart()
    }


    /**
     * With the x minimum of -0.5, a maximum of 23.5 centres 24 hourly bars on 0..23 and 6.5
     * centres 7 daily bars on 0..6. The week label count of 14 puts ticks on half steps, and the
     * formatter blanks those.
     */
    fun changeTag(isToday : Boolean) {
        binding.llLayout3.isVisible = !isToday
        binding.tvRangeValue.isVisible = isToday
        binding.tvRange.isVisible = !isToday

        if (isToday){
            with(binding.bcChart.xAxis){
                this.axisMaximum = 23.5f
                this.setLabelCount(24, false)
            }
        }else{
            with(binding.bcChart.xAxis){
                this.axisMaximum = 6.5f
                this.setLabelCount(14, false)
            }
        }
    }

    /**
     * The observer branches on isToday() when the data arrives, not when it was asked for, so the
     * result is handled in whatever mode is current then.
     */
    private fun subscribe() {
        vm.standRes.observe(this) {
            hideLoading()
            isNullData = true
            if (isToday()){
                changeDay(it)
                mDayList = it?.standList

                // An hour counts only when its value is above 1, the same threshold refreshChart
                // and showValue use to mark it achieved.
                it?.standList?.forEach { value ->
                    if (value > 1f){
                        isNullData = false
                    }
                }

                refreshChart(if (isNullData) null else it?.standList)
            }else{
                changeWeek(it)
                mWeekList = it?.standDayList
                // Replaces the bean's standList with each day's standTimes in standDayList order,
                // so bar index i and mWeekList index i refer to the same day.
                it?.standList = ArrayList<Float>().apply {
                    it?.standDayList?.forEach { bean ->
                        add(bean.standTimes)
                    }
                }
                refreshChart(it?.standList)
            }
        }
    }

    /**
     * changeTag runs before the query so the axis range fits the mode before any bars come in; the
     * loading shown here is hidden in the standRes observer.
     */
    override fun onTimeChange(isToday: Boolean, time: Long) {
        super.onTimeChange(isToday, time)
        changeTag(isToday)

        showLoading()
        if (isToday){
            vm.queryDay(time)
        }else{
            vm.queryWeek(time)
        }
    }

    /**
     * In day mode, every hour gets a bar of fixed height 3.6. Hours above 1 go in the first set
     * and the rest in the second, so colour, not height, shows the state. In week mode, each day
     * above 0 gets a bar as tall as its value, with icons if its goal was reached. Days at 0 get
     * no entry.
     */
    fun refreshChart(stepArray: List<Float>?) {
        var maxY = if (isToday()) 40f else 24f
        if (stepArray.isNullOrEmpty()) {
            binding.tvRange.text = ""
        } else {
            val yMax = stepArray.maxOrNull()!!
            if (yMax > 0f){
                // Round up to the next multiple of 4 above the maximum value
                maxY = (ceil((yMax + 4) / 4) * 4).toFloat()
            }
        }

        // Clears any selection before the data is swapped, so no highlight points at an index from
        // the old data.
        binding.bcChart.highlightValue(null)
        binding.bcChart.axisLeft.axisMaximum = if (isToday()) maxY else 24f
        binding.bcChart.axisLeft.axisMinimum = if (isToday()) -0.5f else 0f

        // A new rounded-bar renderer is set on every refresh.
        binding.bcChart.renderer = BarChartRoundRenderer(
            binding.bcChart,
            binding.bcChart.animator,
            binding.bcChart.viewPortHandler,
            true,
            ScreenUtils.dp2px(15f)
        )


        val sportValues1 = mutableListOf<BarEntry>()
        val sportValues2 = mutableListOf<BarEntry>()
        if (!stepArray.isNullOrEmpty()) {
            val size = stepArray.size
            for (i in 0 until size) {
                if (isToday()){
                    if (stepArray[i] > 1f){
                        sportValues1.add(BarEntry(i.toFloat(), 3.6f))
                    }else{
                        sportValues2.add(BarEntry(i.toFloat(), 3.6f))
                    }
                }else{
                    if (stepArray[i] > 0 ){
                        // reachGoal is read from mWeekList at the same index as the bar, which the
                        // observer's list building keeps in step.
                        if (mWeekList?.get(i)?.reachGoal!!){
                            sportValues1.add(BarIconEntry(i.toFloat(), stepArray[i], ContextCompat.getDrawable(this, R.drawable.ic_reach_stand)).apply {
                                this.mIcon2 = ContextCompat.getDrawable(this@BloodOxygenActivity, R.drawable.ic_reach_stand_outside)
                            })
                        }else{
                            sportValues1.add(BarEntry(i.toFloat(), stepArray[i]))
                        }
                    }
                }
            }
        }

        val sportDataSet1 = BarDataSet(sportValues1, resources.getString(R.string
            .str_achieve))
        sportDataSet1.setDrawValues(false)
        sportDataSet1.isHighlightEnabled = true
        // Highlight colour and alpha are zero, so tapping a bar draws no overlay but still fires
        // the selection listener that drives showValue.
        sportDataSet1.highLightColor = 0
        sportDataSet1.highLightAlpha = 0

        if (!isToday()){
            sportDataSet1.setGradientColor(Color.parseColor("#FAE1A9"), Color.parseColor("#F6C456"))
        }else{
            sportDataSet1.color = Color.parseColor("#F6C456")
        }


        sportDataSet1.setDrawIcons(true)
        sportDataSet1.setIconsOffset(MPPointF(0f, 15f))


        val sportDataSet2 = BarDataSet(sportValues2, resources.getString(R.string
            .str_not_achieved))
        sportDataSet2.setDrawValues(false)
        sportDataSet2.isHighlightEnabled = true
        sportDataSet2.highLightColor = 0
        sportDataSet2.highLightAlpha = 0
        if (isToday()){
            sportDataSet2.color = Color.parseColor("#FAE1A9")
        }
        sportDataSet2.setDrawIcons(true)
        sportDataSet2.setIconsOffset(MPPointF(0f, 15f))


        // Both sets are always added, even when one is empty. In week mode the second set is
        // always empty.
        val data = BarData(sportDataSet1, sportDataSet2).apply {
            this.barWidth = if (isToday()){0.58f}else{0.38f}
        }
        binding.bcChart.data = data
        binding.bcChart.invalidate()
    }

    /**
     * Extension used once from initUI on the chart; it applies ChartUtils' shared style first,
     * then this screen's axis labels and selection handling.
     */
    fun BarChart.styleBarChart() {
        ChartUtils.styleChart(this@BloodOxygenActivity, this)

        with(this.xAxis) {
            axisMinimum = -0.5f

            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    if (isToday()){
                        return when (value.toInt()) {
                            // Only hours 0, 12 and 23 get labels. Both ends show "00:00" to mark
                            // the start and end of the day.
                            0, 23 -> "00:00"
                            12 -> "12:00"
                            else -> ""
                        }
                    }else{
                        // A whole number such as 3f prints as "3.0" and takes a day label, while a
                        // half step such as 3.5f has no ".0" in its text and stays blank.
                        return if (value.toString().contains(".0") && value.toInt() in 0 until dayLabel.size) {
                            dayLabel[value.toInt()]
                        } else {
                            ""
                        }
                    }
                }
            }
        }

        this.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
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
     * A null entry puts back the mode's summary. An entry shows its range and value, with the
     * index taken from the bar's rounded x.
     */
    fun showValue(e: Entry?) {
        if (e == null) {
            binding.tvRange.isVisible = false

            if (isToday()){
                val sportTime =
                    "$mStand/$mGoal${getString(R.string.str_hour)}"
                val spannableString: SpannableStringBuilder =
                    SpannableStringBuilder(sportTime)
                // The span starts after the digits of mStand. With mStand 5 and goal 8, the text
                // is "5/8" plus the hour unit, so the "5" keeps the view's size and the "/8" and
                // unit drop to 14sp.
                spannableString.setSpan(
                    AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
                    mStand.toString().length, sportTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                binding.tvRangeValue.text = spannableString
            }else{
                binding.tvRangeValue.isVisible = false
                binding.ivReachFlag.isVisible = false
                binding.tvUnreachFlag.isVisible = false
                binding.llLayout3.isVisible = true
            }
        } else {
            binding.tvRange.isVisible = true
            val index = e.x.roundToInt()
            val value = e.y.roundToInt()

            if (isToday()){
                // Index 9 gives "09:00 - 10:00", and index 23 gives "23:00 - 24:00".
                binding.tvRange.text = "${
                    index.toString().padStart(2, '0')
                }:00 - ${(index + 1).toString().padStart(2, '0')}:00"

                binding.tvRangeValue.isVisible = true
                // Uses the stored per-hour list rather than the entry's y, because every day-mode
                // bar has the same height of 3.6.
                val standTime = if (mDayList != null) {
                    if (mDayList!![index] > 1f){
                        getString(R.string.str_achieved)
                    }else{
                        getString(R.string.str_not_achieved)
                    }
                } else {
                    getString(R.string.str_not_achieved)
                }
                val spannableString: SpannableStringBuilder =
                    SpannableStringBuilder(standTime)
                spannableString.setSpan(
                    AbsoluteSizeSpan(ScreenUtils.spToPx(28f).roundToInt()),
                    0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                binding.tvRangeValue.text = spannableString
            }else{
                // The date counts forward from getCurrentTime(): index 0 shows that day and index
                // 3 shows three days later.
                binding.tvRange.text =  DateTime(getCurrentTime()).plusDays(index).toString(getString(R.string.date_format_measure_mmdd))

                if (mWeekList?.get(index)?.reachGoal!!){
                    binding.ivReachFlag.isVisible = true
                    binding.tvUnreachFlag.isVisible =  false
                }else{
                    binding.ivReachFlag.isVisible = false
                    binding.tvUnreachFlag.isVisible =  true
                }


                binding.llLayout3.isVisible = false

                binding.tvRangeValue.isVisible = true
                // value is the rounded bar height. The label prefix and the unit are shrunk to
                // 14sp, and the number between them keeps the view's size.
                val sportTime = getString(R.string.home_stand) +
                        "$value${getString(R.string.str_hour)}"
                val spannableString: SpannableStringBuilder = SpannableStringBuilder(sportTime)
                spannableString.setSpan(
                    AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
                    0, getString(R.string.home_stand).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
                    sportTime.length - getString(R.string.str_hour).length, sportTime.length , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.tvRangeValue.text = spannableString
            }

        }
    }



    /**
     * Sets up day mode's summary. It hides the left axis and week-only views and shows the
     * "stand/goal" text.
     */
    fun changeDay(it: StandBean?) {
        binding.bcChart.axisLeft.isEnabled = false

        binding.standView.llLayout.isVisible = true
        // Reset first so a missing standTimes or standGoal shows 0 instead of the previous
        // response's number.
        mStand = 0
        mGoal = 0

        it?.standTimes?.let { mStand = it.toInt() }
        it?.standGoal?.let { mGoal = it.toInt() }


        binding.tvRange.isVisible = false
        binding.ivReachFlag.isVisible = false
        binding.tvUnreachFlag.isVisible = false
        binding.llLayout3.isVisible = false

        val sportTime =
            "$mStand/$mGoal${getString(R.string.str_hour)}"
        val spannableString: SpannableStringBuilder =
            SpannableStringBuilder(sportTime)
        spannableString.setSpan(
            AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
            mStand.toString().length, sportTime.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.tvRangeValue.text = spannableString
        binding.tvRangeValue.isVisible = true
    }


    /**
     * Sets up week mode's summary. It shows the left axis and the average and reach-day rows, and
     * hides the views that showValue fills only after a bar is selected.
     */
    fun changeWeek(it: StandBean?) {
        binding.bcChart.axisLeft.isEnabled = true

        binding.standView.llLayout.isVisible = false
        binding.tvRange.isVisible = false
        binding.tvRangeValue.isVisible = false
        binding.ivReachFlag.isVisible = false
        binding.tvUnreachFlag.isVisible = false
        binding.llLayout3.isVisible = true

        val avg = if (it?.avgStandTimes != null){
            "${it.avgStandTimes}${getString(R.string.str_hour)}"
        }else{
            "0${getString(R.string.str_hour)}"
        }

        val spannableString: SpannableStringBuilder = SpannableStringBuilder(avg)
        // The start index uses the same toString as the text, so the whole number keeps its size
        // even for a decimal like 6.5. The fallback start of 1 matches the one-character "0".
        spannableString.setSpan(
            AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
            if (it?.avgStandTimes != null) it.avgStandTimes.toString().length else 1,
            avg.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvAvgValue.text = spannableString

        val avgDay = if (it?.reachGoalDays != null){
            "${it.reachGoalDays}${getString(R.string.unit_day)}"
        }else{
            "0${getString(R.string.unit_day)}"
        }
        val spannableString2: SpannableStringBuilder = SpannableStringBuilder(avgDay)
        // Same layout as the average: the day count keeps the view's size, the unit is 14sp, and
        // "0" covers a missing value.
        spannableString2.setSpan(
            AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
            if (it?.reachGoalDays != null) it.reachGoalDays.toString().length else 1, avgDay.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvReachValue.text = spannableString2
    }


}
