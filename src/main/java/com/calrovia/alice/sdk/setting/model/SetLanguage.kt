/*
 * Holds the device language as a code string and turns it into an ATLanguageSetting for the
 * device. Outside the constructor, the code can be switched only between the English and
 * simplified Chinese codes. A single string carries the state through JSON and through a Parcel.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable
import com.calrovia.alice.business.device.db.entity.DeviceEntity
import com.calrovia.plugin.ble.data.tracker.setting.ATLanguage
import com.calrovia.plugin.ble.data.tracker.setting.ATLanguageSetting
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SetLanguage(
    code: String = ATLanguage.ChineseCN.language
) : DeviceSetObject() {

    /**
     * The setter is private, so after construction changeEnglish is the only way the code changes.
     */
    var code: String = code
        private set

    override fun convert(device: DeviceEntity): ATLanguageSetting {
        return ATLanguageSetting(code)
    }

    fun changeEnglish(isEn: Boolean) {
        // Any false argument selects Chinese. The !! throws if the enum's language string is null.
        code = when {
            isEn -> ATLanguage.English.language!!
            else -> ATLanguage.ChineseCN.language!!
        }
    }

    fun isEnglish(): Boolean {
        // Any code other than the English one, including Chinese or some other code set through
        // the constructor, counts as not English.
        return code == ATLanguage.English.language
    }

    override fun toString(): String {
        return "SetLanguage(code=$code)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // createFromParcel reads this one string back with !!, so a null code here would fail on
        // the reading side.
        out.writeString(code)
    }

    /**
     * A companion object named CREATOR yields the static CREATOR field that Android requires on
     * Parcelable classes.
     */
    companion object CREATOR : Parcelable.Creator<SetLanguage> {
        override fun createFromParcel(parcel: Parcel): SetLanguage {
            return SetLanguage(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SetLanguage?> {
            return arrayOfNulls(size)
        }
    }
}
