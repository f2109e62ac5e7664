/*
 * Carries seven mutable fields as an Android Parcelable and compares instances by value.
 * writeToParcel flattens the fields in declaration order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two must always change together.
 * Nullable strings use Parcel's own string handling. The nullable Int and the nullable list are
 * each preceded by an int flag, 0 for null and 1 for present.
 */
package com.calrovia.alice.business.device.model

import android.os.Parcel
import android.os.Parcelable

class CustomDialBean(
        var typeName: String?,
        var name: String?,
        var img: String?,
        var firmwareWatchFaceId: Int?,
        var index: Int,
        var dialStyles: MutableList<Int?>?,
        var select: Boolean,

        ): Parcelable{
    /**
     * Reads fields in exactly the order writeToParcel writes them; each readInt consumes one slot,
     * so the flag read inside an if must come before the value it guards.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readInt (),
            if (parcel.readInt() == 0) null else {
                // Each element is preceded by a presence flag
                val size = parcel.readInt()
                val list = ArrayList<Int?>(size)
                for (i in 0 until size) {
                    list.add(if (parcel.readInt() == 0) null else parcel.readInt())
                }
                list
            },
            parcel.readInt() != 0,
            ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString (typeName)
        parcel.writeString (name)
        parcel.writeString (img)
        // A null id is written as a single 0, otherwise as 1 followed by the id, which is the
        // two-slot shape the constructor expects.
        if (firmwareWatchFaceId == null) parcel.writeInt (0) else {
            parcel.writeInt (1)
            parcel.writeInt (firmwareWatchFaceId!!)
        }
        parcel.writeInt (index)
        // For dialStyles = [5, null] this writes 1, 2, 1, 5, 0: the list is present, its size is
        // 2, 5 is flagged present, then a bare 0 stands for the null element.
        if (dialStyles == null) parcel.writeInt (0) else {
            parcel.writeInt (1)
            parcel.writeInt (dialStyles!!.size)
            dialStyles!!.forEach { item ->
                if (item==null) parcel.writeInt (0) else {
                    parcel.writeInt(1)
                    parcel.writeInt(item)
                }
            }
        }
        parcel.writeInt (if (select) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this===other) return true
        if (other !is CustomDialBean) return false
        if (typeName!=other.typeName) return false
        if (name!=other.name) return false
        if (img!=other.img) return false
        if (firmwareWatchFaceId!=other.firmwareWatchFaceId) return false
        if (index!=other.index) return false
        if (dialStyles!=other.dialStyles) return false
        if (select!=other.select) return false
        return true
    }

    /**
     * Null fields add 0 and select adds 1 or 0; with only index = 2 and select = true set, the
     * result runs 2, then 62, then 1923.
     */
    override fun hashCode(): Int {
        var result = typeName?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (img?.hashCode() ?: 0)
        result = 31 * result + (firmwareWatchFaceId?.hashCode() ?: 0)
        result = 31 * result + index
        result = 31 * result + (dialStyles?.hashCode() ?: 0)
        result = 31 * result + (if (select) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "CustomDialBean(typeName=$typeName, name=$name, img=$img, firmwareWatchFaceId=$firmwareWatchFaceId, index=$index, dialStyles=$dialStyles, select=$select)"
    }


    companion object CREATOR : Parcelable.Creator<CustomDialBean> {
        override fun createFromParcel(parcel: Parcel): CustomDialBean {
            return CustomDialBean(parcel)
        }

        override fun newArray(size: Int): Array<CustomDialBean?> {
            return arrayOfNulls(size)
        }
    }


}
