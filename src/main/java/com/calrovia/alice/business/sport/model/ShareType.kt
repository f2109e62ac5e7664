package com.calrovia.alice.business.sport.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.calrovia.alice.R
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * Share targets of the sport card, in grid order; a null type only saves the picture.
 */
enum class ShareType(@StringRes val typeName: Int, @DrawableRes val img: Int, val type: SHARE_MEDIA?) {
    WeChat(R.string.str_share_wechat, R.drawable.ic_share_wechat, SHARE_MEDIA.WEIXIN),
    WeChatCircle(R.string.str_share_wechat_circle, R.drawable.ic_share_wechat_circle, SHARE_MEDIA.WEIXIN_CIRCLE),
    QQ(R.string.str_share_qq, R.drawable.ic_share_qq, SHARE_MEDIA.QQ),
    Weibo(R.string.str_share_weibo, R.drawable.ic_share_micro_blog, SHARE_MEDIA.SINA),
    Save(R.string.str_save_picture, R.drawable.ic_save_picture, null)
}
