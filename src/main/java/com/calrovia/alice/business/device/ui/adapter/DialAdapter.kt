/*
 * Binds watch-face dial entries into list cells, each with a name, a preview image loaded through
 * GlideHelper and a status label. The constructor's type picks the mode: type 2 marks only the
 * current dial and may add a time-format icon, while any other value labels each dial as current,
 * installed or installable. Type 1 also caps the list at six cells. Callers set currentDialsId and
 * dialsIdList before binding, since convert reads both for every cell.
 */
package com.calrovia.alice.business.device.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.app.AppHolder
import com.calrovia.alice.business.device.api.model.DialTimeFormatBean
import com.calrovia.alice.business.device.enums.ProductModel
import com.calrovia.alice.business.device.model.DialsBean
import com.calrovia.alice.ui.CustomImageFilterView
import com.calrovia.alice.ui.photo.GlideHelper
import com.calrovia.alice.utils.ScreenUtils
import kotlin.math.roundToInt

class DialAdapter(private val type: Int? = 1, val callback: ((ablum: Any?) -> Unit)? = null) :
    BaseQuickAdapter<DialsBean, BaseViewHolder>(R.layout.adapter_dial) {

    /**
     * Text form of the active dial's id; convert compares each item's firmwareWatchFaceId, turned
     * into text with toString, against it.
     */
    var currentDialsId = ""
    /**
     * Ids of installed dials, as text; an item found here that does not match currentDialsId is
     * labelled installed.
     */
    var dialsIdList: MutableList<String> = mutableListOf()

    override fun convert(holder: BaseViewHolder, item: DialsBean) {
        holder.setText(R.id.tv_name, item.uiName)

        val ivTimeFormat = holder.getView<ImageView>(R.id.iv_time_format)
        val tvStatus = holder.getView<TextView>(R.id.tv_status)
        //判断当前表盘是否已经安装
        if (type != 2) {
            // The current-dial check runs first, so a dial that is both current and in dialsIdList
            // reads as current.
            if (currentDialsId == item.firmwareWatchFaceId.toString()) {
                tvStatus.setText(R.string.str_current_dial)
                tvStatus.setTextColor(
                    AppHolder.context.getColor(R.color.colorTextHint)
                )
            } else if (dialsIdList.contains(item.firmwareWatchFaceId.toString())) {
                tvStatus.setText(R.string.str_installed)
                tvStatus.setTextColor(
                    AppHolder.context.getColor(R.color.colorTextHint)
                )
            } else {
                // Only dials that are neither current nor installed get the primary colour instead
                // of the hint colour.
                tvStatus.setText(R.string.str_install)
                tvStatus.setTextColor(
                    AppHolder.context.getColor(R.color.colorPrimary)
                )
            }
        } else {

            if (currentDialsId == item.firmwareWatchFaceId.toString()) {
                tvStatus.setText(R.string.str_current_dial)
                tvStatus.setTextColor(
                    AppHolder.context.getColor(R.color.colorTextHint)
                )
                tvStatus.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the label's space, so a cell takes the same
                // room whether or not it holds the current dial.
                tvStatus.visibility = View.INVISIBLE
            }
            // Only BandC1 and MamboWatch2 dials with an id above 666 show the time format icon
            if (item.deviceModel == ProductModel.BandC1.mode || item.deviceModel == ProductModel.MamboWatch2.mode) {
                // Reset first because holders are reused; otherwise a cell that showed the icon
                // for a dial above 666 would keep it when rebound to a dial at or below 666.
                ivTimeFormat.visibility = View.GONE
                // The !! throws if the item has no firmwareWatchFaceId.
                if (item.firmwareWatchFaceId!! > 666) {
                    ivTimeFormat.visibility = View.VISIBLE
                    // parseModel turns datePosition into a DialTimeFormatBean whose timeFormat is
                    // used as an image resource; a null bean or null timeFormat throws at the !!
                    // below.
                    val timeFormat = DialTimeFormatBean.parseModel(item.datePosition)
                        ?.timeFormat
                    ivTimeFormat.setImageResource(timeFormat!!)
                }
            }

        }
        val imageView = holder.getView<CustomImageFilterView>(R.id.iv_img)
        // The margins are edited in place and the params assigned back at the end, so the view is
        // laid out again with them.
        val params = imageView.layoutParams as ViewGroup.MarginLayoutParams;
        // Band8, Band7 and Band6s get a 0.1 corner percent and 14 dp side margins, BandC1 and
        // MamboWatch2 get 0.3 and 5 dp, and each branch uses a zero top and 10 dp bottom margin,
        // rounded to whole pixels.
        if (item.deviceModel == ProductModel.Band8.mode || item.deviceModel == ProductModel.Band7.mode) {
            imageView.setMRoundPercent(0.1f)
            params.setMargins(
                ScreenUtils.dp2px(14f).roundToInt(),
                0,
                ScreenUtils.dp2px(14f).roundToInt(),
                ScreenUtils.dp2px(10f).roundToInt()
            )
        } else if (item.deviceModel == ProductModel.BandC1.mode || item.deviceModel == ProductModel.MamboWatch2.mode) {
            imageView.setMRoundPercent(0.3f)
            params.setMargins(
                ScreenUtils.dp2px(5f).roundToInt(),
                0,
                ScreenUtils.dp2px(5f).roundToInt(),
                ScreenUtils.dp2px(10f).roundToInt()
            )
        } else if (item.deviceModel == ProductModel.Band6s.mode) {
            imageView.setMRoundPercent(0.1f)
            params.setMargins(
                ScreenUtils.dp2px(14f).roundToInt(),
                0,
                ScreenUtils.dp2px(14f).roundToInt(),
                ScreenUtils.dp2px(10f).roundToInt()
            )
        }
        imageView.layoutParams = params
        // No image load is started when uiImageUrl is null.
        item.uiImageUrl?.let { GlideHelper.loadDevice(context, it, imageView) }
    }

    override fun getItemCount(): Int {
        // Type 1 shows at most six dials
        return if (type == 1) {
            if (data.size > 6) {
                6
            } else {
                super.getItemCount()
            }
        } else {
            super.getItemCount()
        }
    }
}
