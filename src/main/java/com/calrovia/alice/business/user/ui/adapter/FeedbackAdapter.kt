/*
 * Binds each feedback type to a checkbox row, checking only the row whose layout position equals
 * selectPos and hiding the divider under the last row.
 */
package com.calrovia.alice.business.user.ui.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.user.api.model.FeedbackType

class FeedbackAdapter() : BaseQuickAdapter<FeedbackType, BaseViewHolder>(R.layout.adapter_feedback) {
    /**
     * Null matches no position, so no row is checked; rows only pick up a new value when they are
     * bound again.
     */
    var selectPos: Int? = null

    override fun convert(holder: BaseViewHolder, item: FeedbackType) {
        holder.getView<CheckBox>(R.id.cb_name)?.let {
            it.text = item.value
            it.isChecked = holder.layoutPosition == selectPos
        }
        holder.setVisible(R.id.v_divider, holder.layoutPosition != data.size - 1)
    }
}
