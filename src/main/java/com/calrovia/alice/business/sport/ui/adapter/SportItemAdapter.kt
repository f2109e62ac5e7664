/*
 * Shows sport records grouped into sections: a header row gives the section's date range and
 * exercise count, and each record row gives icon, name, start time, duration and a value from
 * SportTools. The first, middle, last and lone rows of a section get different backgrounds and
 * dividers.
 */
package com.calrovia.alice.business.sport.ui.adapter

import android.graphics.Color
import android.graphics.drawable.VectorDrawable
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.sport.api.model.SportRecordDTO
import com.calrovia.alice.business.sport.api.model.SportStatisticsDTO
import com.calrovia.alice.business.sport.model.SportSectionData
import com.calrovia.alice.business.sport.ui.SportTools
import com.calrovia.alice.utils.DateTimeUtils

import org.joda.time.DateTime

class SportItemAdapter :
    BaseSectionQuickAdapter<SportSectionData, BaseViewHolder>(R.layout.sport_item_header, R.layout.sport_item) {
    override fun convertHeader(helper: BaseViewHolder, item: SportSectionData) {
        // Headers with no statistics are left as they are; otherwise startDate and endDate must be
        // non-null or the !! throws.
        val data = item.data as SportStatisticsDTO? ?: return
        helper.setText(
            R.id.tv_date,
            "${formatDate(data.startDate!!)} - ${formatDate(data.endDate!!)}"
        )
        // A missing exercise count shows as 0.
        helper.setText(R.id.tv_count, context.getString(R.string.str_count_value, data.exerciseCount ?: 0))
    }

    override fun convert(holder: BaseViewHolder, item: SportSectionData) {
        val data = item.data as SportRecordDTO? ?: return
        val imgIcon = holder.getView<ImageView>(R.id.iv_icon)
        val ctx = this.context
        // A missing exercise type falls back to the outdoor-walk icon and, below, the walk name;
        // the drawable must be a vector for the cast.
        val drawable =
            ContextCompat.getDrawable(ctx, data.exerciseType?.iconRes ?: R.drawable.sport_walkoutside)
        (drawable as VectorDrawable).also {
            it.setTint(Color.WHITE)
            it.alpha = 255
            Glide.with(ctx).load(it).into(imgIcon)
        }
        holder.setText(R.id.tv_sport, data.exerciseType?.nameRes ?: R.string.sport_walk)
        // Records started today show only hour and minute; older ones add month and day. startTime
        // must be non-null.
        val pattern = if (DateTimeUtils.isSameDay(System.currentTimeMillis(), data.startTime!!))
            ctx.getString(R.string.date_format_measure_hm)
        else ctx.getString(R.string.date_format_measure_mdhm)
        holder.setText(R.id.tv_time, DateTime(data.startTime!!).toString(pattern))
        holder.setText(R.id.tv_exercise_time, SportTools.parseTime(data.exerciseTime ?: 0L))
        holder.setText(R.id.tv_distance, SportTools.pareSportValue(ctx, data).contentValue)
        // For a section of 3, positions 0, 1 and 2 get the top drawable, plain white and the
        // bottom drawable, and only the last hides its divider; a lone row gets the single
        // drawable without a divider.
        if (item.size == 1) {
            holder.setBackgroundResource(R.id.ly_parent, R.drawable.setting_item_single)
            holder.setVisible(R.id.v_divider, false)
        } else {
            // 第一条
            if (item.sectionPos == 0) {
                holder.setBackgroundResource(R.id.ly_parent, R.drawable.setting_item_top)
                holder.setVisible(R.id.v_divider, true)
            } else if (item.sectionPos == item.size - 1) { // 最后一条
                holder.setBackgroundResource(R.id.ly_parent, R.drawable.setting_item_bottom)
                holder.setVisible(R.id.v_divider, false)
            } else {
                holder.setBackgroundColor(R.id.ly_parent, Color.WHITE)
                holder.setVisible(R.id.v_divider, true)
            }
        }
    }

    /**
     * Formats epoch milliseconds with the month-day pattern used in headers.
     */
    fun formatDate(date: Long): String {
        return DateTime(date).toString(context.getString(R.string.date_format_measure_mmdd))
    }
}
