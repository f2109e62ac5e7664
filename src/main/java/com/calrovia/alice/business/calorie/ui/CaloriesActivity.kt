/*
 * Shows calories burned for a day or a week: a headline figure, a week total, a bar chart with one
 * slot per hour or per day, and a list of exercises or activities. onTimeChange resets the widgets
 * through changeTag, shows loading and asks the view model for day or week data. The observed
 * result then runs through refreshUI, which fills the list via refreshAdapter and the chart via
 * refreshChart. caloriesDetail keeps the last result so that showValue can show a tapped bar and
 * restore the headline when the selection clears. Every step picks day or week mode from
 * isToday().
 */
package com.calrovia.alice.business.calorie.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.github.mikephil.charting.charts.BarChart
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
import com.calrovia.alice.business.calorie.api.model.CaloriesDetailDTO
import com.calrovia.alice.business.calorie.api.model.CaloriesExerciseDTO
import com.calrovia.alice.business.calorie.ui.adapter.CaloriesDayAdapter
import com.calrovia.alice.business.calorie.ui.adapter.CaloriesWeekAdapter
import com.calrovia.alice.business.calorie.viewmodel.CaloriesViewModel
import com.calrovia.alice.business.user.ui.sport.HealthGoalsActivity
import com.calrovia.alice.databinding.CaloriesActivityBinding
import com.calrovia.alice.ui.widget.divider.HorizontalDividerItemDecoration
import com.calrovia.alice.utils.LogUtils
import com.calrovia.alice.utils.ScreenUtils
import org.joda.time.DateTime
import kotlin.math.ceil
import kotlin.math.roundToInt

class CaloriesActivity : BaseMeasureActivity() {

    /**
     * Inflated on first access and handed to the base class through viewBinding(); NONE skips
     * locking, so it must only be read on the main thread.
     */
    val binding: CaloriesActivityBinding by lazy(LazyThreadSafetyMode.NONE) {
        CaloriesActivityBinding.inflate(layoutInflater)
    }

    val vm: CaloriesViewModel by viewModels()

    private val dayAdapter = CaloriesDayAdapter()
    private val weekAdapter = CaloriesWeekAdapter()
    /**
     * Last result passed to refreshUI, or null before the first one arrives; showValue reads it to
     * restore the headline figure when a bar is deselected.
     */
    private var caloriesDetail: CaloriesDetailDTO? = null

    override fun viewBinding(): ViewBinding {
        return binding
    }

    /**
     * Weekday labels, indexed by whole x positions 0 until size in the week-mode axis formatter.
     */
    private val dayLabel: Array<String> by lazy {
        resources.getStringArray(R.array.week_day)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.title_calories)
        initUI()
        subscribe()
        // Runs after initUI and subscribe, so the chart, adapters and observer exist before the
        // first query starts.
        onTimeChange(isToday(), getCurrentTime())
    }

    override fun onTimeChange(isToday: Boolean, time: Long) {
        super.onTimeChange(isToday, time)
        changeTag(isToday)
        showLoading()
        if (isToday) {
            vm.queryDayCalories(time)
        } else {
            vm.queryWeekCalories(time)
        }
    }

    private fun initUI() {
        binding.tvCaloriesSet.setOnClickListener {
            startActivity(Intent(this, HealthGoalsActivity::class.java))
        }
        binding.tvIntroduce.setOnClickListener {
            HtmlJumper.jumpUrl(this, "https://cdn-beta.example/helpcenter_test/#/pages/helpCenter/calorie/index")
        }
        binding.rvList.layoutManager = LinearLayoutManager(this)
        binding.rvList.adapter = dayAdapter
        binding.rvList.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .drawable(R.drawable.divider_center)
                .size(ScreenUtils.dp2px(0.5f).roundToInt())
                .build()
        )
        styleBarChart(binding.barChart)
    }

    private fun subscribe() {
        vm.caloriesDTORes.observe(this) {
            hideLoading()
            refreshUI(it)
        }
    }

    /**
     * Clears the previous period's figures before new data arrives. Bars sit on whole x values
     * with half a unit of padding at each end, so day mode spans -0.5 to 23.5 for 24 hours and
     * week mode spans -0.5 to 6.5 for 7 days.
     */
    private fun changeTag(it: Boolean) {
        binding.tvRangeValue.text = "0"
        setWeekTotal(0)
        if (it) {
            binding.tvRange.text = ""
            binding.clLayout.visibility = View.GONE
            binding.rvList.adapter = dayAdapter
            dayAdapter.setList(ArrayList())
            binding.barChart.xAxis.axisMaximum = 23.5f
            binding.barChart.xAxis.setLabelCount(24, false)
        } else {
            binding.tvRange.text = resources.getString(R.string.str_today_avg_consumption)
            binding.clLayout.visibility = View.VISIBLE
            binding.rvList.adapter = weekAdapter
            weekAdapter.setList(ArrayList())
            binding.barChart.xAxis.axisMaximum = 6.5f
            // Week labels fall only on whole positions; the formatter blanks any other position
            // the chart asks about.
            binding.barChart.xAxis.setLabelCount(14, false)
        }
        // Default height until refreshChart sets one from the data.
        binding.barChart.axisLeft.axisMaximum = 40f
        binding.tvDistribution.visibility = View.GONE
    }

    /**
     * Day mode shows the day total and exercise list. Week mode shows the average as the headline,
     * the total in the accumulate view and the activity list. A null bean leaves the "0" set by
     * changeTag, hides the list and draws an empty chart.
     */
    fun refreshUI(bean: CaloriesDetailDTO?) {
        caloriesDetail = bean
        val calorieArray: List<Number>?
        val list =
            if (isToday()) {
                // Rounded to the nearest whole number, for example 123.6 becomes 124.
                bean?.dayCaloriesInfo?.totalCalories?.toFloat()?.roundToInt()?.let {
                    binding.tvRangeValue.text = it.toString()
                }
                calorieArray = bean?.dayCaloriesInfo?.caloriesArray
                bean?.exerciseInfoList
            } else {
                bean?.weekCaloriesInfo?.avgCalories?.toFloat()?.roundToInt()?.let {
                    binding.tvRangeValue.text = it.toString()
                }
                bean?.weekCaloriesInfo?.totalCalories?.toFloat()?.roundToInt()?.let {
                    setWeekTotal(it)
                }
                calorieArray = bean?.weekCaloriesInfo?.caloriesArray
                bean?.activityInfoList
            }
        binding.tvRange.isVisible = !isToday()
        refreshAdapter(list)
        refreshChart(calorieArray)
    }

    fun refreshAdapter(exerciseArray: List<CaloriesExerciseDTO>?) {
        // A null or empty list hides both the list and its distribution heading.
        if (exerciseArray?.isNotEmpty() == true) {
            binding.rvList.isVisible = true
            binding.tvDistribution.isVisible = true
            if (isToday()) {
                dayAdapter.setList(exerciseArray)
            } else {
                weekAdapter.setList(exerciseArray)
            }
        } else {
            binding.rvList.isVisible = false
            binding.tvDistribution.isVisible = false
        }
    }

    private fun refreshChart(calorieArray: List<Number>?) {
        // Rounds the tallest bar plus 4 up to a multiple of 4. For example, a maximum of 37.2
        // gives ceil(41.2 / 4) = 11, so the axis is 44; a maximum of 36 gives exactly 40. If no
        // value is positive, 40 is used.
        val axisMaximum: Float = if (!calorieArray.isNullOrEmpty()) {
            val maxCalorie = calorieArray.maxOf { it.toFloat() }
            if (maxCalorie > 0) {
                (4 * ceil((maxCalorie + 4) / 4)).toFloat()
            } else {
                40f
            }
        } else {
            // With no data, the range label goes back to its default text for the mode.
            if (isToday()) {
                binding.tvRange.text = ""
            } else {
                binding.tvRange.setText(R.string.str_today_avg_consumption)
            }
            40f
        }

        // Clears any bar selection left over from the previous data set.
        binding.barChart.highlightValue(null)
        binding.barChart.axisLeft.axisMaximum = axisMaximum

        //设置绘制圆角
        binding.barChart.renderer =
            BarChartRoundRenderer(
                binding.barChart,
                binding.barChart.animator,
                binding.barChart.viewPortHandler,
                true,
                ScreenUtils.dp2px(15f)
            )
        //加载数据
        val values = ArrayList<BarEntry>()
        // Only positive values become entries, so empty slots have no bar and cannot be selected.
        // x keeps the list index, so [0, 12, 0] gives one bar in slot 1.
        if (calorieArray != null && calorieArray.isNotEmpty()) {
            for (i in calorieArray.indices) {
                if (calorieArray[i].toFloat() > 0) {
                    values.add(BarEntry(i.toFloat(), calorieArray[i].toFloat()))
                }
            }
        }
        val dataSet = BarDataSet(values, "")
        dataSet.setDrawValues(false)
        dataSet.isHighlightEnabled = true
        // With the highlight drawn transparent, a selected bar looks unchanged, but selecting it
        // still reaches the listener that updates the text.
        dataSet.highLightColor = Color.TRANSPARENT
        dataSet.highLightAlpha = Color.TRANSPARENT
        dataSet.setGradientColor(Color.parseColor("#EF7A64"), Color.parseColor("#FFB74D"))
        val data = BarData()
        data.addDataSet(dataSet)
        // Bar width as a fraction of one x unit.
        data.barWidth = if (isToday()) 0.58f else 0.38f
        binding.barChart.data = data

        binding.barChart.invalidate()

    }

    private fun showValue(e: Entry?) {
        // A null entry means the selection was cleared, so the period's figure comes back from
        // caloriesDetail, or 0 if no data has arrived.
        if (e == null) {
            if (isToday()) {
                binding.tvRange.isVisible = false
                var calories =
                    caloriesDetail?.dayCaloriesInfo?.totalCalories?.roundToInt() ?: 0
                binding.tvRangeValue.setText(calories.toString())
            } else {
                binding.tvRange.isVisible = true
                binding.tvRange.setText(R.string.str_today_avg_consumption)
                var calories =
                    caloriesDetail?.weekCaloriesInfo?.avgCalories?.roundToInt() ?: 0
                binding.tvRangeValue.setText(calories.toString())
            }
            return
        }
        binding.tvRange.isVisible = true
        // Entry x is the slot index set in refreshChart. In day mode, x = 9 shows "09:00 - 10:00".
        val x = e.x.roundToInt()
        val y = e.y.roundToInt()
        binding.tvRangeValue.setText(y.toString())
        if (isToday()) {
            binding.tvRange.setText("${x.toString().padStart(2, '0')}:00 - ${(x + 1).toString().padStart(2, '0')}:00")
        } else {
            // In week mode, the slot date is getCurrentTime() plus x days.
            val yesterday = DateTime(getCurrentTime()).plusDays(x)
            binding.tvRange.setText(yesterday.toString(getString(R.string.date_format_measure_mmdd)))
        }
    }

    private fun styleBarChart(mChart: BarChart) {
        ChartUtils.styleChart(this, mChart)
        mChart.axisLeft.axisMinimum = 0f
        // Matches the half-unit padding set in changeTag so the first bar is not clipped.
        mChart.xAxis.axisMinimum = -0.5f
        mChart.xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return if (isToday()) {
                    // Only three hour positions get labels: 0 and 23 both read "00:00", and 12
                    // reads "12:00".
                    when (value.toInt()) {
                        0, 23 -> {
                            "00:00"
                        }

                        12 -> {
                            "12:00"
                        }

                        else -> ""
                    }
                } else {
                    // Labels only whole values inside the label array; 2.0 gives dayLabel[2],
                    // while 2.5 or 7.0 gives an empty string.
                    if (value.toString().contains(".0") && value.toInt() >= 0 && value.toInt() < dayLabel.size) {
                        dayLabel[value.toInt()]
                    } else {
                        ""
                    }
                }
            }
        }

        mChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight) {
                LogUtils.d("onValueSelected $e")
                showValue(e)
            }

            // Clearing the selection restores the period headline through showValue(null).
            override fun onNothingSelected() {
                showValue(null)
            }
        })
    }

    fun setWeekTotal(calorie : Int) {
        val sourceStr = "$calorie ${getString(R.string.str_kilocalorie)}"
        val sb = SpannableStringBuilder(sourceStr)
        val sizeSpan = AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt())
        // The span runs from the end of the number to the end of the string, so for 350 the space
        // and unit (from index 3 onward) are drawn at 14sp while the number keeps the view's own
        // size.
        sb.setSpan(sizeSpan, calorie.toString().length, sourceStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvAccumulateValue.text = sb
    }

}
