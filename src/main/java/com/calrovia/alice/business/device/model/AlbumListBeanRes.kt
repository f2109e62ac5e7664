/*
 * Response wrapper holding a code, a status flag and AlbumListBean entries.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlbumListBeanRes(
        var code: Int? = null,
        var status: Boolean? = null,
        var data: MutableList<AlbumListBean>?
)
