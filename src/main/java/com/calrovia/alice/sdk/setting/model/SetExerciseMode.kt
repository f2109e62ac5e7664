/*
 * Models the list of exercise types enabled on a device and converts it between three forms: the
 * device's ATExerciseInfo, the ATExerciseSetting returned by convert, and a Parcel. The device
 * constructor starts from an empty list and appends each converted entry, and a null exerciseItems
 * leaves the list empty. Parceling stores the count and then each enum name, which the Creator
 * turns back into constants with valueOf.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.alice.upload.enums.ExerciseType
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting
import com.calrovia.plugin.ble.data.tracker.ATExerciseType
import com.calrovia.plugin.ble.data.tracker.config.ATExerciseInfo
import com.calrovia.plugin.ble.data.tracker.setting.ATExerciseSetting
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SetExerciseMode : DeviceSetObject {

    val items: MutableList<ExerciseType>

    constructor(items: MutableList<ExerciseType> = ArrayList()) {
        this.items = items
    }

    constructor(setting: ATExerciseInfo) : this() {
        setting.exerciseItems?.let {
            for (type in it) {
                this.items.add(ExerciseType.convert(type!!))
            }
        }
    }

    override fun convert(device: DeviceEntity): LSDeviceSyncSetting? {
        val reminderTypes = ArrayList<ATExerciseType>()
        // Each app type maps to one device type, so the order and size of items carry over
        // unchanged into the setting.
        for (item in items) {
            reminderTypes.add(ExerciseType.toDeviceExerciseType(item))
        }
        val reminderItem = ATExerciseSetting(reminderTypes)
        return reminderItem
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(items.size)
        for (type in items) {
            parcel.writeString(type.name)
        }
    }

    class Creator : Parcelable.Creator<SetExerciseMode> {
        override fun createFromParcel(parcel: Parcel): SetExerciseMode {
            val size = parcel.readInt()
            val items = ArrayList<ExerciseType>(size)
            for (index in 0 until size) {
                // The string must be the name of an ExerciseType constant, or valueOf throws
                // IllegalArgumentException.
                items.add(ExerciseType.valueOf(parcel.readString()!!))
            }
            return SetExerciseMode(items)
        }

        override fun newArray(size: Int): Array<SetExerciseMode?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SetExerciseMode> = Creator()
    }
}
