/*
 * Passes calorie packets and their mac to processData unchanged.
 */
package com.calrovia.alice.upload

import com.calrovia.plugin.ble.data.tracker.ATExerciseCalories

/**
 * 处理热量数据
 */
suspend fun SportHandler.handleCalories(mac: String, data: ATExerciseCalories) {
    processData(mac, data)
}
