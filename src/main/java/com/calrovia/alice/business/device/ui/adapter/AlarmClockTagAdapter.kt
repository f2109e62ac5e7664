/*
 * Shows alarm tag labels as chips and highlights the one equal to tagString. A null or blank label
 * is shown with the default tag text. When no tag is selected, the first row is highlighted.
 */
package com.calrovia.alice.business.device.ui.adapter

import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R

/**
 * 闹钟 label
 */
class AlarmClockTagAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.setting_alarm_clock_tag_item) {

    /**
     * The selected tag. It is compared with each item using ==, so the match is exact, including
     * case.
     */
    var tagString: String? = null

    override fun convert(holder: BaseViewHolder, item: Any) {
        return convert(holder, item as String?)
    }

    fun convert(holder: BaseViewHolder, item: String?) {
        val nameTv = holder.getView<TextView>(R.id.tv_name)
        nameTv.text = if (item.isNullOrBlank()) context.getString(R.string.clock_tag_default) else item
        // When tagString is null or blank, the row at position 0 is highlighted as the default
        // choice.
        if (holder.layoutPosition == 0 && tagString.isNullOrBlank()) {
            nameTv.setTextColor(Color.WHITE)
            nameTv.setBackgroundResource(R.drawable.clock_check_bg)
        } else if (item == tagString) {
            nameTv.setTextColor(Color.WHITE)
            nameTv.setBackgroundResource(R.drawable.clock_check_bg)
        } else {
            // Every branch sets both the text color and the background. This stops a reused holder
            // from keeping an earlier highlight.
            nameTv.setTextColor(ContextCompat.getColor(context, R.color.colorTextBlack))
            nameTv.setBackgroundResource(R.drawable.clock_default_bg)
        }
    }
}
