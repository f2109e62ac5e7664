/*
 * Converts enums to and from the codes they carry in JSON, for use as Moshi adapter methods that
 * Moshi selects by parameter and return type. For that reason the overloaded toJson methods can
 * share one name. Most enums travel as their Int code, while TodayItem travels as its valueName
 * string. Reading an unmatched value gives null, except for TempUnit and TemperatureType, which
 * fall back to a default entry. Writing a null enum gives a null value.
 */
package com.calrovia.alice.net.json

import com.calrovia.alice.business.today.model.TodayItem
import com.calrovia.alice.business.user.api.model.enums.TempUnit
import com.calrovia.alice.business.user.api.model.enums.UserGender
import com.calrovia.alice.upload.enums.ExerciseType
import com.calrovia.alice.upload.enums.HeartRateRange
import com.calrovia.alice.upload.enums.SleepStatus
import com.calrovia.alice.upload.enums.TemperatureType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.io.IOException

class EnumAdapter {

    @FromJson
    @Throws(IOException::class)
    fun fromGenderJson(value: Int): UserGender? {
        // Scans the entries in declaration order, so if two entries share a code the first one
        // wins; an unmatched code returns null.
        return UserGender.entries.firstOrNull { it.code == value }
    }

    @ToJson
    fun toJson(value: UserGender?): Int? {
       return value?.code
    }

    @FromJson
    @Throws(IOException::class)
    fun fromTodayItemJson(value: String): TodayItem? {
        // Matches on valueName, not on the Kotlin entry name, so a string such as the entry name
        // itself only matches if valueName equals it.
        return TodayItem.entries.firstOrNull { it.valueName == value }
    }

    @ToJson
    fun toJson(value: TodayItem?): String? {
        return value?.valueName
    }

    @FromJson
    @Throws(IOException::class)
    fun fromSleepStatusJson(value: Int): SleepStatus? {
        return SleepStatus.entries.firstOrNull { it.code == value }
    }

    @ToJson
    fun toJson(value: SleepStatus?): Int? {
        return value?.code
    }

    @FromJson
    @Throws(IOException::class)
    fun fromExerciseTypeJson(value: Int): ExerciseType? {
        return ExerciseType.entries.firstOrNull { it.code == value }
    }

    @ToJson
    fun toJson(value: ExerciseType?): Int? {
        return value?.code
    }


    @FromJson
    @Throws(IOException::class)
    fun fromHeartRateRangeJson(value: Int): HeartRateRange? {
        return HeartRateRange.entries.firstOrNull { it.code == value }
    }

    @ToJson
    fun toJson(value: HeartRateRange?): Int? {
        return value?.code
    }

    @FromJson
    @Throws(IOException::class)
    fun fromTempUnitJson(value: Int): TempUnit {
        // An unknown code becomes Celsius instead of null, which is why this return type is
        // non-null.
        return TempUnit.entries.firstOrNull { it.code == value } ?: TempUnit.Celsius
    }

    @ToJson
    fun toJson(value: TempUnit?): Int? {
        return value?.code
    }

    @FromJson
    @Throws(IOException::class)
    fun fromTemperatureTypeJson(value: Int): TemperatureType {
        // An unknown code becomes Body, so the result here is non-null just as it is for TempUnit.
        return TemperatureType.entries.firstOrNull { it.code == value } ?: TemperatureType.Body
    }

    @ToJson
    fun toJson(value: TemperatureType?): Int? {
        return value?.code
    }
}
