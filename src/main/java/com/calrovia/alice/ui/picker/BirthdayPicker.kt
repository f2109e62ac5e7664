/*
 * Shows a date wheel whose range runs from January 1 of (current year − maxYear − 1) up to today.
 * maxYear, mode and showLabel are read only inside initData, so they must be set before it runs. A
 * default date given before initData is stored and passed with the range; one given afterwards
 * goes straight to the wheel. With labels off, months and days are shown zero-padded to two digits
 * instead.
 */
package com.calrovia.alice.ui.picker

import android.app.Activity
import android.view.View
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.contract.DateFormatter
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout
import com.calrovia.alice.R
import java.util.Calendar
import org.joda.time.DateTime

/**
 * desc   : 生日弹窗选择器
 *
 */
class BirthdayPicker(activity: Activity) : DatePicker(activity) {
    /**
     * How many years back from the current year the range reaches, plus one; for current year Y
     * and the value 120, the first selectable date is January 1 of Y − 121.
     */
    var maxYear = 120 //最大年龄为
    /**
     * Kept here so a default set before initData is still passed to setRange; stays null until
     * setDefaultValue is called.
     */
    private var defaultValue: DateEntity? = null
    /**
     * Becomes true only in initData; from then on setDefaultValue writes to the wheel directly.
     */
    private var initialized = false

    /**
     * Passed to setDateMode and also picks the label set; any value other than 0, 1 or 2 gets
     * blank labels.
     */
    var mode = 0
    var showLabel = false

    override fun createBodyView(): View {
        wheelLayout = object : DateWheelLayout(activity) {
            override fun provideLayoutRes(): Int {
                return R.layout.picker_date_wheel
            }
        }
        return wheelLayout
    }

    override fun initData() {
        super.initData()
        this.initialized = true
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH) + 1
        val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
        // The start year comes from Joda DateTime, while the end date comes from Calendar.
        val startValue =
            DateEntity.target(DateTime().year - maxYear - 1, 1, 1)
        val endValue = DateEntity.target(currentYear, currentMonth, currentDay)
        // defaultValue may be null here if setDefaultValue has not been called yet.
        wheelLayout.setRange(startValue, endValue, defaultValue)
        wheelLayout.setDateMode(mode)
        if (showLabel) {
            // 0: year-month-day, 1: year-month, 2: month-day
            when (mode) {
                0 -> wheelLayout.setDateLabel("年", "月", "日")
                1 -> wheelLayout.setDateLabel("年", "月", "")
                2 -> wheelLayout.setDateLabel("", "月", "日")
                else -> wheelLayout.setDateLabel("", "", "")
            }
        } else {
            // Used only when showLabel is false, so unlabeled wheels still show fixed-width
            // numbers.
            wheelLayout.setDateFormatter(object : DateFormatter {
                override fun formatYear(year: Int): String {
                    return year.toString()
                }

                override fun formatMonth(month: Int): String {
                    // Pads single digits only: 3 becomes "03", while 12 stays "12".
                    return if (month.toString().length < 2) "0$month" else month.toString()
                }

                override fun formatDay(day: Int): String {
                    return if (day.toString().length < 2) "0$day" else day.toString()
                }
            })
        }
    }

    fun setDefaultValue(year: Int, month: Int, day: Int) {
        this.defaultValue = DateEntity.target(year, month, day)
        // Before initialization the wheel has no range yet, so the value is only stored and
        // applied later by initData.
        if (initialized) {
            wheelLayout.setDefaultValue(defaultValue)
        }
    }

}
