/*
 * Holds one watch-face entry, read from JSON through a Moshi-generated adapter and passed between
 * Android components as a Parcelable. writeToParcel and createFromParcel must handle the fields in
 * the same order. A nullable number or boolean is written as a presence int (0 for null, 1 for
 * present), followed by its value when present. Strings go straight through writeString, and the
 * nested visual and city beans use their own Parcelable code at their place in the stream.
 */
package com.calrovia.alice.business.device.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * Every constructor parameter has a default, so the generated adapter leaves a field null (or
 * select false) when its JSON key is absent.
 */
@JsonClass(generateAdapter = true)
data class DialsBean(
    val firmwareWatchFaceId: Int? = null, //表盘类型
    val uiName: String? = null,
    val uiType: String? = null,
    val uiImageUrl: String? = null,
    val isDefault: Boolean? = null,
    val isDynamic: Boolean? = null,
    val downloadUrl: String? = null,
    var deviceModel: String? = null,
    val firmwareFileName: String? = null,
    val firmwareType: Int? = null,
    val firmwareVersion: Double? = null,
    val firmwareFormatVersion: Double? = null,
    val firmwareVisual: FirmwareVisualBean? = null,
    val firmwareCity: FirmwareCityBean? = null,
    val datePosition: Int? = null,
    val dialTypeOrder: Int? = null,
    var select: Boolean = false,
    var index : Int? = null,
    val uniqueId : Int? = null ,
    val downloadOrInstallName : String? = null,
    val downloadOrInstallProgress : Int? = null,
) : Parcelable {
    /**
     * Android finds the Creator through a static field named CREATOR, and naming the companion
     * object CREATOR provides that field.
     */
    companion object CREATOR : Parcelable.Creator<DialsBean> {
        override fun createFromParcel(parcel: Parcel): DialsBean {
            // Kotlin evaluates these arguments left to right, so the reads follow parameter order.
            // A presence flag of 0 uses up one int and yields null, while a flag of 1 is followed
            // by reading the value itself.
            return DialsBean(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else FirmwareVisualBean.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else FirmwareCityBean.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
            )
        }

        /**
         * The platform fills the array of nulls that this returns.
         */
        override fun newArray(size: Int): Array<DialsBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Any field added, removed or moved here must change in createFromParcel at the same position,
     * or every later read lands on the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (firmwareWatchFaceId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(firmwareWatchFaceId!!)
        }
        // writeString accepts null, so strings need no presence flag.
        parcel.writeString(uiName)
        parcel.writeString(uiType)
        parcel.writeString(uiImageUrl)
        if (isDefault == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isDefault!!) 1 else 0)
        }
        if (isDynamic == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isDynamic!!) 1 else 0)
        }
        parcel.writeString(downloadUrl)
        parcel.writeString(deviceModel)
        parcel.writeString(firmwareFileName)
        if (firmwareType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(firmwareType!!)
        }
        if (firmwareVersion == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(firmwareVersion!!)
        }
        if (firmwareFormatVersion == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(firmwareFormatVersion!!)
        }
        if (firmwareVisual == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested bean writes inline and receives the same flags.
            firmwareVisual!!.writeToParcel(parcel, flags)
        }
        if (firmwareCity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            firmwareCity!!.writeToParcel(parcel, flags)
        }
        if (datePosition == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(datePosition!!)
        }
        if (dialTypeOrder == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(dialTypeOrder!!)
        }
        // select must stay flag-free here to match its single read.
        parcel.writeInt(if (select) 1 else 0)
        if (index == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(index!!)
        }

        if (uniqueId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(uniqueId!!)
        }
        parcel.writeString(downloadOrInstallName)
        if (downloadOrInstallProgress == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(downloadOrInstallProgress!!)
        }
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
