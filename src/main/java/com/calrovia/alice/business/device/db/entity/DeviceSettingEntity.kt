/*
 * Represents one device setting, both as a row in the Room table tb_device_setting and as a
 * Parcelable and Moshi-serializable value. The mac property is stored in the column deviceId, and
 * settingClass is stored in settingData_settingType. writeToParcel writes the four fields in a
 * fixed order, and CREATOR reads them back in that same order.
 */
package com.calrovia.alice.business.device.db.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.calrovia.alice.sdk.setting.SettingClass
import com.squareup.moshi.JsonClass

/**
 * 设置
 *
 * @param id id
 * @param mac mac
 * @param settingClass settingClass
 * @param content content
 */
@Entity(tableName = "tb_device_setting")
@JsonClass(generateAdapter = true)
class DeviceSettingEntity(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    @ColumnInfo(name = "deviceId") val mac: String,
    @ColumnInfo(name = "settingData_settingType") val settingClass: SettingClass,
    val content: String,
) : Parcelable {

    override fun toString(): String {
        return "DeviceSettingEntity(id=$id, mac='$mac', settingClass=$settingClass, content='$content')"
    }

    /**
     * The write order is id, mac, settingClass, content, and createFromParcel must read in that
     * order. settingClass travels as its enum name, so createFromParcel's valueOf throws
     * IllegalArgumentException for a name SettingClass lacks.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(mac)
        parcel.writeString(settingClass.name)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeviceSettingEntity> {
        override fun createFromParcel(parcel: Parcel): DeviceSettingEntity {
            return DeviceSettingEntity(
                parcel.readLong(),
                parcel.readString()!!,
                SettingClass.valueOf(parcel.readString()!!),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DeviceSettingEntity?> {
            return arrayOfNulls(size)
        }
    }
}
