/*
 * Shows each time-format choice as its background image, with the selection mark visible only
 * while the item's select flag is true.
 */
package com.calrovia.alice.business.device.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.device.api.model.DialTimeFormatBean

class DialTimeAdapter : BaseQuickAdapter<DialTimeFormatBean, BaseViewHolder>(R.layout.adapter_dial_time_format) {
  override fun convert(holder: BaseViewHolder, item: DialTimeFormatBean) {
    holder.setImageResource(R.id.iv_img, item.bgImg)
    holder.setVisible(R.id.iv_select, item.select)
  }
}
