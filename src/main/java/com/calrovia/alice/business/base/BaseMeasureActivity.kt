/*
 * Shared base for measurement screens that page through results one day or one week at a time.
 * onCreate reads the device and start time from the extras that buildIntent writes, then wires up
 * the arrows and the day/week radio buttons. Every navigation path ends in onTimeChange, which
 * stores isToday and currentTime and redraws the date header. checkConnected gates device actions
 * behind dialogs that report the outcome through a Boolean callback.
 */
package com.calrovia.alice.business.base

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.github.mikephil.charting.formatter.ValueFormatter
import com.gyf.immersionbar.ImmersionBar
import com.calrovia.alice.R
import com.calrovia.alice.bus.LiveBus
import com.calrovia.alice.bus.event.SwitchFragmentEvent
import com.calrovia.alice.bus.event.newDataEvents
import com.calrovia.alice.business.device.FunctionTools
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.business.device.ui.bind.DeviceBindActivity
import com.calrovia.alice.business.temperature.ui.TemperatureActivity
import com.calrovia.alice.sdk.LSSDKHelper
import com.calrovia.alice.ui.base.BaseActivity
import com.calrovia.alice.ui.dialog.TipsDialog
import com.calrovia.alice.utils.DateTimeUtils

import org.joda.time.DateTime

/**
 * 专门用作记录测量页面的通用方法
 *
 */

abstract class BaseMeasureActivity : BaseActivity() {
    /**
     * Read from the key_device extra in onCreate; checkConnected treats null or an inactive device
     * as disconnected.
     */
    var deviceEntity: DeviceEntity? = null
    /**
     * Lazy, so the string array is read only on first use by buildWeekLabel, after the activity
     * has resources; a chart x value indexes into it.
     */
    private val dayLabel by lazy {
        resources.getStringArray(R.array.week_day)
    }

    private var ivLeft: ImageView? = null
    private var ivRight: ImageView? = null
    var tvDate: TextView? = null
    private var rbToday: RadioButton? = null
    private var rbWeek: RadioButton? = null

    /**
     * The JvmName renames the generated getter so it does not clash with the explicit
     * getCurrentTime() below. Holds the start of the shown day, or the start of the shown week in
     * week mode.
     */
    @get:JvmName("currentTimeValue")
    var currentTime: Long = DateTimeUtils.startOfDay(System.currentTimeMillis())

    fun getCurrentTime() = currentTime

    override fun styleBar() {
        ImmersionBar.with(this, false).run {
            statusBarDarkFont(true)
            statusBarColorInt(Color.WHITE)
            navigationBarColor(R.color.colorBackground)
            init()
        }
    }

    companion object {
        /**
         * Extras are only put when non-null, so onCreate falls back to no device and to today.
         */
        fun buildIntent(
                activity: Activity,
                clazz: Class<*>,
                deviceEntity: DeviceEntity?,
                queryTime: Long?
        ): Intent {
            return Intent(activity, clazz).apply {
                deviceEntity?.also {
                    putExtra("key_device", deviceEntity)
                }
                queryTime?.also {
                    putExtra("key_query_time", queryTime)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceEntity = intent.getParcelableExtra("key_device")
        // Normalised to midnight so day stepping and isSameDay checks compare whole days; for
        // example, an extra at 15:30 becomes 00:00 of that day.
        currentTime = DateTimeUtils.startOfDay(intent.getLongExtra("key_query_time", System.currentTimeMillis()))
        findViewById<View>(R.id.tl_custom)?.run { setBackgroundColor(Color.WHITE) }
        tvDate = findViewById(R.id.tv_date)
        rbToday = findViewById(R.id.rb_day)
        rbWeek = findViewById(R.id.rb_week)
        ivLeft = findViewById(R.id.iv_left)
        ivRight = findViewById(R.id.iv_right)
        // The arrows step by the shown unit, one day in day mode or seven in week mode, and always
        // keep the current mode.
        ivLeft?.setOnClickListener {
            if (isToday) {
                plusDay(-1)
            } else {
                plusDay(-7)
            }
        }
        ivRight?.setOnClickListener {
            if (isToday) {
                plusDay(1)
            } else {
                plusDay(7)
            }
        }
        // Switching mode always jumps to the current week or day, not to the span around the date
        // being viewed.
        rbWeek?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                currentTime = DateTimeUtils.startOfWeek(System.currentTimeMillis())
                onTimeChange(false, currentTime)
            }
        }
        rbToday?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                currentTime = DateTimeUtils.startOfDay(System.currentTimeMillis())
                onTimeChange(true, currentTime)
            }
        }
        // Data a sync uploaded reloads the day or week shown.
        newDataEvents.forEach { LiveBus.observe(it)?.observe(this) { onTimeChange(isToday, currentTime) } }
    }

    /**
     * Shifts currentTime by whole days through Joda DateTime and keeps the current mode; for
     * example, -7 from a Monday week start lands on the previous Monday.
     */
    open fun plusDay(day: Int) {
        onTimeChange(isToday, DateTime(currentTime).plusDays(day).millis)
    }

    /**
     * Same JvmName renaming as currentTime, avoiding a clash with isToday(). True means day mode
     * and false means week mode.
     */
    @get:JvmName("isTodayValue")
    var isToday = true

    fun isToday() = isToday

    /**
     * Every date change ends here, and the mode and time are stored first, so an override that
     * skips super leaves stale state and a stale header. The right arrow is hidden on today or
     * this week, so the arrows cannot page past the present.
     */
    open fun onTimeChange(isToday: Boolean, time: Long) {
        this.isToday = isToday
        this.currentTime = time
        if (isToday) {
            if (DateTimeUtils.isSameDay(time, System.currentTimeMillis())) {
                ivRight?.visibility = View.INVISIBLE
                tvDate?.setText(R.string.tab_today)
            } else {
                ivRight?.visibility = View.VISIBLE
                tvDate?.text =
                    DateTime(time).toString(getString(R.string.date_format_measure_mmdd))
            }
        } else {
            // In week mode time is a week start, so comparing it as a day with this week's start
            // tells whether this is the current week.
            if (DateTimeUtils.isSameDay(time, DateTimeUtils.startOfWeek(System.currentTimeMillis()))) {
                ivRight?.visibility = View.INVISIBLE
                tvDate?.setText(R.string.str_this_week)
            } else {
                ivRight?.visibility = View.VISIBLE
                // The range ends six days after the start; for example, a week starting 29 Dec
                // ends 4 Jan.
                val weekdayOfSun = DateTime(time).plusDays(6)
                // The short month-day form is used only when both ends fall in the current year; a
                // week crossing New Year, or any earlier year, shows the year on both ends.
                tvDate?.text = if (DateTime(time).year == DateTime(weekdayOfSun).year
                    && DateTime(System.currentTimeMillis()).year == DateTime(time).year
                    && DateTime(System.currentTimeMillis()).year == DateTime(weekdayOfSun).year
                ) {
                    DateTime(time).toString(getString(R.string.date_format_measure_mmdd)) +
                            " - " +
                            DateTime(weekdayOfSun).toString(getString(R.string.date_format_measure_mmdd))
                } else {
                    DateTime(time).toString(getString(R.string.date_format_measure_year_month_day)) +
                            " - " +
                            DateTime(weekdayOfSun).toString(getString(R.string.date_format_measure_year_month_day))
                }
            }
        }
    }

    /**
     * Chart axis formatter that maps whole x values to weekday names, so 3.0 gives dayLabel[3],
     * while fractional or out-of-range values get an empty label.
     */
    fun buildWeekLabel(): ValueFormatter {
        return object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val no = value.toInt()
                return if (!value.toString().contains(".0") || no < 0 || no >= dayLabel.size) {
                    ""
                } else {
                    dayLabel[no]
                }
            }
        }
    }

    /**
     * 检测设备是否连接，然后在执行相应的操作
     */
    fun checkConnected(connectCallback: (Boolean) -> Unit) {
        // Calls back true only for an active, connected device that, on TemperatureActivity, also
        // supports temperature units; every other path opens a dialog whose cancel button calls
        // back false. A null or inactive device skips the block and goes straight to the
        // disconnect dialog.
        deviceEntity?.takeIf { it.isActive }?.also {
            if (LSSDKHelper.isConnected(deviceEntity!!)) {
                if (this is TemperatureActivity && !FunctionTools.supportTemperatureUnit(deviceEntity!!)) {
                    showNotSupport(getString(R.string.tips_not_support_temperature), connectCallback)
                } else {
                    connectCallback(true)
                }
            } else {
                showDisconnect(connectCallback)
            }
        } ?: showDisconnect(connectCallback)
    }

    /**
     * Offers to bind a device; the confirm path opens the bind screen and closes this one without
     * calling the callback.
     */
    fun showNotSupport(
            content: String,
            connectCallback: (Boolean) -> Unit
    ) {
        TipsDialog
                .Builder(this)
                .content(content)
                .leftText(getString(R.string.str_cancel))
                .rightText(getString(R.string.str_go_add))
                .rightClick {
                    DeviceBindActivity.start(this)
                    finish()
                }.leftClick {
                    connectCallback(false)
                }.create()
                .show()
    }

    /**
     * Confirm posts SwitchFragmentEvent on LiveBus and closes this screen; the callback is called
     * only on cancel.
     */
    fun showDisconnect(connectCallback: (Boolean) -> Unit) {
        TipsDialog
                .Builder(this)
                .content(getString(R.string.tips_setting_device_disconnect))
                .leftText(getString(R.string.str_cancel))
                .rightText(getString(R.string.str_to_connect))
                .rightClick {
                    LiveBus.post(SwitchFragmentEvent())
                    finish()
                    finish()
                }.leftClick {
                    connectCallback(false)
                }.create()
                .show()
    }
}
