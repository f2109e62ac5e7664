/*
 * Makes FirmwareCityBean both a Moshi-generated JSON model and an Android Parcelable, writing the
 * optional time zone behind a presence flag and then the city name.
 */
package com.calrovia.alice.business.device.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * Moshi Json parse
 * Fixed city information.
 */
@JsonClass(generateAdapter = true)
data class FirmwareCityBean(
    var cityTimeZone: Double? = null,
    var cityName: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0/1 flag marks whether the time zone is present
        if (cityTimeZone == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(cityTimeZone!!)
        }
        parcel.writeString(cityName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FirmwareCityBean> {
        /**
         * Reads must follow the write order: the flag, then the double only when the flag is 1,
         * then the name; a flag of 0 yields a null time zone.
         */
        override fun createFromParcel(parcel: Parcel): FirmwareCityBean {
            return FirmwareCityBean(
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FirmwareCityBean?> {
            return arrayOfNulls(size)
        }
    }
}
