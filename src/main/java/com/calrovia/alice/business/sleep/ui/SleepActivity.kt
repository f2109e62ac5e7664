/*
 * Shows a sleep detail screen with a day mode and a week mode. onCreate builds the views,
 * subscribes to SleepViewModel LiveData and then calls onTimeChange, which starts either the day
 * query or the week query. Observers store the results in dayResult or weekResult and call
 * refreshDayUI or refreshWeekUI. In day mode one date can hold several sleep records: sleepIndex
 * selects currentSleep, and plusDay steps through those records before it lets the base class
 * change the date. Chart taps go to showDayValue or showWeekValue, which swap the summary area to
 * the selected segment or day.
 */
package com.calrovia.alice.business.sleep.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.allViews
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.MPPointF
import com.calrovia.alice.R
import com.calrovia.alice.business.base.BaseMeasureActivity
import com.calrovia.alice.business.base.HtmlJumper
import com.calrovia.alice.business.base.SleepTools
import com.calrovia.alice.business.base.chart.BarChartRoundRenderer
import com.calrovia.alice.business.base.chart.ChartUtils
import com.calrovia.alice.business.base.chart.SleepMarkerLine
import com.calrovia.alice.business.sleep.api.model.SleepDayData
import com.calrovia.alice.business.sleep.api.model.SleepDetailDTO
import com.calrovia.alice.business.sleep.api.model.SleepWeekDTO
import com.calrovia.alice.business.sleep.viewmodel.SleepViewModel
import com.calrovia.alice.business.today.VerticalCenterSpan
import com.calrovia.alice.business.user.ui.sport.SleepGoalsActivity
import com.calrovia.alice.databinding.SleepActivityBinding
import com.calrovia.alice.databinding.SleepDayViewBinding
import com.calrovia.alice.databinding.SleepWeekViewBinding
import com.calrovia.alice.sdk.setting.enums.WeekDay
import com.calrovia.alice.ui.widget.divider.HorizontalDividerItemDecoration
import com.calrovia.alice.ui.widget.divider.VerticalDividerItemDecoration
import com.calrovia.alice.upload.enums.SleepStatus
import com.calrovia.alice.utils.DateTimeUtils
import com.calrovia.alice.utils.LogUtils
import com.calrovia.alice.utils.ScreenUtils
import org.joda.time.DateTime
import kotlin.math.roundToInt

/**
 * @Description:    睡眠详情
 */
class SleepActivity : BaseMeasureActivity() {

    /**
     * Returns the same lazily inflated binding that the rest of the class uses, so the layout is
     * inflated only once.
     */
    override fun viewBinding(): ViewBinding = binding
    /**
     * LazyThreadSafetyMode.NONE skips synchronization, so this must first be read on the main
     * thread, as the activity lifecycle calls do.
     */
    val binding: SleepActivityBinding by lazy(LazyThreadSafetyMode.NONE) {
        SleepActivityBinding.inflate(
            layoutInflater
        )
    }
    /**
     * Gives another name to the included day layout: dayView and binding.lyDay are the same views.
     */
    val dayView: SleepDayViewBinding by lazy(LazyThreadSafetyMode.NONE) {
        binding.lyDay
    }
    /**
     * Gives another name to the included week layout: weekView and binding.lyWeek are the same
     * views.
     */
    val weekView: SleepWeekViewBinding by lazy(LazyThreadSafetyMode.NONE) {
        binding.lyWeek
    }

    val vmSleep: SleepViewModel by viewModels()

    /**
     * Observers follow the activity lifecycle. The error, day and week observers all hide the
     * loading indicator that onTimeChange showed.
     */
    private fun subscribe() {
        vmSleep.netError.observe(this) {
            hideLoading()
            showNeError(it)
        }
        vmSleep.dayResult.observe(this) {
            hideLoading()
            dayResult = it
            // Starts at the last record of the date, so with two records sleepIndex becomes 1 and
            // the second record is shown. A null or empty list leaves currentSleep null, and
            // refreshDayUI then shows the empty layout.
            sleepIndex = dayResult?.lastIndex ?: 0
            currentSleep = dayResult?.lastOrNull()
            refreshDayUI()
        }
        // Extra data can arrive after the main day result, so only the extra list and the score
        // row are rebuilt; the chart is not redrawn.
        vmSleep.dayExtraResult.observe(this) {
            refreshDayAdapter()
            refreshScore()
        }
        vmSleep.weekResult.observe(this) {
            hideLoading()
            weekResult = it
            refreshWeekUI()
        }
        // Clears loadPreview on every emission, so the previous-day fallback runs at most once
        // until changeTag(true) turns it on again.
        vmSleep.loadPreview.observe(this) {
            loadPreview = false
            // Only when the view model asks for it and the screen is still in day mode, the date
            // one day before the current one is loaded.
            if (it && isToday()) {
                //加载前一天的睡眠数据
                onTimeChange(true, DateTime(getCurrentTime()).plusDays(-1).millis)
            }
        }
    }

    /* day sleep */
    private val sleepExtraAdapter = SleepExtraAdapter()

    /* week sleep */
    private val weekRationAdapter = SleepWeekRationAdapter()
    /**
     * A single adapter serves the status legends in both the empty layout and the day layout, so
     * one setList call updates both lists.
     */
    private val statusAdapter = SleepStatusAdapter()

    /**
     * The sleep record on display, taken from dayResult at sleepIndex. When it is null the day
     * layout counts as empty.
     */
    private var currentSleep: SleepDetailDTO? = null
    /**
     * All sleep records of the selected date, in the order the view model delivered them.
     */
    private var dayResult: List<SleepDetailDTO>? = null
    /**
     * Week summary used by refreshWeekUI, refreshWeekChart and showWeekValue.
     */
    private var weekResult: SleepWeekDTO? = null

    /** 当前展示睡眠的大类索引 */
    private var sleepIndex: Int = 0

    /** 是否允许预加载前一天的睡眠数据 */
    private var loadPreview: Boolean = true

    /**
     * initUI runs before subscribe, so adapters, charts and listeners are attached before any
     * observer can render. The first query then asks for the start of the current day.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.title_sleep)
        initUI()
        subscribe()
        onTimeChange(isToday(), DateTimeUtils.startOfDay(getCurrentTime()))
    }

    /**
     * isToday() is read before super.onTimeChange runs. A difference from the requested flag means
     * the user switched between day and week mode, and changeTag clears the cached results first.
     */
    override fun onTimeChange(isToday: Boolean, time: Long) {
        if (isToday() != isToday) {
            changeTag(isToday)
        }
        super.onTimeChange(isToday, time)
        showLoading()
        // The flag picks the query: true starts the day query and passes along whether a
        // previous-day preload is allowed; false starts the week query.
        if (isToday) {
            //日
            vmSleep.querySleepDay(time, loadPreview)
        } else {
            //周
            vmSleep.querySleepWeek(time)
        }
    }

    /**
     * Steps between records of the same date first. For example, with two records and sleepIndex
     * 1, plusDay(-1) gives index 0, which is in range, so the first record is shown without a new
     * query. A second plusDay(-1) gives -1, which is out of range, so the index is reset to 0 and
     * the base class moves the date. In week mode the call always goes to the base class.
     */
    override fun plusDay(day: Int) {
        sleepIndex += day
        if (isToday() && dayResult?.indices?.contains(sleepIndex) == true) {
            currentSleep = dayResult?.get(sleepIndex)
            refreshDayUI()
        } else {
            sleepIndex = 0
            super.plusDay(day)
        }
    }

    /**
     * Clears every cached result so data from the other mode is never rendered. The tips text
     * shows only in week mode, and re-entering day mode allows the previous-day preload again.
     */
    private fun changeTag(isToday: Boolean) {
        sleepIndex = 0
        currentSleep = null
        dayResult = null
        weekResult = null
        binding.tvSleepTips.isVisible = isToday.not()
        dayView.tvTime.isVisible = false
        if (isToday) {
            loadPreview = true
        }
    }

    /**
     * Hides the week layout, then shows either the empty layout or the day layout. The shared
     * status legend lists every SleepStatus when there is no record, and otherwise only the
     * statuses that occur in the record's segments, in both cases sorted by descending ordinal.
     */
    fun refreshDayUI() {
        binding.lyWeek.root.isVisible = false
        if (currentSleep == null) {
            binding.lyDayEmpty.root.isVisible = true
            binding.lyDay.root.isVisible = false
            statusAdapter.setList(SleepStatus.entries.toMutableList()
                .sortedByDescending { sleepStatus -> sleepStatus.ordinal })
        } else {
            binding.lyDayEmpty.root.isVisible = false
            binding.lyDay.root.isVisible = true
            statusAdapter.setList(
                ArrayList<SleepStatus>().apply {
                    for (entry in ChartUtils.parseSleepY(currentSleep!!.sleepSegments).entries) {
                        this.add(entry.key)
                    }
                }.sortedByDescending { sleepStatus ->
                    sleepStatus.ordinal
                })
        }
        // The empty case ends here, after the legend has been filled.
        if (currentSleep == null) {
            return
        }
        // The title reads "today" when the selected time falls on the current calendar day, and is
        // a formatted date otherwise.
        var sleepDate = if (DateTimeUtils.isSameDay(getCurrentTime(), System.currentTimeMillis())) {
            getString(R.string.tab_today)
        } else {
            DateTime(getCurrentTime()).toString(getString(R.string.date_format_measure_mmdd))
        }
        // A night or day suffix is added only when the date has more than one record, so a single
        // record shows the plain date.
        if ((dayResult?.size ?: 0) > 1) {
            if (currentSleep!!.isNightSleep == true) {
                sleepDate += " " + getString(R.string.str_sleep_night)
                tvDate?.text = sleepDate
            } else {
                sleepDate += " " + getString(R.string.str_sleep_day)
                tvDate?.text = sleepDate
            }
        } else {
            tvDate?.text = sleepDate
        }
        refreshDayAdapter()
        // The chart is 130 dp tall when every status occurs and loses 30 dp for each missing
        // status. For example, two missing statuses give 130 - 60 = 70 dp.
        val map = ChartUtils.parseSleepY(currentSleep!!.sleepSegments)
        if (map.size != SleepStatus.entries.size) {
            val height =
                130 - (SleepStatus.entries.size - map.size) * 30
            binding.lyDay.dayChart.layoutParams.height = ScreenUtils.dp2px(height.toFloat()).roundToInt()
        } else {
            binding.lyDay.dayChart.layoutParams.height = ScreenUtils.dp2px(130f).roundToInt()
        }
        // Draws the record's segments. The duration from calSleepDuration is passed together with
        // the record.
        ChartUtils.refreshSleepChart(
            this,
            dayView.dayChart,
            currentSleep!!,
            currentSleep!!.calSleepDuration(),
            true
        )
        // Clears any old highlight and resets the summary to the total duration, because the
        // previous selection belonged to other data.
        dayView.dayChart.highlightValue(null)
        showDayValue(null)

        // With a null or blank tag, the fall-asleep line uses the tagless string with only HH:mm;
        // otherwise the tag is added as a second argument. Both branches read fallSleep as
        // non-null.
        dayView.tvStart.text = if (currentSleep?.fallSleep?.sleepBaseTag.isNullOrBlank()) {
            getString(
                R.string.value_fall_sleep_empty,
                DateTime(currentSleep!!.fallSleep!!.sleepBaseValue).toString("HH:mm")
            )
        } else {
            getString(
                R.string.value_fall_sleep,
                DateTime(currentSleep!!.fallSleep!!.sleepBaseValue).toString("HH:mm"),
                currentSleep!!.fallSleep!!.sleepBaseTag
            )
        }
        // The wake-up line follows the same rule as the fall-asleep line, using wakeUp.
        dayView.tvEnd.text = if (currentSleep?.wakeUp?.sleepBaseTag.isNullOrBlank()) {
            getString(
                R.string.value_wakeup_empty,
                DateTime(currentSleep!!.wakeUp!!.sleepBaseValue).toString("HH:mm")
            )
        } else {
            getString(
                R.string.value_wakeup,
                DateTime(currentSleep!!.wakeUp!!.sleepBaseValue).toString("HH:mm"),
                currentSleep!!.wakeUp!!.sleepBaseTag
            )
        }
        refreshScore()
    }

    /**
     * Shows the score row only for night sleep and hides it for other records. The morning pulse
     * decides the layout: without a pulse the divider and pulse block are hidden and the score is
     * centered; with a pulse both are shown and the score aligns to the start.
     */
    fun refreshScore() {
        //只有夜间睡眠显示评分栏
        if (currentSleep?.isNightSleep == true) {
            val pulse = vmSleep.findMorningPulse(getCurrentTime()) //晨起脉率
            //评分
            dayView.lyScoreParent.isVisible = true
            var gravity: Int
            if (pulse == null) {
                dayView.scoreDivider.isVisible = false
                dayView.lyPulse.isVisible = false
                gravity = Gravity.CENTER
            } else {
                dayView.scoreDivider.isVisible = true
                dayView.lyPulse.isVisible = true
                gravity = Gravity.START
                dayView.tvPulse.text = smallText(pulse.toString(), getString(R.string.times_minute))
            }

            // allViews yields lyScore itself and all of its descendants. Each one's layout params
            // are cast to LinearLayout.LayoutParams, so every view in that subtree must sit inside
            // a LinearLayout.
            dayView.lyScore.allViews.forEach {
                val params = it.layoutParams as LinearLayout.LayoutParams
                params.gravity = gravity
            }
            // Shows "- -" when the score is missing or not positive, and otherwise the value
            // followed by the smaller unit.
            dayView.tvScore.text =
                smallText(
                    if ((currentSleep?.sleepScore?.sleepBaseValue ?: 0L) > 0L)
                        currentSleep?.sleepScore?.sleepBaseValue.toString() else "- -",
                    getString(R.string.uni_score)
                )
            setScoreLabel(dayView.tvLabel, currentSleep!!.sleepScore?.sleepBaseValue?.toInt())
        } else {
            dayView.lyScoreParent.isVisible = false  //小睡，午睡
        }
    }

    /**
     * Maps a tapped chart entry back to a segment. x counts minutes from the first segment's
     * start. A segment matches when its rounded start or end minute equals x and its status's
     * chart Y equals the rounded y. For example, with the first segment starting at 23:00, a
     * segment from 23:30 to 00:10 covers minutes 30 to 70. Adjacent segments share a boundary
     * minute, so the Y check tells them apart, and the first match in list order wins.
     */
    fun showDayValue(e: Entry?) {
        // The time range starts blank and the summary shows "--". If no segment matches, they stay
        // that way with the icons hidden.
        dayView.tvTime.text = ""
        if (e != null && currentSleep != null) {
            dayView.ivSleep.isVisible = false
            dayView.ivLeft.isVisible = false
            dayView.tvSleepTime.text = "--"
            val x = e.x.roundToInt() //当前点x轴
            val y = e.y.roundToInt() //当前点y轴
            val startTime = currentSleep!!.sleepSegments.first().startTime
            val map = ChartUtils.parseSleepY(currentSleep!!.sleepSegments)
            currentSleep!!.sleepSegments.forEach { segment ->
                val start = (((segment.startTime - startTime) / 60_000f)).roundToInt()
                val end = (((segment.endTime - startTime) / 60_000f)).roundToInt()
                val chartY = map[segment.sleepStatus]
                LogUtils.d("check ${start} - $end, $chartY")
                if ((start == x || end == x) && chartY != null && chartY == y) {
                    val title = getString(segment.sleepStatus.nameRes)
                    val sub = getString(R.string.str_min)
                    // Joins the status name, the minutes and the unit with no spaces. The name and
                    // the unit are each enlarged to 15 sp at the first place they occur.
                    val time = title + segment.duration + sub
                    val spanContent = SpannableStringBuilder(time).also {
                        it.setSpan(
                            AbsoluteSizeSpan(ScreenUtils.spToPx(15f).roundToInt()),
                            time.indexOf(title),
                            time.indexOf(title) + title.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        it.setSpan(
                            AbsoluteSizeSpan(ScreenUtils.spToPx(15f).roundToInt()),
                            time.indexOf(sub),
                            time.indexOf(sub) + sub.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    dayView.tvSleepTime.text = spanContent
                    dayView.tvTime.isVisible = true
                    dayView.tvTime.text = DateTime(segment.startTime).toString("HH:mm") + " - " +
                            DateTime(segment.endTime).toString("HH:mm")
                    return
                }
            }
        } else {
            // With no selection, the view shows the record's total duration instead of a segment.
            dayView.tvTime.isVisible = false
            dayView.ivSleep.isVisible = true
            dayView.ivLeft.isVisible = true
            dayView.tvSleepTime.text = parseSleepTime(currentSleep?.sleepDuration?.sleepBaseValue?.toLong())
        }
    }

    /**
     * Builds "content unit" with only the unit shrunk to 14 sp. For example, content "85" produces
     * "85 " followed by the unit, and the span covers the unit alone. The span starts at the first
     * occurrence of the unit text.
     */
    fun smallText(content: String, unit: String): SpannableStringBuilder {
        val text: String = "$content $unit"
        val spanContent = SpannableStringBuilder(text).apply {
            this.setSpan(
                AbsoluteSizeSpan(ScreenUtils.spToPx(14f).roundToInt()),
                text.indexOf(unit),
                text.indexOf(unit) + unit.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spanContent
    }

    /**
     * sleepExtraMap is keyed by the current time and holds one list per record, indexed like
     * dayResult. With two lists and sleepIndex 1 the second list is shown; a missing entry or an
     * index out of range shows an empty list. The night-sleep flag defaults to true when no record
     * is selected.
     */
    fun refreshDayAdapter() {
        val content = vmSleep.sleepExtraMap[getCurrentTime()]
        val data = if (content.isNullOrEmpty().not() && sleepIndex < content!!.size) {
            //分段睡眠下标
            sleepExtraAdapter.setNightSleep(currentSleep?.isNightSleep ?: true)
            content[sleepIndex]
        } else {
            ArrayList()
        }
        sleepExtraAdapter.setList(data)
    }

    /* 评分在 1-100 之间时显示评分标签 */
    fun setScoreLabel(tvLabel: TextView, score: Int?) {
        // Scores 90–100 map to excellent, 80–89 to good, 60–79 to normal and 1–59 to bad. Below 60
        // the label uses the red color and background, so 59 is red and 60 is green. A null score,
        // or one outside 1–100, hides the label.
        if (score != null && score > 0 && score <= 100) {
            tvLabel.isVisible = true
            tvLabel.setText(
                when (score) {
                    in 90..100 -> R.string.sleep_excellent
                    in 80 until 90 -> R.string.sleep_good
                    in 60 until 80 -> R.string.sleep_normal
                    else -> R.string.sleep_bad
                }
            )
            if (score < 60) {
                tvLabel.setTextColor(ContextCompat.getColor(this, R.color.colorSleepWakeup))
                tvLabel.setBackgroundResource(R.drawable.sleep_label_red)
            } else {
                tvLabel.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                tvLabel.setBackgroundResource(R.drawable.sleep_label_green)
            }
        } else {
            tvLabel.isVisible = false
        }
    }

    /* ------周睡眠------ */

    fun showWeekValue(e: Entry?) {
        // A null entry means the week totals are shown: average duration and goal-reached days are
        // visible, while the per-day date, flag and duration are hidden. Using isInvisible keeps
        // the layout size fixed when the two sets swap.
        if (e == null) {
            //平均值汇总，清空点选
            weekView.vDivider.isInvisible = false
            weekView.titleAvg.isInvisible = false
            weekView.tvAvg.isInvisible = false
            weekView.titleReach.isInvisible = false
            weekView.tvReach.isInvisible = false
            weekView.vDivider.isInvisible = false
            weekView.tvDate.isInvisible = true
            weekView.tvReachFlag.isInvisible = true
            weekView.tvSleepTime.isInvisible = true
            weekView.tvAvg.text =
                this.parseSleepTime(weekResult?.avgSleepDuration?.sleepBaseValue?.toLong(), R.color.colorTextBlack)
            // The day count is followed by a spaced unit. When the count is null, "- -" takes its
            // place and the unit is vertically centered against it.
            val content = " " + getString(R.string.unit_day)
            val spanContent = SpannableStringBuilder(
                (weekResult?.reachGoalDays?.sleepBaseValue?.toString()
                    ?: "- -") + content
            ).also {
                styleTimeText(
                    it,
                    it.indexOf(content),
                    content.length,
                    R.color.colorTextBlack,
                    isCenter = weekResult?.reachGoalDays?.sleepBaseValue == null
                )
            }
            weekView.tvReach.text = spanContent
        } else {
            //选中某天
            weekView.vDivider.isInvisible = true
            weekView.titleAvg.isInvisible = true
            weekView.tvAvg.isInvisible = true
            weekView.vDivider.isInvisible = true
            weekView.titleReach.isInvisible = true
            weekView.tvReach.isInvisible = true

            weekView.tvDate.isInvisible = false
            weekView.tvReachFlag.isInvisible = false
            weekView.tvSleepTime.isInvisible = false
            // The bar's x value is the index into sleepDayData, which is how refreshWeekChart
            // placed the bars. A null day leaves the previous texts unchanged.
            val sleep = weekResult?.sleepDayData?.get(e.x.roundToInt())
            if (sleep != null) {
                weekView.tvDate.text =
                    DateTime(sleep.startOfBelongDay).toString(getString(R.string.date_format_measure_mmdd))
                // A reached goal shows only the flag icon with padding removed. Otherwise the view
                // shows the "not reached" text with no icon, and the enabled state switches
                // between the two looks.
                if (sleep.reachGoal == true) {
                    weekView.tvReachFlag.isEnabled = true
                    weekView.tvReachFlag.text = ""
                    weekView.tvReachFlag.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.ic_reach_flag, 0, 0, 0
                    )
                    weekView.tvReachFlag.setPadding(0, 0, 0, 0)
                    weekView.tvReachFlag.compoundDrawablePadding = 0
                } else {
                    weekView.tvReachFlag.isEnabled = false
                    weekView.tvReachFlag.setText(R.string.str_no_reach_goal)
                    weekView.tvReachFlag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

                }
                weekView.tvSleepTime.text =
                    this.parseSleepTime(
                        sleep.sleepDuration?.toLong(), R.color.colorTextBlack
                    )
            }
        }
    }

    /**
     * Shows only the week layout, resets the selection to the totals, and then fills the score,
     * fall-asleep extremes, stage ratios and chart.
     */
    fun refreshWeekUI() {
        binding.lyWeek.root.isVisible = true
        binding.lyDayEmpty.root.isVisible = false
        binding.lyDay.root.isVisible = false
        showWeekValue(null)
        // The average score is displayed only when it lies in 1–100; otherwise "- -" is shown.
        // setScoreLabel applies the same range to the label.
        val avgScore = weekResult?.avgSleepScore?.sleepBaseValue
        weekView.tvScore.text = smallText(
            if (avgScore != null && avgScore > 0 && avgScore <= 100)
                avgScore.toString() else "- -", getString(R.string.uni_score)
        )
        setScoreLabel(weekView.tvLabel, avgScore?.toInt())
        // Finds the day whose sleepTime equals the week's earliest fall-asleep time. findLast
        // means the later day wins a tie, and sleepTime > 0 skips days with no data.
        val earliestDay = weekResult?.sleepDayData?.filterNotNull()?.let { list ->
            list.findLast {
                it.sleepTime > 0 && weekResult != null && it.sleepTime == weekResult?.earliestFallSleep
            }?.startOfBelongDay
        }
        // Same search as above for the latest fall-asleep time.
        val latestDay = weekResult?.sleepDayData?.filterNotNull()?.let { list ->
            list.findLast {
                it.sleepTime > 0 && weekResult != null && it.sleepTime == weekResult?.latestFallSleep
            }?.startOfBelongDay
        }
        weekView.tvEarliest.refreshWeekRegular(weekResult?.earliestFallSleep, earliestDay)
        weekView.tvLatest.refreshWeekRegular(weekResult?.latestFallSleep, latestDay)
        //分布
        if (weekResult?.sleepRatios.isNullOrEmpty().not()) {
            weekRationAdapter.setList(weekResult!!.sleepRatios.toMutableList())
        } else {
            weekRationAdapter.resetData()
        }
        //图表
        val data = weekResult?.sleepDayData?.toMutableList()
        refreshWeekChart(data)
    }

    /**
     * Sets the Y range in minutes from the data, then builds one stacked bar per day that has a
     * positive duration.
     */
    private fun refreshWeekChart(data: List<SleepDayData?>?) {
        showWeekValue(null)
        weekView.weekChart.highlightValue(null)
        //Y轴范围：上下各留约1小时，无数据时默认 -120 ~ 360 分钟
        val preYMin = data?.filterNotNull()?.filter { (it.sleepDuration ?: 0) > 0 }?.map {
            SleepTools.calSleepMin(it.sleepTime, it.awakeningTime)
        }?.minOrNull()?.let { (it / 60f - 1).roundToInt() * 60f } ?: -120f
        // The latest wake-up minute of the day is moved up by about an hour. For example, 07:30 is
        // 450, which gives 7.5 + 1 = 8.5, rounded to 9, so the maximum is 540. With no valid day
        // the maximum is 360.
        val preYMax = data?.filterNotNull()?.filter { (it.sleepDuration ?: 0) > 0 }?.map {
            DateTime(it.awakeningTime).minuteOfDay
        }?.maxOrNull()?.let { (it / 60f + 1).roundToInt() * 60f } ?: 360f
        weekView.weekChart.axisLeft.apply {
            axisMinimum = preYMin
            axisMaximum = preYMax
        }
        val lineBarEntry = mutableListOf<BarEntry>()
        data?.forEachIndexed { index, weekSleepData ->
            if (weekSleepData != null && (weekSleepData.sleepDuration
                    ?: 0) > 0
            ) {
                val (sleepTime, awakeningTime) = weekSleepData.let {
                    it.sleepTime to it.awakeningTime
                }
                // The stack is the sleep-start minute followed by a second part, so the bar spans
                // from falling asleep to waking up. With a start of -60 and a wake-up minute of
                // 420, the negative part stacks below zero and the bar runs from -60 to 420. With
                // a start of 60, the second part becomes 420 - 60 = 360, stacked on top of 60.
                val calSleepMin = SleepTools.calSleepMin(sleepTime, awakeningTime)
                //醒来点
                var calPicSleepMin = DateTime(awakeningTime).minuteOfDay
                if (calSleepMin >= 0) {
                    calPicSleepMin -= calSleepMin
                }

                // The day index becomes x, so bars land at 0..6 to match the week axis and
                // showWeekValue's lookup.
                val barEntry = BarEntry(
                    index.toFloat(),
                    floatArrayOf(calSleepMin.toFloat(), calPicSleepMin.toFloat())
                )
                if (weekSleepData.reachGoal == true) {
                    barEntry.icon = ContextCompat.getDrawable(this, R.drawable.ic_reach_sleep)
                }
                lineBarEntry.add(barEntry)
            }
        }

        val barDataSet = BarDataSet(lineBarEntry, "")
        barDataSet.iconsOffset = MPPointF(0f, ScreenUtils.dp2px(this, 5f))
        barDataSet.setColors(0, Color.parseColor("#46BFCB"))
        barDataSet.setGradientColor(Color.parseColor("#46BFCB"), Color.parseColor("#007D96"))
        barDataSet.setDrawValues(false)
        barDataSet.isHighlightEnabled = true
        // A zero highlight color and alpha keep a selected bar unchanged on screen, while
        // selection events still reach showWeekValue.
        barDataSet.highLightColor = 0
        barDataSet.highLightAlpha = 0

        val barData = BarData(barDataSet)
        barData.setDrawValues(false)
        barData.barWidth = 0.38f
        weekView.weekChart.data = barData
        weekView.weekChart.invalidate()
    }


    /**
     * Wires each help icon to a help-center page opened through HtmlJumper, and links the goal
     * text to SleepGoalsActivity.
     */
    private fun initUI() {
        binding.tvSleepTarget.setOnClickListener {
            startActivity(Intent(this, SleepGoalsActivity::class.java))
        }

        binding.tvSleepAbout.setOnClickListener {
            HtmlJumper.jumpUrl(
                this, "https://cdn.vendor.example/helpcenter_test/#/pages/helpCenter/sleep/index"
            )
        }
        binding.lyWeek.ivStages.setOnClickListener {
            HtmlJumper.jumpUrl(
                this,
                "https://cdn.vendor.example/helpcenter_test/#/pages/helpCenter/sleep/sleepStage"
            )
        }
        binding.lyWeek.ivPattern.setOnClickListener {
            HtmlJumper.jumpUrl(
                this,
                "https://cdn.vendor.example/helpcenter_test/#/pages/helpCenter/sleep/sleepLaw"
            )
        }
        binding.lyDayEmpty.ivDuration.setOnClickListener {
            HtmlJumper.jumpUrl(
                this,
                "https://cdn.vendor.example/helpcenter_test/#/pages/helpCenter/sleep/sleepTime"
            )
        }
        //空图
        binding.lyDayEmpty.rvStatus.run {
            // Both legend lists share statusAdapter. A 30 dp transparent divider gives the spacing
            // between legend items.
            this.adapter = statusAdapter
            this.layoutManager = LinearLayoutManager(this@SleepActivity, RecyclerView.HORIZONTAL, false)
            this.addItemDecoration(
                VerticalDividerItemDecoration.Builder(this@SleepActivity)
                    .size(ScreenUtils.dp2px(30f).roundToInt()).color(Color.TRANSPARENT).build()
            )
        }
        //日
        binding.lyDay.rvStatus.run {
            this.adapter = statusAdapter
            this.layoutManager = LinearLayoutManager(this@SleepActivity, RecyclerView.HORIZONTAL, false)
            this.addItemDecoration(
                VerticalDividerItemDecoration.Builder(this@SleepActivity)
                    .size(ScreenUtils.dp2px(30f).roundToInt()).color(Color.TRANSPARENT).build()
            )
        }
        dayView.apply {
            ChartUtils.styleSimpleChart(dayChart)
            // Tapping the chart selects an entry. The listener turns a selection into a segment
            // readout and an empty tap into the total duration.
            dayChart.isTouchEnabled = true
            dayChart.isHighlightPerTapEnabled = true
            dayChart.setViewPortOffsets(
                ScreenUtils.dp2px(12f),
                ScreenUtils.dp2px(10f),
                ScreenUtils.dp2px(12f),
                0f
            )//图表content居中
            val marker = SleepMarkerLine(this@SleepActivity).also {
                it.setChartView(dayChart)
            }
            dayChart.marker = marker
            dayChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight) {
                    showDayValue(e)
                }

                override fun onNothingSelected() {
                    showDayValue(null)
                }
            })
            dayView.ivSleep.setOnClickListener {
                HtmlJumper.jumpUrl(
                    this@SleepActivity,
                    "https://cdn.vendor.example/helpcenter_test/#/pages/helpCenter/sleep/sleepTime"
                )
            }
            rvList.layoutManager = LinearLayoutManager(this@SleepActivity)
            rvList.adapter = sleepExtraAdapter
        }

        //周
        styleWeekChart()
        // The stage-ratio list uses a 0.5 dp divider between rows.
        weekView.rvStages.layoutManager = LinearLayoutManager(this@SleepActivity)
        weekView.rvStages.adapter = weekRationAdapter
        weekView.rvStages.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this@SleepActivity)
                .size(ScreenUtils.dp2px(0.5f).roundToInt()).drawable(R.drawable.divider_center).build()
        )

    }

    /* ------周睡眠相关------ */

    fun styleWeekChart() {
        //rounded bar
        weekView.weekChart.run {
            // Applies the shared chart style, then swaps in a renderer that draws rounded bars
            // with a 10 dp radius.
            ChartUtils.styleChart(this@SleepActivity, this)
            setRenderer(
                BarChartRoundRenderer(
                    this,
                    this.animator,
                    this.viewPortHandler,
                    true,
                    ScreenUtils.dp2px(10f)
                )
            )

            xAxis.run {
                // An x range from -0.5 to 6.5 leaves half a unit on each side of the seven bars at
                // 0..6.
                axisMinimum = -0.5f
                axisMaximum = 6.5f
                setLabelCount(14, false)
                valueFormatter = this@SleepActivity.buildWeekLabel()
            }
            axisLeft.valueFormatter = ChartUtils.buildHourYLabel()
            setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry?, h: Highlight) {
                    showWeekValue(e)
                }

                override fun onNothingSelected() {
                    showWeekValue(null)
                }

            })
        }

    }

    /**
     * Converts minutes into hours and minutes, with each unit at 15 sp in the given color. For
     * example, 452 gives 7 hours and 32 minutes, and 420 gives only the hour part. A null or
     * non-positive value gives "- -" with the vertically centered minute unit.
     */
    fun parseSleepTime(sleepTime: Long?, @ColorRes colorRes: Int = R.color.colorTextGray): SpannableStringBuilder {
        val sub1 = " " + getString(R.string.str_hour)
        val sub2 = " " + getString(R.string.str_min)
        var textContent: String
        if (((sleepTime) != null) && (sleepTime > 0)) {
            val hours = sleepTime / 60
            val min = sleepTime - hours * 60
            textContent = ""
            if (hours > 0) {
                textContent += "$hours$sub1"
            }
            if (min > 0) {
                textContent += "$min$sub2"
            }
            val spanCount = SpannableStringBuilder(textContent).also {
                if (hours > 0) this.styleTimeText(
                    it,
                    textContent.indexOf(sub1),
                    sub1.length,
                    colorRes
                )
                if (min > 0) this.styleTimeText(
                    it,
                    textContent.indexOf(sub2),
                    sub2.length,
                    colorRes
                )
            }
            return spanCount
        } else {
            textContent = "- -$sub2"
            val spanCount = SpannableStringBuilder(textContent).also {
                this.styleTimeText(it, textContent.indexOf(sub2), sub2.length, colorRes, true)
            }
            return spanCount
        }
    }

    /**
     * Applies a 15 sp size, the given color and a normal text style to the range [index, index +
     * length). This overrides any bold styling the TextView applies to the number.
     */
    fun styleTimeText(
        builder: SpannableStringBuilder, index: Int, length: Int,
        @ColorRes colorRes: Int = R.color.colorTextGray, isCenter: Boolean = false
    ) {
        val color = ContextCompat.getColor(this, colorRes)
        builder.apply {
            this.setSpan(
                AbsoluteSizeSpan(ScreenUtils.spToPx(15f).roundToInt()),
                index,
                index + length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            this.setSpan(
                ForegroundColorSpan(color),
                index,
                index + length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            //重置为常规字体样式
            this.setSpan(
                StyleSpan(Typeface.NORMAL),
                index,
                index + length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Vertical centering is added only on request. Its inclusive start also covers text
            // inserted at index.
            if (isCenter) {
                this.setSpan(
                    VerticalCenterSpan(ScreenUtils.spToPx(15f)),
                    index,
                    index + length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * Shows "HH:mm" followed by the weekday name of the day the time belongs to, or "- -" when
     * either value is missing. Each Joda dayOfWeek value (Monday 1 to Sunday 7) needs a WeekDay
     * with an equal code, because first() throws when nothing matches.
     */
    fun TextView.refreshWeekRegular(time: Long?, belongDay: Long?) {
        if (time == null || belongDay == null) {
            this.setText("- -")
        } else {
            val content = DateTime(time).toString("HH:mm")
            val dateWeek = DateTime(belongDay).run {
                WeekDay.values().first { it.code == this.dayOfWeek }
            }
            this.text = content + " " + this@SleepActivity.getString(dateWeek.nameRes)
        }
    }
}
