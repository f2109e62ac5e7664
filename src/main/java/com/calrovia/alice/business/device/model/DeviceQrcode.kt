/*
 * Holds a device's mac, model and optional sn, parcels them as three strings in that order, and
 * compares instances by all three values.
 */
package com.calrovia.alice.business.device.model

import android.os.Parcel
import android.os.Parcelable

class DeviceQrcode(
    val mac:String,
    val model:String,
    val sn:String?
):Parcelable {
    /**
     * mac and model are asserted non-null on read, so a parcel holding null in either of the first
     * two string slots fails here with a NullPointerException; sn may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mac)
        parcel.writeString(model)
        parcel.writeString(sn)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeviceQrcode> {
        override fun createFromParcel(parcel: Parcel): DeviceQrcode {
            return DeviceQrcode(parcel)
        }

        override fun newArray(size: Int): Array<DeviceQrcode?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceQrcode) return false
        if (mac != other.mac) return false
        if (model != other.model) return false
        if (sn != other.sn) return false
        return true
    }

    /**
     * Combines mac, model and sn with the multiplier 31, matching the three fields that equals
     * compares, and a null sn contributes 0.
     */
    override fun hashCode(): Int {
        var result = mac.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + (sn?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DeviceQrcode(mac=$mac, model=$model, sn=$sn)"
    }


}
