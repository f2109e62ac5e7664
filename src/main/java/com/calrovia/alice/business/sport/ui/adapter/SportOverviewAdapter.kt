/*
 * Fills overview cells with a title and a value, passing the value through SportTools.smallUnit
 * only when a unit is present.
 */
package com.calrovia.alice.business.sport.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.sport.model.SportOverviewData
import com.calrovia.alice.business.sport.ui.SportTools

class SportOverviewAdapter : BaseQuickAdapter<SportOverviewData, BaseViewHolder>(R.layout.sport_overview_item) {

    override fun convert(holder: BaseViewHolder, item: SportOverviewData) {
        holder.setText(R.id.tv_title, item.title)
        if (item.unit.isNullOrEmpty()) {
            holder.setText(R.id.tv_value, item.content)
        } else {
            holder.setText(R.id.tv_value, SportTools.smallUnit(item.content, item.unit!!))
        }
        // The divider shows only on odd layout positions, so positions 1, 3 and 5 show it and 0, 2
        // and 4 don't.
        holder.setVisible(R.id.v_divider, holder.layoutPosition % 2 == 1)
    }
}
