/*
 * Binds each DialsBean to a row showing its name, a checked or unchecked box from its select flag,
 * an optional time-format icon, and a preview image. The time-format icon is handled only for the
 * two listed product models. For those it is hidden unless firmwareWatchFaceId is above 666, in
 * which case the icon comes from parsing datePosition.
 */
package com.calrovia.alice.ui.picker

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.device.api.model.DialTimeFormatBean
import com.calrovia.alice.business.device.enums.ProductModel
import com.calrovia.alice.business.device.model.DialsBean
import com.calrovia.alice.ui.photo.GlideHelper

class DialsPickerAdapter : BaseQuickAdapter<DialsBean, BaseViewHolder>(R.layout.adapter_dials_picker) {
    override fun convert(holder: BaseViewHolder, item: DialsBean) {
        holder.setText(R.id.tv_name, item.uiName)
        val ivSelect = holder.getView<ImageView>(R.id.iv_select)
        val ivTime = holder.getView<ImageView>(R.id.iv_time_format)
        ivSelect.setImageResource(if (item.select) R.drawable.box_check else R.drawable.box_uncheck)
        // For any other model the icon's visibility is left as it already is.
        if (item.deviceModel == ProductModel.BandC1.mode || item.deviceModel == ProductModel.MamboWatch2.mode) {
            ivTime.visibility = View.GONE
            // firmwareWatchFaceId is asserted non-null for these models.
            if (item.firmwareWatchFaceId!! > 666) {
                ivTime.visibility = View.VISIBLE
                val model = DialTimeFormatBean.parseModel(item.datePosition)
                // parseModel's result and its timeFormat are both asserted non-null.
                ivTime.setImageResource(model?.timeFormat!!)
            }
        }
        // The preview is loaded only when uiImageUrl is non-null.
        item.uiImageUrl?.let { GlideHelper.loadDevice(context, it, holder.getView(R.id.iv_img)) }
    }
}
