/*
 * One per-type reminder switch, parcelled as the enum constant's name followed by 1 or 0 for the
 * flag.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable

import com.calrovia.alice.sdk.setting.enums.MsgRemindType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SetMsgItem(
    var type: MsgRemindType,
    var enalbe: Boolean,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(type.name)
            writeInt(if (enalbe) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SetMsgItem> {
            override fun createFromParcel(parcel: Parcel): SetMsgItem {
                return with(parcel) {
                    // Reads in the same order writeToParcel writes. valueOf throws
                    // IllegalArgumentException if the stored name is not a MsgRemindType constant,
                    // and a null string fails the !! check.
                    SetMsgItem(MsgRemindType.valueOf(readString()!!), readInt() != 0)
                }
            }

            override fun newArray(size: Int) = arrayOfNulls<SetMsgItem>(size)
        }
    }
}
