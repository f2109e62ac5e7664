/*
 * Shows a legend of sleep statuses, one row per SleepStatus, with its name resource and its dot
 * drawable set as the background of the circle view.
 */
package com.calrovia.alice.business.sleep.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.upload.enums.SleepStatus

class SleepStatusAdapter: BaseQuickAdapter<SleepStatus, BaseViewHolder>(R.layout.sleep_status_item) {

    override fun convert(holder: BaseViewHolder, item: SleepStatus) {
        holder.setText(R.id.tv_name, item.nameRes)
        holder.setBackgroundResource(R.id.v_circle, item.dotDrawable)

    }
}
