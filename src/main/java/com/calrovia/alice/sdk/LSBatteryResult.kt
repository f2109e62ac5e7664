/*
 * Holds a battery level reported for the device identified by mac.
 */
package com.calrovia.alice.sdk

data class LSBatteryResult(
    val mac: String,
    val battery: Int
)
