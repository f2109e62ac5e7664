/*
 * Converts between the enum types used by entity fields and the strings or integers stored in
 * their columns, for Room to call on writes and reads. Each type has a format function that takes
 * the stored key from the value and a parse function that searches the enum's entries for that
 * key.
 */
package com.calrovia.alice.database.enums

import androidx.room.TypeConverter

import com.calrovia.alice.business.device.api.model.DeviceProtocol
import com.calrovia.alice.sdk.setting.SettingClass
import com.calrovia.alice.upload.enums.ExerciseDataType
import com.calrovia.alice.upload.enums.ExerciseType
import com.calrovia.alice.upload.enums.SleepStatus
import com.calrovia.alice.upload.enums.StepType
import com.calrovia.alice.upload.enums.TemperatureType

class Converters {

    /**
     * Parse functions return the first entry whose key equals the stored value, so a key matching
     * no entry reads back as null, and if two entries share a key only the first can ever be read
     * back.
     */
    @TypeConverter
    fun parseDeviceProtocol(protocol: String?): DeviceProtocol? {
        return DeviceProtocol.entries.find { protocol == it.protocol }
    }

    @TypeConverter
    fun formatDeviceProtocol(protocol: DeviceProtocol?): String? {
        return protocol?.protocol
    }

    @TypeConverter
    fun parseSettingClass(settingName: String?): SettingClass? {
        return SettingClass.entries.find { settingName == it.settingName }
    }

    @TypeConverter
    fun formatSettingClass(settingClass: SettingClass?): String? {
        return settingClass?.settingName
    }

    @TypeConverter
    fun parseStepType(code: Int?): StepType? {
        return StepType.entries.find { it.code == code }
    }

    @TypeConverter
    fun formatStepType(type: StepType?): Int? {
        return type?.code
    }

    @TypeConverter
    fun parseSleepStatus(code: Int?): SleepStatus? {
        return SleepStatus.entries.find { it.code == code }
    }

    @TypeConverter
    fun formatSleepStatus(type: SleepStatus?): Int? {
        return type?.code
    }

    /**
     * Unlike the other parse functions this one does not return null: an unknown code falls back
     * to WalkOutSide, so that row's stored code is replaced if the row is saved again.
     */
    @TypeConverter
    fun parseExerciseType(code: Int?): ExerciseType {
        return ExerciseType.entries.find { it.code == code } ?: ExerciseType.WalkOutSide
    }

    @TypeConverter
    fun formatExerciseType(type: ExerciseType?): Int? {
        return type?.code
    }

    @TypeConverter
    fun parseExerciseDataType(code: Int?): ExerciseDataType? {
        return ExerciseDataType.entries.find { it.code == code }
    }

    @TypeConverter
    fun formatExerciseDataType(type: ExerciseDataType?): Int? {
        return type?.code
    }

    @TypeConverter
    fun parseTemperatureType(code: Int?): TemperatureType? {
        return TemperatureType.entries.find { it.code == code }
    }

    @TypeConverter
    fun formatTemperatureType(type: TemperatureType?): Int? {
        return type?.code
    }
}
