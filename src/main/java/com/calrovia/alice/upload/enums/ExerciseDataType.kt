package com.calrovia.alice.upload.enums

/**
 * Kind of sample series kept in a sport data row; code is the stored column value.
 */
enum class ExerciseDataType(val code: Int) {
    HeartRate(1),
    Calories(2),
    HRRange(3),
    Speed(4)
}
