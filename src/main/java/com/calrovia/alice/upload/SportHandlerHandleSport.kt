/*
 * Passes exercise data packets and their mac to processData unchanged.
 */
package com.calrovia.alice.upload

import com.calrovia.plugin.ble.data.tracker.ATExerciseData

/**
 * 处理运动数据
 */
suspend fun SportHandler.handleSport(mac: String, data: ATExerciseData) {
    processData(mac, data)
}
