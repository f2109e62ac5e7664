/*
 * Binds each TodayItem's name resource and icon into the today_card_item layout; implementing
 * DraggableModule provides the drag support that EditCardActivity turns on.
 */
package com.calrovia.alice.business.today.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.today.model.TodayItem

class EditCardAdapter : BaseQuickAdapter<TodayItem, BaseViewHolder>(R.layout.today_card_item), DraggableModule {
    override fun convert(holder: BaseViewHolder, item: TodayItem) {
        item.nameRes?.let { holder.setText(R.id.tv_name, it) }
        item.iconId?.let {holder.setImageResource(R.id.iv_icon, it) }
    }

}
