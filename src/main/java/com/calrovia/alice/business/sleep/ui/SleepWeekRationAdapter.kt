/*
 * Shows four weekly stage ratios, where row position alone decides the stage: 0 Deep, 1 Light, 2
 * Rem, 3 WakeUp. Each row shows a name from a string array, the value with "%" or "- -", and a low
 * or high label when the value falls outside the stage's range.
 */
package com.calrovia.alice.business.sleep.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.sleep.api.model.SleepBaseDTO
import com.calrovia.alice.upload.enums.SleepStatus

class SleepWeekRationAdapter: BaseQuickAdapter<SleepBaseDTO, BaseViewHolder>(R.layout.sleep_week_ration_item) {

    /**
     * The array is loaded on first access and then cached for the adapter's lifetime.
     */
    val nameArray by lazy {
        context.resources.getStringArray(R.array.week_ration_item)
    }

    override fun convert(holder: BaseViewHolder, item: SleepBaseDTO) {
        val layoutPos = holder.layoutPosition

        // A position outside the array leaves the name untouched, so a recycled view keeps its old
        // text.
        if (layoutPos >= 0 && layoutPos < nameArray.size) {
            holder.setText(R.id.tv_name, nameArray[layoutPos])
        }

        holder.setText(
            R.id.tv_value,
            item.sleepBaseValue?.let { "$it%" } ?: "- -"
        )
        val labelValue = getLabelText(layoutPos, item.sleepBaseValue?.toInt())
        // The label is hidden when no text applies, which covers null values, positions past 3 and
        // values within the range.
        holder.setVisible(R.id.tv_label, !labelValue.isNullOrBlank())
        holder.setText(R.id.tv_label, labelValue)

    }

    fun getLabelText(position: Int, value:Int?): String? {
        if (value == null) return null
        val status = when(position) {
            0->SleepStatus.Deep
            1->SleepStatus.Light
            2->SleepStatus.Rem
            3->SleepStatus.WakeUp
            else->null
        } ?: return null

        // For example, if rangeStart were 20 and rangeEnd 30, a value of 15 gives the low-side
        // text, 35 gives the high-side text and 25 gives null.
        return if (value < status.rangeStart) {
            context.getString(R.string.str_low_side)
        } else if (value > status.rangeEnd) {
            context.getString(R.string.str_high_side)
        } else {
            null
        }
    }

    /**
     * Fills the four rows with default SleepBaseDTO objects; if their value is null, each row
     * shows "- -" with no label.
     */
    fun resetData() {
        val list = ArrayList<SleepBaseDTO>()
        for (i in 0..3) {
            list.add(SleepBaseDTO())
        }
        setList(list)
    }

}
