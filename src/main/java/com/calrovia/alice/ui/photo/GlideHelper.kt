package com.calrovia.alice.ui.photo

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.calrovia.alice.R

/**
 * url may be a web address or a local file path.
 */
object GlideHelper {

    fun loadDevice(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
            .load(url)
            .placeholder(R.mipmap.pic_device_default)
            .error(R.mipmap.pic_device_default)
            .into(imageView)
    }

    /**
     * Cropped to a circle, with the default avatar while loading or when there is none.
     */
    fun loadAvatar(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
            .load(url)
            .placeholder(R.mipmap.ic_avatar)
            .error(R.mipmap.ic_avatar)
            .circleCrop()
            .into(imageView)
    }

    fun loadGif(context: Context, resId: Int, imageView: ImageView) {
        Glide.with(context).asGif().load(resId).into(imageView)
    }
}
