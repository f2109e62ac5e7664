package com.calrovia.alice.business.sport.model

/**
 * Kind of a value in a sport record's overview.
 */
enum class SportDataType {
    TotalTime,
    Calorie,
    AvgSpace,
    AvgStepRate,
    Step,
    AvgHeartRate,
    Distance,
    AvgSpeed,
    MaxRunSpeed,
    MaxSpeed
}
