/*
 * Passes speed packets and their mac to processData unchanged.
 */
package com.calrovia.alice.upload

import com.calrovia.plugin.ble.data.tracker.ATExerciseSpeed

suspend fun SportHandler.handleSpeed(mac: String, data: ATExerciseSpeed) {
    processData(mac, data)
}
