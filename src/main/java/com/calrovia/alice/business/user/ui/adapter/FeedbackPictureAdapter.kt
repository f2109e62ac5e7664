/*
 * Shows feedback picture slots, where a null or blank entry becomes an add slot with the image
 * hidden and any other string is loaded into the image with Glide. Filled slots show a delete
 * button whose clicks reach the adapter's child-click listener.
 */
package com.calrovia.alice.business.user.ui.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calrovia.alice.R

class FeedbackPictureAdapter : BaseQuickAdapter<String?, BaseViewHolder>(R.layout.feedback_picture_item) {

    init {
        addChildClickViewIds(R.id.iv_del)
    }

    override fun convert(holder: BaseViewHolder, item: String?) {
        val imageView = holder.getView<ImageView>(R.id.iv_img)
        if (item.isNullOrBlank()) {
            holder.setVisible(R.id.iv_del, false)
            holder.setVisible(R.id.iv_add, true)
            // INVISIBLE rather than GONE keeps the image's space in the layout, so the add slot
            // holds its size.
            imageView.visibility = View.INVISIBLE
        } else {
            imageView.visibility = View.VISIBLE
            holder.setVisible(R.id.iv_del, true)
            holder.setVisible(R.id.iv_add, false)
            Glide.with(context).load(item).into(imageView)
        }
    }
}
