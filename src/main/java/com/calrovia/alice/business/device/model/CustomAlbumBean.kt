/*
 * Holds three path strings, a device model string and a free-form configuration map, all required
 * when read by its JSON adapter.
 */
package com.calrovia.alice.business.device.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomAlbumBean(
        /**
         * 表盘缩略图
         */
        val previewImagePath: String,
        /**
         * 表盘底图
         */
        val bgImagePath: String,
        /**
         * 表盘信息图
         */
        val resPath: String,
        /**
         * 表盘适用机型
         */
        val deviceModel: String,
        /**
         * 表盘配置参数
         */
        val configs: HashMap<String, Any>
)
