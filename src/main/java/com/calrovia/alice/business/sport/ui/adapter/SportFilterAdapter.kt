/*
 * Binds the sport-type filter list: header rows draw nothing beyond their layout, and each item
 * row shows a white-tinted icon and a name taken from the item's type. A null type stands for the
 * all-sports entry, which is styled in bold black text while the other rows use normal gray text.
 */
package com.calrovia.alice.business.sport.ui.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.VectorDrawable
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R
import com.calrovia.alice.business.sport.model.SportFilterData

class SportFilterAdapter :
    BaseSectionQuickAdapter<SportFilterData, BaseViewHolder>(R.layout.sport_filter_header, R.layout.sport_filter_item) {
    override fun convertHeader(helper: BaseViewHolder, item: SportFilterData) {
    }

    override fun convert(holder: BaseViewHolder, item: SportFilterData) {
        val imgIcon = holder.getView<ImageView>(R.id.iv_icon)
        val ctx = this.context
        // A null type falls back to the all-sports icon; the result is cast to VectorDrawable, so
        // every icon resource used here must be a vector.
        val drawable = ContextCompat.getDrawable(ctx, item.type?.iconRes ?: R.drawable.sport_all)
        (drawable as VectorDrawable).also {
            it.setTint(Color.WHITE)
            it.alpha = 255
            Glide.with(ctx).load(it).into(imgIcon)
        }
        val txtSport = holder.getView<TextView>(R.id.tv_sport)
        txtSport.setText(item.type?.nameRes ?: R.string.str_all_sport)
        if (item.type == null) {
            txtSport.setTextColor(ContextCompat.getColor(ctx, R.color.colorTextBlack))
            txtSport.typeface = Typeface.DEFAULT_BOLD
        } else {
            txtSport.typeface = Typeface.DEFAULT
            txtSport.setTextColor(ContextCompat.getColor(ctx, R.color.colorTextGray))
        }
        // The bottom spacer shows only on the item flagged as bottom.
        holder.setGone(R.id.space_bottom, item.isBottom.not())
    }
}
