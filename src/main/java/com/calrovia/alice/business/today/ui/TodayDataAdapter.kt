/*
 * Binds each today-summary row to its health card, choosing the layout by the item type code
 * registered in init. convert sends a row with isNothing straight to the empty state; otherwise it
 * dispatches on the type to a refresh method. Each refresh method first checks that its data is
 * usable and calls refreshNothing to flip between the empty and filled view sets. It then fills
 * the value text, the date line and a chart or progress view. The chart methods build their data
 * sets after ChartUtils has applied the shared styling, and they use the adapter's context for
 * strings and drawables.
 */
package com.calrovia.alice.business.today.ui

import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.calrovia.alice.R
import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.business.base.chart.BarChartRoundRenderer
import com.calrovia.alice.business.base.chart.ChartUtils
import com.calrovia.alice.business.calorie.api.model.CaloriesDetailDTO
import com.calrovia.alice.business.heartrate.api.model.HRDailyDTO
import com.calrovia.alice.business.heartrate.api.model.HeartRateDTO
import com.calrovia.alice.business.sleep.api.model.SleepDetailDTO
import com.calrovia.alice.business.sport.api.model.SportRecordDTO
import com.calrovia.alice.business.sport.ui.SportTools
import com.calrovia.alice.business.today.api.model.TodayDataModel
import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.business.today.ui.StyleValueTools.boldText
import com.calrovia.alice.business.user.api.model.enums.TempUnit
import com.calrovia.alice.ui.widget.SectionProgressView
import com.calrovia.alice.utils.DateTimeUtils
import com.calrovia.alice.utils.ScreenUtils
import com.calrovia.alice.utils.UnitTools
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import kotlin.math.roundToInt

class TodayDataAdapter : BaseMultiItemQuickAdapter<TodayDataModel, BaseViewHolder>() {

    init {
        // Type 0 gets the empty layout; TodayItem entries with a null layoutId get no layout of
        // their own.
        addItemType(0, R.layout.today_item_empty)
        TodayItem.entries.forEach {
            val layoutId = it.layoutId
            if (layoutId != null) {
                addItemType(it.code, layoutId)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: TodayDataModel) {
        // isNothing wins over any data, so such a row shows the empty state whatever its type.
        if (item.isNothing) {
            refreshNothing(true, item.type, holder)
            return
        }
        // Types without a branch here keep the inflated layout with no data or visibility changes.
        when (item.type) {
            TodayItem.Calories -> refreshCalories(holder, item)
            TodayItem.Heartrate -> refreshHeartrate(holder, item)
            TodayItem.Sleep -> refreshSleep(holder, item)
            TodayItem.Temperature -> refreshTemperature(holder, item)
            TodayItem.Sport -> refreshSport(holder, item)
            TodayItem.BloodOxygen -> refreshBloodOxygen(holder, item)
            else -> {}
        }
    }

    fun refreshCalories(holder: BaseViewHolder, model: TodayDataModel) {
        // The card counts as empty unless at least one hourly value is positive, so a null list or
        // a list of all zeros shows the empty state.
        if ((model.data as? CaloriesDetailDTO)?.dayCaloriesInfo?.caloriesArray?.firstOrNull { it > 0f } != null) {
            refreshNothing(false, model.type, holder)

            val chart: BarChart = holder.getView(R.id.chart)
            val textValue: TextView = holder.getView(R.id.tv_value)

            // The total is rounded to a whole number, so 1234.6 shows as "1235"; boldText covers
            // the first value.length characters, which match the number only when the string puts
            // it first.
            val value = (model.data as CaloriesDetailDTO).dayCaloriesInfo!!.totalCalories!!.roundToInt().toString()
            refreshCaloriesChart(chart, (model.data as CaloriesDetailDTO).dayCaloriesInfo!!.caloriesArray)
            textValue.text = context.getString(R.string.value_calories, value).boldText(0, value.length)
            holder.setText(R.id.tv_date, textMeasureTime(model.measureTime))
        } else {
            refreshNothing(true, model.type, holder)
        }
    }

    fun refreshHeartrate(holder: BaseViewHolder, model: TodayDataModel) {
        // Takes the latest positive reading, so a list of [0, 72, 80, 0] shows "80"; a null or
        // all-zero list leaves validVal null and shows the empty state.
        val validVal =
            (model.data as? HeartRateDTO)?.dailyHeartRateInfo?.dailyHeartRateList?.lastOrNull { it > 0 }?.toString()

        if (validVal != null) {
            refreshNothing(false, model.type, holder)

            val chart: LineChart = holder.getView(R.id.chart)
            val textValue: TextView = holder.getView(R.id.tv_value)

            refreshHeartRateChart(chart, (model.data as HeartRateDTO).dailyHeartRateInfo!!)
            textValue.text = context.getString(R.string.value_heart_rate, validVal).boldText(0, validVal.length)
            holder.setText(R.id.tv_date, textMeasureTime(model.measureTime))
        } else {
            refreshNothing(true, model.type, holder)
        }
    }

    fun refreshSleep(holder: BaseViewHolder, model: TodayDataModel) {
        val chartData = (model.data as? SleepDetailDTO)?.sleepSegments

        if (!chartData.isNullOrEmpty()) {
            refreshNothing(false, model.type, holder)

            val chart: LineChart = holder.getView(R.id.chart)
            val textValue: TextView = holder.getView(R.id.tv_value)

            val sleepTimes = (model.data as SleepDetailDTO).sleepDuration.sleepBaseValue!!

            // Splits the total into hours and remaining minutes; an integer total of 450 gives 7
            // and 30.
            val hours = (sleepTimes / 60)
            val minutes = sleepTimes - (hours * 60)

            val spannableStringBuilder = SpannableStringBuilder()
            // A zero part is left out, so 45 shows only minutes, and a total of 0 leaves the value
            // text blank.
            if (hours > 0) {
                val textHour = context.getString(R.string.value_hour, hours.toString())
                spannableStringBuilder.append(textHour.boldText(0, hours.toString().length))//对指定段文字加粗显示
            }
            if (minutes > 0) {
                val textMinute = context.getString(R.string.value_min, minutes.toString())
                spannableStringBuilder.append(textMinute.boldText(0, minutes.toString().length))
            }
            textValue.text = SpannableString.valueOf(spannableStringBuilder)

            refreshSleepChart(chart, model.data as SleepDetailDTO)
            holder.setText(R.id.tv_date, textMeasureTime(model.measureTime))
        } else {
            refreshNothing(true, model.type, holder)
        }
    }

    fun refreshSport(holder: BaseViewHolder, model: TodayDataModel) {
        if (model.data != null) {
            refreshNothing(false, model.type, holder)

            val textValue: TextView = holder.getView(R.id.tv_value)

            // pareSportValue supplies both the full text and the numeric part; the length of the
            // numeric part sets how much is bolded.
            val value = SportTools.pareSportValue(context, model.data as SportRecordDTO)
            textValue.text = value.contentValue.boldText(0, value.dataValue.length)

            // The date line uses the record's own startTime rather than the row's measureTime,
            // followed by the exercise name when a type is present.
            holder.setText(R.id.tv_date, StringBuilder().apply {
                append(textMeasureTime((model.data as? SportRecordDTO)?.startTime))
                (model.data as? SportRecordDTO)?.exerciseType?.let {
                    append(" ")
                    append(context.getString(it.nameRes))
                }
            }.toString())
        } else {
            refreshNothing(true, model.type, holder)
        }
    }

    fun refreshBloodOxygen(holder: BaseViewHolder, model: TodayDataModel) {
        if (model.data != null) {
            refreshNothing(false, model.type, holder)

            val progress: SectionProgressView = holder.getView(R.id.progress)
            val textValue: TextView = holder.getView(R.id.tv_value)

            // The data is treated as a number: 97 shows as "97%". The progress bar truncates with
            // toInt, so 97.6 shows as "97.6%" with progress 97.
            val value = model.data.toString()
            textValue.text = "$value%".boldText(0, value.length)
            progress.setProgress((model.data as Number).toInt())
            holder.setText(R.id.tv_date, textMeasureTime(model.measureTime))
        } else {
            refreshNothing(true, model.type, holder)
        }
    }

    fun refreshTemperature(holder: BaseViewHolder, model: TodayDataModel) {
        if (model.data != null) {
            refreshNothing(false, model.type, holder)

            val progress: SectionProgressView = holder.getView(R.id.progress)
            val textValue: TextView = holder.getView(R.id.tv_value)

            // Rounds to one decimal place: 36.54 becomes 365.4, then 365, then 36.5.
            var temp = ((model.data as Number).toFloat() * 10).roundToInt() / 10f
            // runBlocking holds the thread running convert until the stored unit setting is read.
            val value = if (runBlocking { AccountStoreRepository.getUserUnit() }.temperature == TempUnit.Fahrenheit) {
                // The Fahrenheit value is not rounded again, and the bold length comes from this
                // converted number.
                temp = UnitTools.celsius2Fahrenheit(temp)
                "${temp}°F"
            } else {
                "${temp}°C"
            }
            textValue.text = value.boldText(0, temp.toString().length)
            // Progress always uses the original value times ten, so 36.5 gives 365 whichever unit
            // is displayed.
            progress.setProgress(((model.data as Number).toFloat() * 10).roundToInt())
            holder.setText(R.id.tv_date, textMeasureTime(model.measureTime))
        } else {
            refreshNothing(true, model.type, holder)
        }
    }

    /**
     * Returns an empty string for null, the "today" label for a time on the current day, and
     * otherwise the date formatted with the pattern from resources.
     */
    fun textMeasureTime(measureTime: Long?): String {
        if (measureTime == null) {
            return ""
        }
        return if (DateTimeUtils.isSameDay(measureTime, System.currentTimeMillis())) {
            context.getString(R.string.tab_today)
        } else {
            DateTime(measureTime).toString(context.getString(R.string.date_format_measure_mmdd))
        }
    }

    /**
     * Draws one bar per list index on an x axis fixed to 0 through 23, with rounded bar ends from
     * BarChartRoundRenderer.
     */
    fun refreshCaloriesChart(chart: BarChart, chartData: List<Float>) {
        ChartUtils.styleSimpleChart(chart)

        val barChartRoundRenderer = BarChartRoundRenderer(
            chart, chart.animator, chart.viewPortHandler, true, ScreenUtils.dp2px(10f)
        )
        chart.renderer = barChartRoundRenderer
        val xAxis = chart.xAxis
        xAxis.mAxisMinimum = 0f
        xAxis.mAxisMaximum = 23f

        // Empty hours are drawn with a small placeholder bar height
        val max = (if (chartData.max() <= 0f) 100f else chartData.max()) * (60f / 996f)

        val lineData = BarData()

        val validArray = mutableListOf<BarEntry>()
        val invalidArray = mutableListOf<BarEntry>()
        // Empty hours go into the grey set at the placeholder height, and positive hours are
        // raised to at least that height. A peak of 996 gives a floor of 60, so a value of 20
        // draws at 60; with no positive peak the floor is about 6.02.
        chartData.forEachIndexed { index, y ->
            if (y <= 0) {
                invalidArray.add(BarEntry(index.toFloat(), max))
            } else {
                validArray.add(BarEntry(index.toFloat(), y.coerceAtLeast(max)))
            }
        }

        val invalidSet = BarDataSet(invalidArray, "1")
        invalidSet.setDrawValues(false)
        invalidSet.color = Color.parseColor("#1A6B6B6B")

        val validSet = BarDataSet(validArray, "2")
        validSet.setDrawValues(false)
        validSet.setGradientColor(Color.parseColor("#EF7A64"), Color.parseColor("#FFB74D"))

        // The grey set is added first, so the placeholder bars sit in the first data set and the
        // real ones in the second.
        lineData.addDataSet(invalidSet)
        lineData.addDataSet(validSet)

        // Bars take 0.7 of each hour slot, which leaves gaps between neighbours.
        lineData.barWidth = 0.7f
        chart.data = lineData

        chart.invalidate()
    }

    fun refreshHeartRateChart(chart: LineChart, dto: HRDailyDTO) {
        ChartUtils.styleSimpleChart(chart)
        val data = LineData()

        val data_day = dto.dailyHeartRateList
        // These index bounds decide the x range. The caller only gets here when a positive reading
        // exists, so neither is -1.
        val firstIndex = dto.dailyHeartRateList.indexOfFirst { it > 0 }
        val lastIndex = dto.dailyHeartRateList.indexOfLast { it > 0 }

        // Each entry list returned becomes its own styled data set.
        val lineArray = ChartUtils.buildHREntries(chart, data_day)

        for (array in lineArray) {
            data.addDataSet(styleHRArray(array))
        }

        val yLeft = chart.axisLeft
        // Pads the y range by 10 on each side of the plotted values, so the line never touches the
        // chart edges.
        yLeft.setAxisMinimum(data.yMin - 10f)
        yLeft.setAxisMaximum(data.yMax + 10f)

        // A single reading would give a zero-width x range, so the range is widened by one slot on
        // each side: index 5 becomes 4 to 6.
        if (firstIndex == lastIndex) {
            chart.xAxis.mAxisMinimum = firstIndex - 1f
            chart.xAxis.mAxisMaximum = lastIndex + 1f
        } else {
            chart.xAxis.mAxisMinimum = firstIndex.toFloat()
            chart.xAxis.mAxisMaximum = lastIndex.toFloat()
        }
        chart.data = data
    }

    fun refreshSleepChart(chart: LineChart, dto: SleepDetailDTO) {
        ChartUtils.styleSimpleChart(chart)
        chart.background
        // The sleep rendering is delegated to ChartUtils, which receives the duration from
        // calSleepDuration and a false flag.
        ChartUtils.refreshSleepChart(context, chart, dto, dto.calSleepDuration(), false)
    }

    /**
     * When it is true, the tips, empty icon and empty background are shown and the value, date,
     * chart and progress views are hidden; false reverses this. Only the Sport card changes
     * height: 189.5dp when empty and 120dp with data.
     */
    fun refreshNothing(it: Boolean, type: TodayItem?, holder: BaseViewHolder) {
        if (type == TodayItem.Sport) {
            val layoutParams = holder.getView<ConstraintLayout>(R.id.parent).layoutParams
            if (it) {
                layoutParams.height = ScreenUtils.dp2px(189.5f).roundToInt()
            } else {
                layoutParams.height = ScreenUtils.dp2px(120f).roundToInt()
            }
        }

        holder.setVisible(R.id.tv_value, !it)
        holder.setVisible(R.id.tv_tips, it)
        holder.setVisible(R.id.iv_empty, it)
        holder.setVisible(R.id.empty_bg, it)
        holder.setVisible(R.id.tv_date, !it)
        holder.setVisible(R.id.tv_value, !it)

        // getViewOrNull is used because only some layouts contain a chart or a progress view.
        holder.getViewOrNull<View>(R.id.chart)?.visibility = if (it) View.GONE else View.VISIBLE
        holder.getViewOrNull<View>(R.id.progress)?.visibility = if (it) View.GONE else View.VISIBLE
    }

    /**
     * A set with a single entry cannot draw a line, so it is shown as a small solid dot. Longer
     * sets become a smoothed cubic line filled underneath.
     */
    fun styleHRArray(array: List<Entry>): LineDataSet {
        val set = LineDataSet(array, "")

        val color = Color.parseColor("#EF7A64")
        set.setDrawValues(false)

        if (array.size == 1) {
            set.circleRadius = 1f
            set.setDrawCircles(true)
            set.setDrawCircleHole(false)
            set.setCircleColor(color)
        } else {
            set.setDrawCircles(false)
            set.setDrawCircleHole(false)
            set.mode = LineDataSet.Mode.CUBIC_BEZIER

            set.color = color
            set.lineWidth = 0.8f

            set.setDrawFilled(true)
            set.fillDrawable = ContextCompat.getDrawable(context, R.drawable.hr_filled)
            // Returning 0 makes the fill run down to y = 0, which lies below the axis minimum, so
            // the gradient fills to the bottom of the plot.
            set.fillFormatter = IFillFormatter { _, _ -> 0f }
        }
        return set
    }
}
