/*
 * Holds a do-not-disturb window as an on/off flag plus start and end hour and minute, defaulting
 * to off and 12:00 to 14:00. The secondary constructor reads an ATDisturbMode whose times are
 * "H:M" strings, and the companion's convert turns the fields back into an ATDisturbItem, so
 * parsed values can be sent out again.
 */
package com.calrovia.alice.sdk.setting.model

import com.calrovia.plugin.ble.data.tracker.config.ATDisturbMode
import com.calrovia.plugin.ble.data.tracker.setting.ATDisturbItem
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetDisturbMode(
    var enable:Boolean = false,
    var startHour: Int = 12,
    var startMin:Int = 0,
    var endHour:Int = 14,
    var endMin:Int= 0,
):DeviceSetObject(){

    /**
     * Parses into locals that start at the defaults, so "08:30" gives 8 and 30, while "7" sets
     * startHour to 7 and then throws on the missing minute part, leaving startMin at 0.
     */
    constructor(setting:ATDisturbMode?):this(){
        var startHour = 12
        var startMin = 0
        var endHour = 14
        var endMin = 0

        // A failure while parsing the start time also skips the end time
        try {
            val startTime = setting?.startTime
            if(startTime!=null && startTime.isNotBlank()){
                val strings = startTime.split(":")
                startHour = strings[0].toInt()
                startMin = strings[1].toInt()
            }

            val endTime = setting?.endTime
            if(endTime!=null && endTime.isNotBlank()){
                val strings = endTime.split(":")
                endHour = strings[0].toInt()
                endMin = strings[1].toInt()
            }

        }catch (e:Exception){
            e.printStackTrace()
        }


        // A null setting yields enable true, unlike the primary constructor's default of false.
        enable = setting?.isStatus ?: true
        this.startHour = startHour
        this.startMin = startMin
        this.endHour = endHour
        this.endMin = endMin


    }

    companion object{
        fun convert(obj: SetDisturbMode): ATDisturbItem {
            val setting = ATDisturbItem()

            setting.setEnable(obj.enable)
            setting.startTime = parseTimeString(obj.startHour,obj.startMin)

            setting.endTime = parseTimeString(obj.endHour,obj.endMin)
            return setting
        }




    }
}
