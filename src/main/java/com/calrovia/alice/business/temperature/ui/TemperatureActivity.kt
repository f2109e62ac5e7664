/*
 * Shows body temperature for a chosen day or week as a stacked bar chart, with a range header, the
 * latest reading and a list of high readings. onTimeChange is called from onCreate and from the
 * base class. It sets the x-axis mode, shows loading and asks the view model for day or week data.
 * The observed result first fills chartArray one slot per hour or weekday, and then drives the
 * text views and the chart rebuild in changeDay. Selecting a bar maps its x value back into
 * chartArray to show that slot. Temperatures stay in Celsius throughout and are converted only for
 * display, by genTempText.
 */
package com.calrovia.alice.business.temperature.ui

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import androidx.activity.viewModels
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
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.base.BaseMeasureActivity
import com.calrovia.alice.business.base.HtmlJumper
import com.calrovia.alice.business.base.chart.ChartUtils
import com.calrovia.alice.business.base.chart.StageRoundRenderer
import com.calrovia.alice.business.device.enums.ProductModel
import com.calrovia.alice.business.device.ui.setting.DeviceSettingActivity
import com.calrovia.alice.business.device.ui.setting.health.TempSettingFragment
import com.calrovia.alice.business.sport.ui.SportTools
import com.calrovia.alice.business.temperature.api.model.TempChartDTO
import com.calrovia.alice.business.temperature.api.model.TempHighDTO
import com.calrovia.alice.business.temperature.api.model.TemperatureDTO
import com.calrovia.alice.business.temperature.ui.adapter.HighTempAdapter
import com.calrovia.alice.business.temperature.viewmodel.TemperatureViewModel
import com.calrovia.alice.business.user.api.model.enums.TempUnit
import com.calrovia.alice.databinding.ActivityTemperatureBinding
import com.calrovia.alice.ui.widget.divider.HorizontalDividerItemDecoration
import com.calrovia.alice.utils.LogUtils
import com.calrovia.alice.utils.ScreenUtils
import com.calrovia.alice.utils.UnitTools
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import kotlin.math.roundToInt

class TemperatureActivity : BaseMeasureActivity() {
    val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityTemperatureBinding.inflate(layoutInflater) }
    override fun viewBinding(): ViewBinding {
        return binding
    }

    val vm by viewModels<TemperatureViewModel>()
    private val dayLabel by lazy { resources.getStringArray(R.array.week_day) }
    /**
     * Read through runBlocking, so the first access blocks the calling thread until the repository
     * answers. The adapter field below reads it while the activity is being constructed.
     */
    val userUnit by lazy { runBlocking { AccountStoreRepository.getUserUnit() }.temperature }
    /**
     * Celsius limits for the low, normal and high bands. They drive the legend, the bar segments
     * in getBarEntry and the 0.1 widening in changeDay.
     */
    private val lowTemp = 35.0f
    private val highTemp = 37.2f


    private var mTemperatureDTO: TemperatureDTO? = null
    /**
     * Holds 24 hourly slots for a day or 7 weekday slots for a week. A bar's x value is used as
     * the index into it.
     */
    private val chartArray = mutableListOf<TempChartDTO>()
    private val adapter = HighTempAdapter(userUnit, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.title_temp)
        initUI()
        subscribe()
        // Loads the initial period. Later period changes arrive through the override below.
        onTimeChange(isToday(), currentTime)
    }

    private fun initUI() {
        binding.tvTempSetting.visibility = View.GONE
        // The temperature-setting entry is only shown for the Band8 model.
        if (deviceEntity?.model == ProductModel.Band8.mode) {
            binding.tvTempSetting.visibility = View.VISIBLE
        }
        binding.tvAllTemp.setOnClickListener { TemperatureListActivity.start(this) }
        binding.tvTempSetting.setOnClickListener {
            checkConnected {

                // The settings screen opens only when checkConnected reports a connected device.
                if (!it) return@checkConnected

                DeviceSettingActivity.start(
                    this,
                    deviceEntity!!,
                    TempSettingFragment::class.java
                )
            }
        }
        binding.tvTempAbout.setOnClickListener {
            HtmlJumper.jumpUrl(
                this,
                "https://cdn.help-center.example/helpcenter_test/#/pages/helpCenter/temperature/index"
            )
        }
        binding.lyHighTemp.xtvTips.setOnClickListener {
            TemperatureListActivity.start(this)
        }
        // The legend is built from the same thresholds as the bars, so changing lowTemp or
        // highTemp keeps the two in step.
        binding.lyLegend.tvLow.text = "<${genTempText(lowTemp, true)}"
        binding.lyLegend.tvNormal.text =
            "${genTempText(lowTemp, true)}-${genTempText(highTemp, true)}"
        binding.lyLegend.tvHigh.text = "≥${genTempText(highTemp, true)}"

        binding.chart.apply {
            styleBarChart(this)
        }.axisLeft.apply {
            // Default Celsius bounds before any data arrives. changeDay replaces them from the
            // fetched low and high.
            axisMinimum = 34.0f
            axisMaximum = 38.0f
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return genTempText(value, false)
                }
            }
        }

    }

    /**
     * 按天按周切换x轴标签
     */
    private fun changeTag(todata: Boolean) {
        // Together with axisMinimum -0.5 from styleBarChart, 23.5 gives 24 slots centred on the
        // whole hours 0 to 23, and 6.5 gives 7 day slots. With labelCount 14, labels also fall on
        // half steps, which the formatter leaves blank.
        if (todata) {
            binding.chart.xAxis.apply {
                axisMaximum = 23.5f
                labelCount = 24
            }
        } else {
            binding.chart.xAxis.apply {
                axisMaximum = 6.5f
                labelCount = 14
            }
        }
    }


    private fun subscribe() {
        vm.tempRes.observe(this) {
            hideLoading()
            mTemperatureDTO = it
            // Must run first, because changeDay and showValue both read chartArray.
            refreshIndex(mTemperatureDTO?.chartData)
            refreshRange(mTemperatureDTO?.lowTemp, mTemperatureDTO?.highTemp)
            refreshLast(mTemperatureDTO?.latestValue, mTemperatureDTO?.latestTime)
            refreshChart(mTemperatureDTO?.chartData)
            refreshHeightTemp(mTemperatureDTO?.highData)
            // Builds the chart after refreshChart has cleared the highlight and any old data.
            changeDay()
        }
    }

    override fun onTimeChange(isToday: Boolean, time: Long) {
        super.onTimeChange(isToday, time)
        changeTag(isToday)
        // Resets the header to the default title, because no bar is selected for the new period.
        refreshTitleRange(null, null)
        showLoading()
        // The result comes back through tempRes in subscribe, which hides the loading indicator.
        if (isToday) vm.queryDay(time) else vm.queryWeek(time)
    }

    /**
     * 刷新标题内容
     */
    fun refreshTitleRange(startTime: Long?, endTime: Long?) {
        if (startTime == null || endTime == null) {
            binding.titleRange.text = getString(R.string.str_temp_range)
            return
        }
        // A day slot shows a clock range such as 14:00-15:00. A week slot shows only the start
        // date, in the measure date format.
        val range = if (isToday()) {
            DateTime(startTime).toString("HH:mm") + "-" + DateTime(endTime).toString("HH:mm")
        } else {
            DateTime(startTime).toString(getString(R.string.date_format_measure_mmdd))
        }
        binding.titleRange.text = range
    }

    /**
     * 顶部范围
     */
    fun refreshRange(low: Float?, high: Float?) {
        if (low == null || high == null) {
            binding.tvRange.text = "- -"
            return
        }
        val spannableStringBuilder = SpannableStringBuilder()

        // Low and high are each rendered with a small unit, giving text like "36.1°-37.0°".
        spannableStringBuilder.append(
            SportTools.smallUnit(
                genTempText(low, false),
                getUnitText()
            )
        )
        spannableStringBuilder.append(
            SportTools.smallUnit(
                "-${genTempText(high, false)}", getUnitText()
            )
        )
        binding.tvRange.text = spannableStringBuilder
    }

    /**
     * 整理最大、最小值为数组
     */
    fun refreshIndex(list: List<TempChartDTO>?) {
        chartArray.clear()
        // Every slot is reset to an empty TempChartDTO, so periods without data stay blank and a
        // shorter list from the server never leaves stale slots.
        val size = if (isToday()) 24 else 7
        chartArray.addAll(List(size) { TempChartDTO() })
        list?.forEach {
            //转换时间，存储到对应位置
            //如果是当日则按小时保存，如果是当周按天
            var i: Int = if (isToday()) {//0-23
                // For a day, an item starting at 14:20 lands in slot 14.
                DateTime(it.startTime).hourOfDay
            } else {
                // Joda's dayOfWeek runs from Monday as 1 to Sunday as 7, so Monday maps to slot 0
                // and Sunday to 6. Two items in the same slot overwrite each other, and the last
                // one wins.
                DateTime(it.startTime).dayOfWeek - 1
            }
            chartArray[i] = it
        }
    }

    /**
     * 刷新最近测量
     */
    fun refreshLast(temp: Float?, time: Long?) {
        if (temp == null || time == null) {
            // With no reading, the label gets an empty time and the value shows a placeholder
            // followed by the unit.
            binding.tvNewValueTime.text = getString(R.string.temp_last_value, "")
            binding.tvNewValue.text = "- -" + getUnitText()
            return
        }
        binding.tvNewValueTime.text =
            getString(R.string.temp_last_value, " " + DateTime(time).toString("HH:mm"))
        binding.tvNewValue.text = SportTools.smallUnit(genTempText(temp, false), getUnitText())

    }

    /**
     * 根据数据类型根据温度单位返回不同的温度
     * @param temp 摄氏度温度 保留一位小数
     * @param hasUnit 是否拼接单位
     */
    fun genTempText(temp: Float, hasUnit: Boolean): String {
        var str: String
        if (userUnit == TempUnit.Fahrenheit) {
            // Rounds to one decimal by scaling by 10. For example, 36.84 becomes 368.4, which
            // rounds to 368 and gives 36.8.
            str = ((UnitTools.celsius2Fahrenheit(temp) * 10).roundToInt() / 10.0f).toString()
            if (hasUnit) str += getString(R.string.unit_fahrenheit)
        } else {
            str = ((temp * 10).roundToInt() / 10.0f).toString()
            if (hasUnit) str += getString(R.string.unit_centigrade)
        }
        return str
    }

    /**
     * 获取温度单位
     */
    fun getUnitText(): String {
        return if (userUnit == TempUnit.Fahrenheit) {
            getString(R.string.unit_fahrenheit)
        } else {
            getString(R.string.unit_centigrade)
        }
    }

    /**
     * 刷新图表
     */
    private fun refreshChart(tempArray: List<TempChartDTO>?) {
        binding.chart.highlightValue(null)
        // Only clears the chart when there is no data. A non-empty list is drawn later by
        // changeDay.
        if (tempArray.isNullOrEmpty()) {//没有数据应显示空白
            binding.chart.data = BarData(mutableListOf())
        }

    }


    private fun styleBarChart(chart: BarChart) {
        ChartUtils.styleChart(this, chart)
        // The last two arguments are passed to the renderer: true and a 15dp size.
        chart.renderer = StageRoundRenderer(
            chart,
            chart.getAnimator(),
            chart.getViewPortHandler(),
            true,
            ScreenUtils.dp2px(15f)
        )
        chart.isHighlightFullBarEnabled = true

        chart.xAxis.apply {
            axisMinimum = -0.5f
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    // In day mode, only hours 0, 12 and 23 get labels. Both ends read "00:00",
                    // marking the start and end of the day.
                    if (isToday()) when (value.toInt()) {
                        0, 23 -> return "00:00"
                        12 -> return "12:00"
                        else -> return ""
                    }
                    // In week mode, a value such as 3.0 gets dayLabel[3] because its text contains
                    // ".0". Half steps such as 3.5 get an empty label.
                    return if (value.toInt() >= 0 && value.toInt() < dayLabel.size && value.toString()
                            .contains(".0")
                    ) {
                        dayLabel[value.toInt()]
                    } else {
                        ""
                    }
                }
            }
        }

        chart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight) {
                LogUtils.d("onValueSelected $e")
                // A null entry from onNothingSelected takes showValue back to the period's overall
                // range.
                showValue(e)
            }

            override fun onNothingSelected() {
                showValue(null)
            }
        })

    }

    /**
     * 更新高温记录内容
     */
    fun refreshHeightTemp(list: List<TempHighDTO>?) {
        // The high-temperature card is hidden when the list is null or empty.
        binding.lyHighTemp.clLayout.visibility =
            if (list != null && list.size > 0) View.VISIBLE else View.GONE
        binding.lyHighTemp.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@TemperatureActivity)
            // This runs on every result, so the divider is added only when the list has none,
            // which stops dividers from stacking up.
            if (itemDecorationCount == 0) addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this@TemperatureActivity)
                    .drawable(R.drawable.divider_center)
                    .size(ScreenUtils.dp2px(0.5f).roundToInt())
                    .build()
            )
        }.adapter = adapter
        adapter.setList(list)
    }

    /**
     * 展示相应位置值
     */
    private fun showValue(e: Entry?) {
        if (e == null) {
            refreshTitleRange(null, null)
            refreshRange(mTemperatureDTO?.lowTemp, mTemperatureDTO?.highTemp)
            return
        }
        // Rounding the bar's x recovers its slot. For example, an entry at x 5.0 reads
        // chartArray[5].
        val it = chartArray[e.x.roundToInt()]
        refreshRange(it.minTemp, it.maxTemp)
        refreshTitleRange(it.startTime, it.endTime)
    }

    fun changeDay() {
        val chart = binding.chart
        val axisLeft = chart.axisLeft
        //过滤全局的
        val low = if (mTemperatureDTO?.lowTemp != null && mTemperatureDTO?.lowTemp!! > 0f) {
            if (mTemperatureDTO?.lowTemp!!.toInt() % 2 == 0) {
                mTemperatureDTO?.lowTemp!!.toInt() - 2f
            } else {
                mTemperatureDTO?.lowTemp!!.toInt() - 1f
            }
        } else {
            34f
        }

        val high = if (mTemperatureDTO?.highTemp != null && mTemperatureDTO?.highTemp!! > 0) {
            //必须是偶数
            if (mTemperatureDTO?.highTemp!!.toInt() % 2 == 0) {
                mTemperatureDTO?.highTemp!!.toInt() + 2f
            } else {
                mTemperatureDTO?.highTemp!!.toInt() + 1f
            }
        } else {
            38f
        }

        axisLeft.axisMaximum = high
        axisLeft.axisMinimum = low

        val entries: MutableList<BarEntry> = ArrayList()

        chartArray.forEachIndexed { index, it ->
            //超出正常范围的值向外扩展0.1
            var minT = if (it.minTemp < lowTemp) it.minTemp - 0.1f else it.minTemp
            var maxT = if (it.maxTemp >= highTemp) it.maxTemp + 0.1f else it.maxTemp
            // Slots with a non-positive minimum get no entry, so no bar is drawn at that x.
            if (minT > 0) {
                //如果减重复了，强制转换为高一些
                if (minT == maxT) {
                    // Equal minimum and maximum would give a zero-height bar, so the top is raised
                    // by 0.1.
                    maxT += 0.1f
                }
                getBarEntry(index, minT, maxT, entries)
            }
        }
        //浅蓝色 0094EE
        //深蓝色 00C6A9
        //红色   FF7A64
        val set = BarDataSet(entries, "")
        // The colors match the four stack values from getBarEntry in order: a transparent base up
        // to the minimum, then the low, normal and high segments.
        set.colors = mutableListOf<Int>().apply {
            add(Color.TRANSPARENT)
            add(Color.parseColor("#0094EE"))
            add(Color.parseColor("#00C6A9"))
            add(Color.parseColor("#FF7A64"))
        }
        set.setDrawValues(false)

        set.isHighlightEnabled = true
        // Highlighting stays enabled so that selection events still reach showValue, but it draws
        // nothing visible.
        set.highLightColor = Color.TRANSPARENT
        set.highLightAlpha = 0
        val dataSets = BarData(set)
        dataSets.setDrawValues(false)
        // Narrower bars in week mode, where there are 7 slots instead of 24.
        dataSets.barWidth = if (isToday()) {
            0.58F
        } else {
            0.38F
        }
        chart.data = dataSets
        chart.invalidate()

    }

    /**
     * Builds one stacked entry whose four values add up to maxHR. The first value lifts the bar to
     * minHR and the rest split the span by band. For example, with a minimum of 34.8 and a maximum
     * of 37.5, the branch below lowTemp that also reaches highTemp gives [34.8, 0.2, 2.2, 0.3].
     */
    fun getBarEntry(
        i: Int,
        minHR: Float,
        maxHR: Float,
        entries: MutableList<BarEntry>
    ) {
        if (minHR < lowTemp) {
            if (maxHR < lowTemp) {
                //范围全部在低于的范围
                entries.add(BarEntry(i.toFloat(), floatArrayOf(minHR, maxHR - minHR, 0f, 0f)))
            } else if (maxHR < highTemp) {
                //范围在低于 和 正常范围
                entries.add(
                    BarEntry(
                        i.toFloat(),
                        floatArrayOf(minHR, lowTemp - minHR, maxHR - lowTemp, 0f)
                    )
                )
            } else {
                //范围在 低于、正常、高于
                entries.add(
                    BarEntry(
                        i.toFloat(),
                        floatArrayOf(minHR, lowTemp - minHR, highTemp - lowTemp, maxHR - highTemp)
                    )
                )
            }
        }
        else if (minHR < highTemp) {
            // For example, with a minimum of 36.0 and a maximum of 37.4, the else branch gives
            // [36.0, 0, 1.2, 0.2].
            if (maxHR < highTemp) {
                //范围在正常
                entries.add(BarEntry(i.toFloat(), floatArrayOf(minHR, 0f, maxHR - minHR, 0f)))
            } else {
                //范围在正常和 highTemp
                entries.add(
                    BarEntry(
                        i.toFloat(),
                        floatArrayOf(minHR, 0f, highTemp - minHR, maxHR - highTemp)
                    )
                )
            }
        }
        //最大值最小值都大于 highTemp
        else {
            // Both ends are at or above highTemp, so the whole span falls in the high segment.
            entries.add(BarEntry(i.toFloat(), floatArrayOf(minHR, 0f, 0f, maxHR - minHR)))
        }
    }
}
