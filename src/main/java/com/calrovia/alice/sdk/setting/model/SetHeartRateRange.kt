/*
 * Holds a heart-rate detection setting, made of a detect mode and five integer levels, that can be
 * built from an ATHeartRateDetection, turned into JSON by the generated Moshi adapter, and passed
 * through an Android Parcel. writeToParcel and Creator.createFromParcel must keep the same order:
 * the mode's enum name as a string, then level0 through level4 as ints.
 */
package com.calrovia.alice.sdk.setting.model

import android.os.Parcel
import android.os.Parcelable
import com.calrovia.alice.sdk.setting.enums.HRDetectMode
import com.calrovia.plugin.ble.data.tracker.config.ATHeartRateDetection
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SetHeartRateRange(
    var duration: HRDetectMode,
    val level0: Int,
    val level1: Int,
    val level2: Int,
    val level3: Int,
    val level4: Int,
) : DeviceSetObject() {

    /**
     * If HRDetectMode.parse gives null for the device's duration value, the mode falls back to
     * Min5 rather than failing.
     */
    constructor(setting: ATHeartRateDetection) : this(
        duration = HRDetectMode.parse(setting.duration) ?: HRDetectMode.Min5,
        level0 = setting.level0,
        level1 = setting.level1,
        level2 = setting.level2,
        level3 = setting.level3,
        level4 = setting.level4
    )

    override fun toString(): String {
        return "SetHeartRateRange(duration=$duration, level0=$level0, level1=$level1, level2=$level2, level3=$level3, level4=$level4)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The mode is stored by enum name, so renaming a constant breaks parcels written under the
        // old name, because valueOf throws on an unknown name.
        out.writeString(duration.name)
        out.writeInt(level0)
        out.writeInt(level1)
        out.writeInt(level2)
        out.writeInt(level3)
        out.writeInt(level4)
    }

    class Creator : Parcelable.Creator<SetHeartRateRange> {
        override fun createFromParcel(parcel: Parcel): SetHeartRateRange {
            // Arguments are read positionally and must follow the write order exactly. A null
            // string from the parcel throws at the !! check.
            return SetHeartRateRange(
                HRDetectMode.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SetHeartRateRange?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SetHeartRateRange> = Creator()
    }
}
