package com.calrovia.alice.upload.enums

/**
 * Granularity of a stored step or activity row; code is the stored column value.
 */
enum class StepType(val code: Int) {
    Minute(1),
    Hour(2),
    Daily(3)
}
