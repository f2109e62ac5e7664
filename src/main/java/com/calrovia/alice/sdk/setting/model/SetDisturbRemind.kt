/*
 * Holds a quiet-mode window with a required on/off flag and start and end hour and minute that
 * default to 23:00 to 07:00. It can be built from an ATDisturbMode, turned into an
 * ATQuietModeSetting by convert, and carried across Parcels. CREATOR's createFromParcel and
 * writeToParcel must keep the same field order for that to work.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting
import com.calrovia.plugin.ble.data.tracker.config.ATDisturbMode
import com.calrovia.plugin.ble.data.tracker.setting.ATQuietModeSetting
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetDisturbRemind(
    var enable:Boolean,
    var startHour: Int = 23,
    var startMin:Int = 0,
    var endHour:Int = 7,
    var endMin:Int= 0,
):DeviceSetObject(){

    /**
     * Both strings are split before any field is set, and the fields are then assigned in the
     * order start hour, start minute, end hour, end minute. An exception keeps the defaults for
     * whatever is left, so an end time of "6" gives endHour 6 and endMin 0.
     */
    constructor(setting: ATDisturbMode):this(false){
        var startHour = 23
        var startMin = 0
        var endHour = 7
        var endMin = 0

        try {

            val startTime = setting.startTime
            val strings = startTime.split(":")

            val endTime = setting.endTime
            val strings2 = endTime.split(":")

            startHour = strings[0].toInt()
            startMin = strings[1].toInt()
            endHour = strings2[0].toInt()
            endMin = strings2[1].toInt()

        }catch (e: Exception){
            e.printStackTrace()
        }

        enable = setting.isStatus
        this.startHour = startHour
        this.startMin = startMin
        this.endHour = endHour
        this.endMin = endMin


    }


    /**
     * The device argument isn't read; only this object's fields are copied into the new setting.
     */
    override fun convert(device:DeviceEntity):LSDeviceSyncSetting {
        val setting = ATQuietModeSetting()

        setting.isStatus = enable
        setting.startTime = parseTimeString(startHour,startMin)

        setting.endsTime = parseTimeString(endHour,endMin)


        return setting
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SetDisturbRemind> = Creator()
    }

    class Creator : Parcelable.Creator<SetDisturbRemind> {
        /**
         * Reads enable as a nonzero int, then the four time fields, in exactly the order
         * writeToParcel writes them.
         */
        override fun createFromParcel(parcel: Parcel): SetDisturbRemind =
            SetDisturbRemind(
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )

        override fun newArray(size: Int): Array<SetDisturbRemind?> = arrayOfNulls(size)
    }


    /**
     * 实现 Parcelable#writeToParcel(android.os.Parcel, int)  方法，将类序列化
     * dest：包裹 待写入 数据序列化的 对象
     * flags：自定义标记用来表明这个对象在包裹时是如何写入的
     * */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The boolean is written as 1 or 0 so that createFromParcel can read it back as an int.
        dest.writeInt(if (enable) 1 else 0)
        dest.writeInt(startHour)
        dest.writeInt(startMin)
        dest.writeInt(endHour)
        dest.writeInt(endMin)

    }

}
