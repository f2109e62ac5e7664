/*
 * Base for device setting models: convert returns null unless a subclass overrides it, and
 * parcelling writes and reads back one int marker.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.plugin.ble.data.LSDeviceSyncSetting

open class DeviceSetObject() : Parcelable {

    open fun convert(device: DeviceEntity): LSDeviceSyncSetting? {
        return null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // CREATOR reads this int and discards it, so both sides must stay one int long.
        out.writeInt(1)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DeviceSetObject> = object : Parcelable.Creator<DeviceSetObject> {
            override fun createFromParcel(source: Parcel) = DeviceSetObject().apply {
                source.readInt()
            }
            override fun newArray(size: Int): Array<DeviceSetObject?> = arrayOfNulls(size)
        }
    }
}
