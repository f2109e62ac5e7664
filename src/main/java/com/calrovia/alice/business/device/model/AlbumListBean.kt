package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonClass

/**
 * -------------------------------------------------------
 * @description:表盘列表
 * -------------------------------------------------------
 **/
@JsonClass(generateAdapter = true)
data class AlbumListBean(val deviceId: String, val slotIndex: Int, val dialJsonData: String)
