/*
 * Shows a heart-rate screen that switches between a single-day line chart and a seven-day range
 * bar chart, depending on the time selected in the base measure activity. A time change shows a
 * loading state and asks the view model for day or week data, and the observed result flows into
 * refreshUI. refreshUI feeds the zone grid and its footer list, the latest and resting readings,
 * and the chart for the current mode. It also keeps the result in heartRateDetail, which showValue
 * reads to fill the range header for either the whole period or a tapped chart point.
 */
package com.calrovia.alice.business.heartrate.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.core.view.allViews
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.calrovia.alice.R
import com.calrovia.alice.business.base.BaseMeasureActivity
import com.calrovia.alice.business.base.HtmlJumper
import com.calrovia.alice.business.base.chart.BarChartRoundRenderer
import com.calrovia.alice.business.base.chart.ChartUtils
import com.calrovia.alice.business.heartrate.api.model.HRDailyDTO
import com.calrovia.alice.business.heartrate.api.model.HRIntervalDTO
import com.calrovia.alice.business.heartrate.api.model.HRIntervalInfoDTO
import com.calrovia.alice.business.heartrate.api.model.HeartRateDTO
import com.calrovia.alice.business.heartrate.ui.adapter.HrIntervalAdapter
import com.calrovia.alice.business.heartrate.ui.adapter.HrIntervalFootAdapter
import com.calrovia.alice.business.heartrate.viewmodel.HeartRateViewModel
import com.calrovia.alice.business.device.ui.setting.health.HRSettingFragment
import com.calrovia.alice.business.user.ui.sport.HeartRateZonesActivity
import com.calrovia.alice.databinding.HeartRateActivityBinding
import com.calrovia.alice.databinding.HeartRateIntervalFootBinding
import com.calrovia.alice.utils.LogUtils
import com.calrovia.alice.utils.ScreenUtils
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt
import org.joda.time.DateTime

/**
 * 心率模块界面
 */
class HeartRateActivity : BaseMeasureActivity() {
    /**
     * Created lazily without locking, because bindings are only touched from the UI thread;
     * viewBinding() hands it to the base class.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        HeartRateActivityBinding.inflate(layoutInflater)
    }

    /**
     * Footer layout holding the sorted zone list; it is attached to the grid adapter as a footer
     * in onCreate.
     */
    val footerBinding by lazy(LazyThreadSafetyMode.NONE) {
        HeartRateIntervalFootBinding.inflate(layoutInflater)
    }

    val vm by viewModels<HeartRateViewModel>()
    private val adapter = HrIntervalAdapter()
    private val footAdapter = HrIntervalFootAdapter()

    override fun viewBinding(): ViewBinding {
        return binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarTitle(R.string.title_heartrate)

        // The footer is added before initUI attaches the adapter, so the first layout already
        // includes it.
        adapter.addFooterView(footerBinding.root)

        initUI()

        subscribe()

        // Triggers the first query for the starting time; subscribe() must run before this so the
        // result is not missed.
        onTimeChange(isToday(), getCurrentTime())
    }

    private fun initUI() {
        binding.tvHrRange.setOnClickListener {
            startActivity(Intent(this, HeartRateZonesActivity::class.java))
        }
        binding.tvHrAbout.setOnClickListener {
            // The about text and the icon both open the same help page through HtmlJumper.
            HtmlJumper.jumpUrl(
                this,
                "https://cdn-beta.vendor.example/helpcenter_test/#/pages/helpCenter/heartRate/index"
            )
        }
        binding.ivIcon.setOnClickListener {
            HtmlJumper.jumpUrl(
                this,
                "https://cdn-beta.vendor.example/helpcenter_test/#/pages/helpCenter/heartRate/index"
            )
        }
        binding.tvHrSetting.setOnClickListener {
            // The settings screen opens only when the checkConnected callback reports true.
            checkConnected {
                if (it) {
                    HRSettingFragment.start(this, deviceEntity!!)
                }
            }
        }

        // Zone cells are laid out five per row.
        binding.recyclerView.layoutManager = GridLayoutManager(this, 5)
        binding.recyclerView.adapter = adapter

        footerBinding.recyclerViewFoot.layoutManager = LinearLayoutManager(this)
        footerBinding.recyclerViewFoot.adapter = footAdapter

        styleDayChart(binding.dayChart)
        styleWeekChart(binding.weekChart)
    }

    private fun subscribe() {
        vm.heartRateDTORes.observe(this) {
            hideLoading()
            refreshUI(it)
        }
    }

    override fun onTimeChange(isToday: Boolean, time: Long) {
        // Compared before super.onTimeChange runs, so charts are swapped only when the requested
        // mode differs from what isToday() reports at that point.
        if (isToday() != isToday) {
            // changeTag clears the newly shown chart before the query result arrives.
            changeTag(isToday)
        }
        super.onTimeChange(isToday, time)
        showLoading()
        if (isToday) {
            vm.queryHeartRateDay(time)
        } else {
            vm.queryHeartRateWeek(time)
        }
    }

    private fun changeTag(isToday: Boolean) {
        if (isToday) {
            binding.dayChart.visibility = View.VISIBLE
            binding.weekChart.visibility = View.GONE
            // Passing null draws an empty day chart and resets the header to the summary.
            refreshDayChart(null)
        } else {
            binding.dayChart.visibility = View.GONE
            binding.weekChart.visibility = View.VISIBLE
            refreshWeekChart(null)
        }
    }

    private var heartRateDetail: HeartRateDTO? = null

    @SuppressLint("SetTextI18n")
    fun refreshUI(bean: HeartRateDTO?) {
        // The zone grid and footer are refreshed first, in both day and week mode.
        refreshAdapter(
            bean?.heartRateIntervals
        )
        // Stored before any chart refresh, because those refreshes call showValue(null), which
        // reads heartRateDetail to show the new min-max summary.
        heartRateDetail = bean
        if (isToday()) {
            var newHR: Int? = null
            var time: Long? = null
            // Latest non-zero reading; each slot covers 5 minutes
            bean?.dailyHeartRateInfo?.dailyHeartRateList?.let { list ->
                if (list.isNotEmpty()) {
                    // Scans from the end so the first positive slot found is the most recent
                    // reading; zero slots count as no data. For example, if slot 100 is the last
                    // positive one, the time is getCurrentTime() plus 500 minutes.
                    for (i in list.size - 1 downTo 0) {
                        if (list[i] > 0) {
                            newHR = list[i]
                            time = DateTime(getCurrentTime()).plusMinutes(i * 5).millis
                            break
                        }
                    }
                }
            }
            // When no positive slot exists, both values stay null and the text shows the empty
            // placeholder.
            refreshHearRate(newHR, time)

            // A plain let runs even on null, so a missing resting value reaches refreshSilent,
            // which hides that section.
            bean?.silentHeartRateInfo?.silentHeartRate.let { hr ->
                refreshSilent(hr)
            }
            refreshDayChart(bean?.dailyHeartRateInfo)
        } else {
            bean?.silentHeartRateInfo?.avgSilentHeartRate.let { hr ->
                refreshSilent(hr)
            }
            refreshWeekChart(bean?.dailyHeartRateInfos)
        }
    }

    fun refreshDayChart(bean: HRDailyDTO?) {
        showValue(null)
        ChartUtils.refreshHRChart(
            this, binding.dayChart, bean?.dailyHeartRateList
        )
    }

    fun refreshWeekChart(
        list: List<HRIntervalInfoDTO>?
    ) {
        showValue(null)

        binding.weekChart.highlightValue(null)

        // Floor of the lowest positive daily minimum, rounded down to a multiple of 4. For
        // example, 57 gives floor(14.25) × 4 = 56. Falls back to 30 when there is no list or no
        // positive minimum.
        var minHR = 30f
        list?.let {
            minHR = (list.filter { it.dailyMinHeartRate > 0 }.minByOrNull {
                it.dailyMinHeartRate
            }?.dailyMinHeartRate?.let { floor(it / 4.0) * 4 } ?: 30.0).toFloat()
        }

        // Ceiling of the highest positive daily maximum plus 4, rounded up to a multiple of 4,
        // which always leaves headroom above the top bar. For example, 133 gives ceil(34.25) × 4 =
        // 140, and 132 gives 136. Falls back to 150.
        var maxHR = 150f
        list?.let {
            maxHR = (list.filter { it.dailyMaxHeartRate > 0 }.maxByOrNull {
                it.dailyMaxHeartRate
            }?.dailyMaxHeartRate?.let { ceil((it + 4) / 4.0) * 4 } ?: 150.0).toFloat()
        }

        binding.weekChart.axisLeft.axisMinimum = minHR
        binding.weekChart.axisLeft.axisMaximum = maxHR

        val dataSet = ArrayList<BarEntry>()
        if (!list.isNullOrEmpty()) {
            // The entry x is the list index, so a day with a zero minimum leaves a gap at its slot
            // instead of shifting later bars left.
            for (i in list.indices) {
                val info = list[i]

                val min = info.dailyMinHeartRate
                val max = info.dailyMaxHeartRate
                if (min > 0) {
                    // Each entry is a two-part stack: a transparent base of height min, then a
                    // coloured segment of max − min. When min equals max, for example 70 and 70,
                    // the segment becomes 1 so the bar stays visible.
                    dataSet.add(BarEntry(i.toFloat(), floatArrayOf(min.toFloat(), if (min == max) (max + 1) - min.toFloat() else max - min.toFloat())))
                }
            }
        }

        val set = BarDataSet(dataSet, "")
        // Colours apply to stack parts in order: transparent for the base, coral for the range.
        set.setColors(Color.TRANSPARENT, Color.parseColor("#EF7A64"))
        set.setGradientColor(Color.parseColor("#EF7A64"), Color.parseColor("#FFAD9E"))
        set.setDrawValues(false)
        set.isHighlightEnabled = true
        // Highlighting stays enabled so taps reach the listener, but the overlay is fully
        // transparent.
        set.highLightColor = 0
        set.highLightAlpha = 0

        val barData = BarData(set)
        barData.setDrawValues(false)
        barData.barWidth = 0.38f
        binding.weekChart.data = barData
        binding.weekChart.invalidate()
    }

    @SuppressLint("SetTextI18n")
    fun refreshHearRate(hr: Int?, time: Long?) {
        binding.tvNewValue.text = hrSpannable(hr)
        // A null time becomes an empty string, which is still formatted into the latest-value
        // label.
        val timeStr = time?.let {
            DateTime(time).toString("HH:mm")
        } ?: ""
        binding.tvNewValueTime.text = getString(R.string.str_hr_latest_value, timeStr)
    }

    @SuppressLint("SetTextI18n")
    fun refreshSilent(hr: Int?) {
        if (hr == null) {
            binding.lySilence.visibility = View.GONE
            binding.blankSilence.visibility = View.GONE
            // allViews includes lyRecent itself and all of its descendants. Each one's
            // layoutParams is cast to LinearLayout.LayoutParams, so every view there must sit
            // inside a LinearLayout.
            binding.lyRecent.allViews.forEach {
                (it.layoutParams as LinearLayout.LayoutParams).gravity = Gravity.CENTER
            }
            // Returns early, so the resting label and value text keep whatever they showed before.
            return
        } else {
            binding.lySilence.visibility = View.VISIBLE
            binding.blankSilence.visibility = View.VISIBLE
            binding.lyRecent.allViews.forEach {
                (it.layoutParams as LinearLayout.LayoutParams).gravity = Gravity.START
            }
        }

        // Day mode labels the value as today's resting rate; week mode uses the general label, and
        // refreshUI passes the average there.
        if (isToday()) {
            binding.tvSilentHr.setText(R.string.str_today_silent_hr)
        } else {
            binding.tvSilentHr.setText(R.string.str_silent_hr)
        }

        binding.tvSilentHrValue.text = hrSpannable(hr)
    }

    fun hrSpannable(hr: Int?): SpannableStringBuilder {
        // A null rate shows the empty-value string in place of the number.
        val value = hr?.toString() ?: getString(R.string.str_empty_value)
        val spannable = SpannableStringBuilder(getString(R.string.value_heart_rate1, value))
        // Shrinks everything after the first value.length characters to 14sp. This sizes only the
        // unit text when the format string places the value first.
        spannable.setSpan(
            AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
            value.length,
            spannable.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    private fun refreshAdapter(list: List<HRIntervalDTO>?) {
        // The maximum zone value scales the cells and is 0 for a null or empty list.
        adapter.setMaxValue(list?.maxByOrNull { it.value }?.value ?: 0)

        if (list.isNullOrEmpty()) {
            adapter.setList(ArrayList())
            footAdapter.setList(ArrayList())
        } else {
            adapter.setList(list)
            // The footer shows the same zones ordered by type, while the grid keeps the server
            // order.
            footAdapter.setList(list.sortedBy { it.type })
        }
    }

    fun styleDayChart(chart: LineChart) {
        ChartUtils.styleChart(this, chart)
        chart.axisLeft.axisMinimum = 0f

        // 288 five-minute slots (0 to 287) span one day, matching the slot math in refreshUI.
        chart.xAxis.axisMinimum = 0f
        chart.xAxis.axisMaximum = 287f
        // With three forced labels the values are 0, 143.5 and 287, which truncate to 0, 143 and
        // 287. These map to "00:00", "12:00" and "00:00".
        chart.xAxis.setLabelCount(3, true)
        chart.xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return when (value.toInt()) {
                    0, 287 -> {
                        "00:00"
                    }
                    else -> {
                        "12:00"
                    }
                }
            }
        }

        chart.onChartValueSelectedListener = object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight) {
                LogUtils.d("onValueSelected $e")
                showValue(e)
            }

            override fun onNothingSelected() {
                showValue(null)
            }
        }
    }

    fun styleWeekChart(chart: BarChart) {
        ChartUtils.styleChart(this, chart)
        // Replaces the default renderer with the rounded-bar renderer; the last argument is a
        // radius converted from dp.
        chart.renderer = BarChartRoundRenderer(
            chart, chart.animator, chart.viewPortHandler, true, ScreenUtils.dp2px(15f)
        )
        // Tapping any part of a stacked bar highlights the whole bar, so the entry x is always the
        // day index.
        chart.isHighlightFullBarEnabled = true
        chart.axisLeft.axisMinimum = 0f

        // The half-unit padding on each side centres seven bars at x = 0 to 6.
        chart.xAxis.axisMinimum = -0.5f
        chart.xAxis.axisMaximum = 6.5f
        // The label count is not forced, so the chart may place fewer labels; buildWeekLabel
        // decides their text.
        chart.xAxis.setLabelCount(14, false)
        chart.xAxis.valueFormatter = buildWeekLabel()
        chart.onChartValueSelectedListener = object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight) {
                showValue(e)
            }

            override fun onNothingSelected() {
                showValue(null)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showValue(e: Entry?) {
        if (e == null) {
            binding.tvRange.setText(R.string.str_heart_rate_range)
            // With nothing selected, day mode shows the day's min and max, while week mode uses
            // the totals on the top-level DTO.
            val max: Int? = if (isToday()) {
                heartRateDetail?.dailyHeartRateInfo?.dailyMaxHeartRate
            } else {
                heartRateDetail?.maxHeartRate
            }

            val min: Int? = if (isToday()) {
                heartRateDetail?.dailyHeartRateInfo?.dailyMinHeartRate
            } else {
                heartRateDetail?.minHeartRate
            }

            if (max == null || min == null) {
                binding.tvRangeValue.setText(R.string.str_empty_value)
            } else {
                // Equal values show one number, such as "72", instead of "72-72".
                if (max == min) {
                    binding.tvRangeValue.text = "$min"
                } else {
                    binding.tvRangeValue.text = "$min-$max"
                }
            }
        } else {
            if (isToday()) {
                // In day mode, e.x is the slot index into dailyHeartRateList, and the header time
                // is that index × 5 minutes after getCurrentTime(). For example, x = 36 gives
                // 03:00 past that time.
                binding.tvRangeValue.text =
                    heartRateDetail?.dailyHeartRateInfo?.dailyHeartRateList?.get(e.x.toInt())
                        ?.toString() ?: getString(R.string.str_empty_value)
                binding.tvRange.text =
                    DateTime(getCurrentTime()).plusMinutes(e.x.toInt() * 5).toString("HH:mm")
            } else {
                // In week mode, e.x indexes dailyHeartRateInfos, which is the same list the bars
                // were built from, so the tapped bar and the row match.
                val max = heartRateDetail?.dailyHeartRateInfos?.get(e.x.toInt())?.dailyMaxHeartRate
                val min = heartRateDetail?.dailyHeartRateInfos?.get(e.x.toInt())?.dailyMinHeartRate

                if (max == null || min == null) {
                    binding.tvRangeValue.setText(R.string.str_empty_value)
                } else {
                    if (max == min) {
                        binding.tvRangeValue.text = "$min"
                    } else {
                        binding.tvRangeValue.text = "$min-$max"
                    }
                }
                // The tapped day's date is getCurrentTime() plus x days, formatted with the
                // month-day resource pattern.
                binding.tvRange.text =
                    DateTime(getCurrentTime())
                        .plusDays(e.x.toInt())
                        .toString(getString(R.string.date_format_measure_mmdd))
            }
        }
    }
}
