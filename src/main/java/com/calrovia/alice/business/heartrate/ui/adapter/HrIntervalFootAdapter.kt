/*
 * Binds legend rows for heart-rate intervals, one per HRIntervalDTO. Each row has a color swatch,
 * the interval's name, and its start-end range followed by a localized unit string.
 */
package com.calrovia.alice.business.heartrate.ui.adapter

import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.heartrate.api.model.HRIntervalDTO

class HrIntervalFootAdapter :
    BaseQuickAdapter<HRIntervalDTO, BaseViewHolder>(R.layout.heart_rate_interval_foot_item) {
    override fun convert(holder: BaseViewHolder, item: HRIntervalDTO) {
        val ivImg = holder.getView<ImageFilterView>(R.id.iv_img)
        val tvType = holder.getView<TextView>(R.id.tv_type)
        val tvContent = holder.getView<TextView>(R.id.tv_content)
        // The range is joined by concatenation, so the parentheses and hyphen appear in every
        // locale.
        tvContent.text = "(${item.start}-${item.end})" + context.getString(R.string.times_minute)
        // Type numbers map to the same five intervals as HrIntervalAdapter; other values leave the
        // swatch and label as they were last bound.
        when (item.type) {
            1 -> {
                ivImg.setBackgroundResource(R.color.colorSleepLight)
                tvType.text = context.getString(R.string.str_warm_up_interval)
            }
            2 -> {
                ivImg.setBackgroundResource(R.color.color_53dc4d)
                tvType.text = context.getString(R.string.str_fat_burning_interval)
            }
            3 -> {
                ivImg.setBackgroundResource(R.color.color_fca524)
                tvType.text = context.getString(R.string.str_endurance_interval)
            }
            4 -> {
                ivImg.setBackgroundResource(R.color.color_f74c10)
                tvType.text = context.getString(R.string.str_anaerobic_endurance_interval)
            }
            5 -> {
                ivImg.setBackgroundResource(R.color.color_b40b00)
                tvType.text = context.getString(R.string.str_limit_interval)
            }
        }
    }
}
