/*
 * Shows each HealthSupport entry as a single row that holds only its title text in the name view.
 */
package com.calrovia.alice.business.device.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.device.model.HealthSupport

class HealthSupportAdapter : BaseQuickAdapter<HealthSupport, BaseViewHolder>(R.layout.device_health_item) {
  override fun convert(holder: BaseViewHolder, item: HealthSupport) {
    holder.setText(R.id.tv_name, item.title)
  }
}
