/*
 * Holds the on/off choice for phone photo control and turns it into an ATTakePicturesSetting for a
 * device through convert. The same single flag also travels through an Android Parcel as one int,
 * which writeToParcel writes and CREATOR reads back in the same order.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.plugin.ble.data.tracker.setting.ATTakePicturesSetting
import com.squareup.moshi.JsonClass

/**
 * 手机拍照控制设置
 */
@JsonClass(generateAdapter = true)
class SetTakePhotoControl(override var enable: Boolean) : DeviceSwitchSetting(enable) {

    override fun convert(device: DeviceEntity): ATTakePicturesSetting {
        val setting = ATTakePicturesSetting()
        setting.setEnable(enable)
        return setting
    }

    override fun toString(): String {
        return "SetTakePhotoControl(state=${enable})"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Stored as 1 for true and 0 for false, and createFromParcel treats any non-zero int as
        // true.
        parcel.writeInt(if (enable) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<SetTakePhotoControl> {
        override fun createFromParcel(parcel: Parcel): SetTakePhotoControl {
            return SetTakePhotoControl(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<SetTakePhotoControl?> {
            return arrayOfNulls(size)
        }
    }
}
