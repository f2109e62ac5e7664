/*
 * Holds heart-rate alert settings: an overall switch, separate switches for the low and high
 * alerts, and their two thresholds. It reads them from an ATHeartRateAlert and writes them back
 * through convert as an ATHeartRateAlertSetting.
 */
package com.calrovia.alice.sdk.setting.model

import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.plugin.ble.data.tracker.config.ATHeartRateAlert
import com.calrovia.plugin.ble.data.tracker.setting.ATHeartRateAlertSetting
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * 心率过快 过慢 提醒
 */
@Parcelize @JsonClass(generateAdapter = true)
data class SetSportHRAlter(
    val enable: Boolean = false,
    val enableMin: Boolean = false,
    val enableMax: Boolean = false,
    val minHR: Int = 0,
    val maxHR: Int = 0
) : DeviceSetObject() {
    constructor(setting: ATHeartRateAlert): this(
        enable = setting.isEnableAll(),
        enableMin =  setting.isEnableMinAlert(),
        enableMax = setting.isEnableMaxAlert(),
        minHR = setting.getMinHeartRate(),
        maxHR = setting.getMaxHeartRate()
    )
    /**
     * The thresholds go to the constructor and the three switches to setters, and the type is set
     * to 1 on every conversion.
     */
    override fun convert(device: DeviceEntity) = ATHeartRateAlertSetting(minHR,maxHR).apply {
        setType(1)
        isEnableMinAlert = enableMin
        isEnableMaxAlert = enableMax
        isEnableAll = enable
    }
}
