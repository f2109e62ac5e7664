/*
 * Decoded reply with two required flags: whether already bound, and whether forced binding is
 * needed.
 */
package com.calrovia.alice.business.account.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BindWechatOrQQStatuesRes(
    /**
     * 是否已经绑定
     */
    val bindResult: Boolean,
    /**
     * 是否需要强制绑定
     */
    val needForceBind: Boolean
)
