/*
 * Binds one row per dial category: its title, a "more" label when the category holds more than six
 * dials, and a nested three-column grid of its dials shown by a DialAdapter. Each nested adapter
 * gets this adapter's current and list values, so the caller sets them before rows are bound.
 * Clicks on a grid item or on the label open further dial screens, but only after the host
 * activity reports the device connected and its parameters complete. Those screens receive the
 * host's device, style event and watch face id lists.
 */
package com.calrovia.alice.business.device.ui.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.bus.event.ATDialInfoEvent
import com.calrovia.alice.business.device.model.DialsBean
import com.calrovia.alice.business.device.model.DialsListBean
import com.calrovia.alice.business.device.ui.setting.dials.DialsOperateActivity
import com.calrovia.alice.business.device.ui.setting.dials.DialsTabActivity
import com.calrovia.alice.business.device.ui.setting.dials.RecommendDialsDetailsActivity

class RecommendAdapter(private val activity: DialsTabActivity) :
    BaseQuickAdapter<DialsListBean, BaseViewHolder>(R.layout.adapter_recommend) {
    /**
     * Handed by reference to every nested DialAdapter as its dialsIdList.
     */
    var list: MutableList<String> = ArrayList()

    /**
     * Becomes each nested adapter's currentDialsId when a row is bound.
     */
    var current = ""
    override fun convert(holder: BaseViewHolder, item: DialsListBean) {
        holder.setText(R.id.tv_name, item.type!!)
        val tv_more = holder.getView<TextView>(R.id.tv_more)
        tv_more.visibility = View.GONE
        // Nine dials, for example, show the label with the count 9 - 6 = 3 filled into the string.
        if (item.dials?.size!! > 6) {
            tv_more.visibility = View.VISIBLE
            tv_more.text = context.getString(R.string.str_more_dials, (item.dials!!.size - 6).toString())
        }
        val recyclerView = holder.getView<RecyclerView>(R.id.recycler_item)
        // A new layout manager and adapter are built on every bind, so a recycled row holder never
        // keeps the previous category's grid adapter.
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        val adapter = DialAdapter(1)
        adapter.currentDialsId = current
        adapter.dialsIdList = list
        adapter.setList(item.dials)
        recyclerView.adapter = adapter
        // Each dial whose firmwareWatchFaceId, as a string, equals an event id takes that event's
        // index. If several events match, the last one wins, and unmatched dials keep their
        // current index.
        item.dials?.forEach { dialsBean ->
            //    是否已添加的状态标识
            activity.aTDialInfoEventList.forEach {
                if (it.id.equals(dialsBean.firmwareWatchFaceId.toString())) {
                    dialsBean.index = it.index
                }
            }
        }

        // The position indexes item.dials, since that same list was given to the nested adapter.
        adapter.setOnItemClickListener { _, _, position ->
            if (activity.checkConnected(activity.device)) {
                item.dials?.get(position)?.run {
                    if (activity.isParameterCompleteStatus()) {
                        DialsOperateActivity.start(
                            activity,
                            activity.device.mac,
                            this,
                            activity.atDialStyleEvent,
                            activity.device.deviceId,
                            activity.currentFirmwareWatchFaceIds,
                            activity.firmwareWatchFaceIds as ArrayList<String>,
                            activity.aTDialInfoEventList as ArrayList<ATDialInfoEvent>,
                        )
                    }
                }
            }
        }
        // Set even while the label is hidden. The whole category list is passed, not only the
        // dials beyond the first six.
        tv_more.setOnClickListener {
            if (activity.checkConnected(activity.device)) {
                if (activity.isParameterCompleteStatus()) {
                    RecommendDialsDetailsActivity.start(
                        activity,
                        item.type!!,
                        activity.currentFirmwareWatchFaceIds,
                        activity.device.mac,
                        item.dials as ArrayList<DialsBean>,
                        activity.atDialStyleEvent,
                        activity.device.deviceId,
                        activity.firmwareWatchFaceIds as ArrayList<String>,
                        activity.aTDialInfoEventList as ArrayList<ATDialInfoEvent>,
                    )
                }
            }
        }
    }
}
