/*
 * Passes heart-rate packets and their mac to processData unchanged.
 */
package com.calrovia.alice.upload

import com.calrovia.plugin.ble.data.tracker.ATExerciseHeartRate

/**
 * 处理心率数据
 */
suspend fun SportHandler.handleHeartRate(mac: String, data: ATExerciseHeartRate) {
    processData(mac, data)
}
