package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonClass

/**
 * The dial list may be null.
 */
@JsonClass(generateAdapter = true)
data class DialsListBean(
    //界面类型
    var type: String? = null,
    var dials: MutableList<DialsBean>?
)
