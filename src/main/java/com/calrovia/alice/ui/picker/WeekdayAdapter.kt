/*
 * RecyclerView adapter preloaded with every WeekDay value in declaration order. Each row shows the
 * day's name resource and a checkbox that is checked when the day is in selectDays.
 */
package com.calrovia.alice.ui.picker

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.sdk.setting.enums.WeekDay

class WeekdayAdapter: BaseQuickAdapter<WeekDay, BaseViewHolder>(R.layout.picker_weekday_item, WeekDay.values().toMutableList()){

    /**
     * Changed by WeekDayPicker. The adapter must be notified after any change so that the
     * checkboxes rebind.
     */
    val selectDays = mutableSetOf<WeekDay>()

    override fun convert(holder: BaseViewHolder, item: WeekDay) {
        holder.setText(R.id.tv_name, item.nameRes)
        holder.getView<CheckBox>(R.id.check).isChecked = selectDays.contains(item)
    }
}
