/*
 * Holds dial fields in a plain data class with no JSON annotation. It uses Long where the
 * DialsBean adapter reads Int, and it omits select, datePosition and the download progress fields.
 */
package com.calrovia.alice.business.device.model

data class DialsInfo(
    val uiName: String?,
    val firmwareFileName: String?,
    val dialTypeOrder: Long,
    //界面类型
    val uiType: String?,
    val index: Long?,
    val uiImageUrl: String?,
    //默认
    val isDefault: Boolean?,
    //是否动态表盘
    val isDynamic: Boolean?,
    //升级版本
    val firmwareVersion: Double?,
    //下载地址
    val downloadUrl: String?,
    //城市信息
    val firmwareCity: FirmwareCityBean?,
    //表盘id
    val uniqueId: Long?,
    val firmwareVisual: FirmwareVisualBean?,
    //升级格式版本
    val firmwareFormatVersion: Double?,
    //表盘类型
    val firmwareType: Long?,
    //表盘id
    val firmwareWatchFaceId: Long?,
    val deviceModel: String?
)
