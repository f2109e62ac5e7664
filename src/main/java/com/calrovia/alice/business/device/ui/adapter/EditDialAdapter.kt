/*
 * Binds dials in an edit list, each with a preview, a name, a checkbox image driven by the item's
 * select flag and a status label shown only for the dial whose id equals current. A time-format
 * icon appears only for dials whose id, written as text, contains 666.
 */
package com.calrovia.alice.business.device.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.device.api.model.DialTimeFormatBean
import com.calrovia.alice.business.device.model.DialsBean
import com.calrovia.alice.ui.photo.GlideHelper

class EditDialAdapter : BaseQuickAdapter<DialsBean, BaseViewHolder>(R.layout.adapter_remove_dial) {

    var current : Int? = 0

    override fun convert(holder: BaseViewHolder, item: DialsBean) {
        val ivDialtime = holder.getView<ImageView>(R.id.iv_time_format)
        // Hidden first so a reused holder does not keep the icon from an earlier dial.
        ivDialtime.visibility = View.GONE
        // This is a text match, so an id of 16660 qualifies as well as 666.
        if (item.firmwareWatchFaceId.toString().contains("666")){
            ivDialtime.visibility = View.VISIBLE
            // The !! throws when parseModel returns null or the bean has no timeFormat.
            ivDialtime.setImageResource(DialTimeFormatBean.parseModel(item.datePosition)?.timeFormat!!)
        }
        item.uiImageUrl?.let { GlideHelper.loadDevice(context, it, holder.getView<ImageView>(R.id.iv_img))}
        holder.setText(R.id.tv_name, item.uiName)
        holder.getView<TextView>(R.id.tv_status).visibility = if (item.firmwareWatchFaceId == current) View.VISIBLE else View.GONE

        holder.getView<ImageView>(R.id.iv_select).setImageResource( if (item.select)  R.drawable.box_check else R.drawable.box_uncheck )

    }
}
