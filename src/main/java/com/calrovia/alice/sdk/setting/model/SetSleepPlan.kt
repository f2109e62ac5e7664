/*
 * Holds a sleep plan as nullable start and end hours and minutes plus a duration. It is built
 * either from a tracker ATSleepPlan or from a SleepPlanModel, and convert turns it back into a
 * tracker setting. Parcelize and Moshi code generation supply its Parcelable and JSON support.
 */
package com.calrovia.alice.sdk.setting.model

import com.calrovia.alice.business.device.api.model.SleepPlanModel
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting
import com.calrovia.plugin.ble.data.tracker.config.ATSleepPlan
import com.calrovia.plugin.ble.data.tracker.setting.ATConfigItemSetting
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class SetSleepPlan(
    var startHour: Int? = null,
    var startMin: Int? = null,
    var endHour: Int? = null,
    var endMin: Int? = null,
    var duration: Int? = null,
) : DeviceSetObject() {

    constructor(setting: ATSleepPlan) : this() {
        var startHour: Int? = null
        var startMin: Int? = null
        var endHour: Int? = null
        var endMin: Int? = null
        // The times are split on ':' and parsed in order, and any failure is only logged, so
        // fields parsed before it keep their values: bedTime 22:30 with wakeupTime 7 gives 22, 30,
        // 7 and a null endMin.
        try {
            val startTime = setting.bedTime.split(":")
            val endTime = setting.wakeupTime.split(":")
            startHour = startTime[0].toInt()
            startMin = startTime[1].toInt()
            endHour = endTime[0].toInt()
            endMin = endTime[1].toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        this.startHour = startHour
        this.startMin = startMin
        this.endHour = endHour
        this.endMin = endMin
        // duration is copied even when the time parsing failed.
        this.duration = setting.sleepTime
    }

    constructor(plan: SleepPlanModel) : this(
        startHour = plan.startHour,
        startMin = plan.startMin,
        endHour = plan.endHour,
        endMin = plan.endMin,
        duration = plan.duration
    )

    override fun convert(device: DeviceEntity): LSDeviceSyncSetting {
        val setting = ATSleepPlan()
        setting.bedTime = parseTimeString(startHour, startMin)
        setting.wakeupTime = parseTimeString(endHour, endMin)
        // A null duration throws NullPointerException here.
        setting.sleepTime = duration!!
        // The single plan is sent wrapped in a one-element list.
        return ATConfigItemSetting(mutableListOf(setting).toList())
    }

    override fun toString(): String =
        "SetSleepPlan(startHour=$startHour, startMin=$startMin, endHour=$endHour, endMin=$endMin, duration=$duration)"
}
