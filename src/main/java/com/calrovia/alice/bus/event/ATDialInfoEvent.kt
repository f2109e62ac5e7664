/*
 * Watch-face info event sent on the bus. It is also Parcelable so it can cross Android components,
 * and Moshi generates its JSON adapter.
 */
package com.calrovia.alice.bus.event

import android.os.Parcel
import android.os.Parcelable

import com.calrovia.alice.bus.BusEvent
import com.squareup.moshi.JsonClass

/**
 * 表盘信息
 */
@JsonClass(generateAdapter = true)
data class ATDialInfoEvent(
    val index: Int,               // 表盘索引
    val id: String,               // 类型+索引, 如：0X00000001
    val type: Int,                // 表盘类型
    val name: String,             // 表盘名称
    val backgroundName: String,   // 背景名称
    val styleId: Int,             // 样式id(绑定了背景和表盘)
    val isPresetDial: Boolean,    // 是否预置表盘
    val colorId: Int              // 表盘颜色id
) : BusEvent, Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, and changing one order without
     * the other misreads data. The boolean travels as an int where nonzero means true, and a null
     * string fails the cast.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() as String,
        parcel.readInt(),
        parcel.readString() as String,
        parcel.readString() as String,
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
        parcel.writeString(id)
        parcel.writeInt(type)
        parcel.writeString(name)
        parcel.writeString(backgroundName)
        parcel.writeInt(styleId)
        parcel.writeInt(if (isPresetDial) 1 else 0)
        parcel.writeInt(colorId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because the Parcelable framework looks it up by that name to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<ATDialInfoEvent> {
        override fun createFromParcel(parcel: Parcel): ATDialInfoEvent {
            return ATDialInfoEvent(parcel)
        }

        override fun newArray(size: Int): Array<ATDialInfoEvent?> {
            return arrayOfNulls(size)
        }
    }
}
