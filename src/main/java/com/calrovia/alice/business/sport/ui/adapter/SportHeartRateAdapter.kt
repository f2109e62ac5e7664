/*
 * Fills heart-rate zone rows, each a progress bar with the zone's own drawable, plus the zone's
 * name, its percentage and its formatted duration.
 */
package com.calrovia.alice.business.sport.ui.adapter

import android.widget.ProgressBar

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.sport.api.model.HeartRateInterval
import com.calrovia.alice.business.sport.ui.SportTools

class SportHeartRateAdapter : BaseQuickAdapter<HeartRateInterval, BaseViewHolder>(R.layout.sport_hr_range_item) {
    /**
     * Upper bound for every bar; set it before rows bind, since a change reaches only rows bound
     * afterwards. With 50 and a 25 percent zone, the bar is half full.
     */
    var maxRange: Int = 0
    override fun convert(holder: BaseViewHolder, item: HeartRateInterval) {
        val pbBar = holder.getView<ProgressBar>(R.id.progress_bar)
        pbBar.max = maxRange
        pbBar.progressDrawable = ContextCompat.getDrawable(this.context, item.type.pbDrawable)
        pbBar.progress = item.percent
        holder.setText(R.id.tv_name, item.type.nameRes)
        holder.setText(R.id.tv_percent, "${item.percent}%")
        holder.setText(R.id.tv_time, SportTools.parseTime(item.value))
    }
}
