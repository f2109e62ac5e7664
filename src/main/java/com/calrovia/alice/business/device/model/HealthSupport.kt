package com.calrovia.alice.business.device.model

import androidx.annotation.StringRes
import com.calrovia.alice.R

/**
 * Health monitors a device can have, with the title of their settings row.
 */
enum class HealthSupport(@StringRes val title: Int) {
    HeartRate(R.string.device_hr_monitor),
    SleepOxygen(R.string.device_oxygen_monitor),
    Temperature(R.string.device_temperature_monitor)
}
