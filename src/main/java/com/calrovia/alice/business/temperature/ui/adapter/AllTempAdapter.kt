/*
 * Shows one row per date group: the date is the title, and a nested vertical list shows that
 * group's entries through AllTempItemAdapter, which gets the same unit and type. The type must be
 * set before any row is bound, because convert reads it and passes it on to each nested adapter.
 * Tapping a nested entry opens the detail screen for that entry.
 */
package com.calrovia.alice.business.temperature.ui.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.temperature.api.model.CustomTempListBean
import com.calrovia.alice.business.temperature.ui.TemperatureListDetailActivity
import com.calrovia.alice.business.user.api.model.enums.TempUnit
import com.calrovia.alice.ui.widget.divider.HorizontalDividerItemDecoration
import com.calrovia.alice.utils.ScreenUtils
import kotlin.math.roundToInt

class AllTempAdapter(val unit: TempUnit) :BaseQuickAdapter<CustomTempListBean,BaseViewHolder>(R.layout.adapter_all_temp,null){

    /**
     * This is lateinit. Reading it before it is assigned throws, so the owner must set it before
     * the first convert call.
     */
    lateinit var type:String
    override fun convert(holder: BaseViewHolder, item: CustomTempListBean) {
        holder.setText(R.id.tv_title, item.date)

        val recyclerView = holder.getView<RecyclerView>(R.id.recycler_view)
        // Each bind creates a new layout manager and a new nested adapter, so a recycled row never
        // keeps the previous group's adapter.
        recyclerView.layoutManager = LinearLayoutManager(context)
        val adapter = AllTempItemAdapter(unit)
        adapter.setList(item.list)
        adapter.type = type
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            // Only the "all temperatures" list opens the detail screen
            if(type == context.getString(R.string.str_all_temp)){
                // The position comes from the nested adapter, whose data was set from item.list,
                // so it picks the tapped entry within this date group.
                val detailBean = item.list!![position]
                TemperatureListDetailActivity.start(context,detailBean)
            }
        }
        // A recycled RecyclerView keeps its decorations. The count check adds the half-dp divider
        // only once instead of stacking a new one on every rebind.
        if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(context).drawable(R.drawable.divider_center).size(
            ScreenUtils.dp2px(0.5f).roundToInt()).build())
    }
}
