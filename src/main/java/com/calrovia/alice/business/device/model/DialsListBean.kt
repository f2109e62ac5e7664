package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonClass

/**
 * The outer list may be null, and so may each inner list.
 */
@JsonClass(generateAdapter = true)
data class DialsListBean(
    //界面类型
    var type: String? = null,
    var dials: MutableList<MutableList<DialsInfo>?>?
)
