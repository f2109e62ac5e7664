package com.calrovia.alice.sdk.setting.enums

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import com.calrovia.alice.R

/**
 * Days of a repeat setting. code follows Joda's dayOfWeek, 1 for Monday through 7 for Sunday.
 */
enum class WeekDay(val code: Int, @StringRes val nameRes: Int) : Parcelable {
    Mon(1, R.string.week_mon),
    Tues(2, R.string.week_tues),
    Wed(3, R.string.week_wed),
    Thur(4, R.string.week_thur),
    Fri(5, R.string.week_fri),
    Sat(6, R.string.week_sat),
    Sun(7, R.string.week_sun);

    override fun describeContents(): Int = 0

    /**
     * A day travels as its name, which CREATOR reads back with valueOf.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WeekDay> {
            override fun createFromParcel(parcel: Parcel): WeekDay = valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<WeekDay?> = arrayOfNulls(size)
        }
    }
}
