/*
 * Holds an optional styleId that Moshi can read from and write to JSON. It is also Parcelable, so
 * writeToParcel and Creator must read and write in the same order.
 */
package com.calrovia.alice.business.device.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FirmwareVisualBean(
    var styleId: Double? = null
) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading flag marks whether a value follows
        val styleId = this.styleId
        if (styleId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(styleId)
        }
    }

    class Creator : Parcelable.Creator<FirmwareVisualBean> {
        override fun createFromParcel(parcel: Parcel): FirmwareVisualBean {
            // Reads the flag first: 0 means null with no double after it, and any other value
            // means a double follows, as writeToParcel wrote it.
            return FirmwareVisualBean(if (parcel.readInt() == 0) null else parcel.readDouble())
        }

        override fun newArray(size: Int): Array<FirmwareVisualBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FirmwareVisualBean> = Creator()
    }
}
