/*
 * Binds alarm rows. Each row shows the alarm time, an on/off switch, and a remark made of the
 * alarm name and its repeat days. When the user flips a switch, the new state is written into the
 * item and passed to clockEnableChange. A tap on the row body reports the row's position through
 * onItemClick. The delete view is registered as a child click for the host to handle. A one-time
 * alarm whose time has already passed today is drawn as off, but its stored state is not changed.
 */
package com.calrovia.alice.business.device.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.base.WeekDayTools
import com.calrovia.alice.sdk.setting.model.SetAlarmClockItem
import com.calrovia.alice.sdk.setting.model.parseTimeString
import org.joda.time.DateTime

/**
 * 闹钟列表
 */
class AlarmClockAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.setting_alarm_clock_item) {

    var onItemClick: ((pos: Int) -> Unit)? = null
    var clockEnableChange: ((bean: SetAlarmClockItem) -> Unit)? = null

    init {
        addChildClickViewIds(R.id.tv_delete)
    }

    override fun convert(holder: BaseViewHolder, item: Any) {
        // The cast throws ClassCastException if the data list holds anything other than
        // SetAlarmClockItem.
        return convert(holder, item as SetAlarmClockItem)
    }

    fun convert(holder: BaseViewHolder, item: SetAlarmClockItem) {
        holder.setText(R.id.tv_time, parseTimeString(item.alarmHour, item.alarmMin))
        val clockSwitch = holder.getView<SwitchCompat>(R.id.switch_clock)
        clockSwitch.isChecked = item.alarmEnable
        val remarkTv = holder.getView<TextView>(R.id.tv_remark)
        val name = item.alarmName
        // An empty weekDays list marks a one-time alarm, so the remark uses the one-time string
        // instead of a list of days.
        val days = if (item.weekDays.isEmpty())
            context.getString(R.string.str_only_one_time)
        else
            WeekDayTools.parseRemindText(item.weekDays)
        // With an empty name the remark is the days text alone; otherwise it is the name and days
        // joined by a space.
        remarkTv.text = if (name.isNotEmpty()) "$name $days" else days

        clockSwitch.setOnCheckedChangeListener { button, check ->
            if (!button.isPressed) return@setOnCheckedChangeListener
            item.alarmEnable = check
            clockEnableChange?.invoke(item)
        }
        holder.getView<View>(R.id.content).setOnClickListener {
            // The position is read when the click happens, so it stays correct after rows move.
            onItemClick?.invoke(holder.layoutPosition)
        }

        // A one-time alarm whose time has already passed today is shown as off
        val currTimeStr = DateTime(System.currentTimeMillis()).toString("HH:mm")
        // For example, "09:05" splits into hour 9 and minute 5.
        val timeSplit = currTimeStr.split(":")
        val currHour = timeSplit[0].toInt()
        val currMin = timeSplit[1].toInt()
        // Example: an alarm at 8:30 checked at 8:31 shows as off. Checked at 8:30 it keeps its
        // stored state, because the minutes must be strictly greater.
        if (item.weekDays.isEmpty() &&
            (currHour > item.alarmHour || (currHour == item.alarmHour && currMin > item.alarmMin))
        ) {
            clockSwitch.isChecked = false
        }
    }

}
