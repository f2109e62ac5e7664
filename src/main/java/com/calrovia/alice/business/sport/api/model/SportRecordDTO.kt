/*
 * Holds one sport record's nullable measurements and timestamps, which Moshi reads from JSON and
 * Android passes between components as a Parcelable. writeToParcel writes the twelve fields in
 * declaration order. Before each nullable number or enum it writes an int flag, 0 for null and 1
 * for present. Strings are written directly because Parcel.writeString encodes null itself.
 * Creator.createFromParcel reads everything back in exactly the same order, so adding, removing or
 * reordering a field means changing both methods together, or the later fields will be read from
 * the wrong bytes.
 */
package com.calrovia.alice.business.sport.api.model

import android.os.Parcel
import android.os.Parcelable
import com.calrovia.alice.upload.enums.ExerciseType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SportRecordDTO(
    val avgSpeed: Float?,
    val bestSpeed: Float?,
    val calories: Float?,
    val distance: Float?,
    val endTime: Long?,
    val exerciseName: String?,
    val exerciseTime: Long?,
    val exerciseType: ExerciseType?,
    val icon: String?,
    val id: String?,
    val startTime: Long?,
    val step: Int?,
) : Parcelable {
    /**
     * Only primitives and strings are written, and no file descriptors, so no special content
     * flags apply.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (avgSpeed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(avgSpeed)
        }
        if (bestSpeed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(bestSpeed)
        }
        if (calories == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(calories)
        }
        if (distance == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(distance)
        }
        if (endTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(endTime)
        }
        parcel.writeString(exerciseName)
        if (exerciseTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(exerciseTime)
        }
        // The enum is written as its constant name, and the reader rebuilds it with valueOf.
        // valueOf throws IllegalArgumentException for a name that does not match any ExerciseType
        // constant.
        if (exerciseType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(exerciseType.name)
        }
        parcel.writeString(icon)
        parcel.writeString(id)
        if (startTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(startTime)
        }
        if (step == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(step)
        }
    }

    class Creator : Parcelable.Creator<SportRecordDTO> {
        override fun createFromParcel(parcel: Parcel): SportRecordDTO {
            // Arguments are evaluated left to right and must follow the write order. For example,
            // a null avgSpeed was written as a single 0 int, so the first readInt returns 0 and no
            // float is consumed. The next readInt is then bestSpeed's flag.
            return SportRecordDTO(
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else ExerciseType.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<SportRecordDTO?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SportRecordDTO> = Creator()
    }
}
