/*
 * Starts one upload when the logged-in user has pending sport reports or exercise data.
 */
package com.calrovia.alice.upload

import com.calrovia.alice.business.account.store.AccountStoreRepository
import com.calrovia.alice.upload.enums.ExerciseDataType

/**
 * 检查数据库中当前登录用户是否有未上传数据
 */
suspend fun SportHandler.checkUploadTask() {
    // Returns quietly when no user is logged in or the user has no id.
    val userInfo = AccountStoreRepository.obtainUser() ?: return
    val userId = userInfo.id ?: return
    val deviceIds = deviceDao().listAll().map { entity -> entity.deviceId }
    // With no stored devices there is nothing to query.
    if (deviceIds.isEmpty()) {
        return
    }
    val reports = deviceIds.flatMap { reportDao().listUpload(userId, it) }
    val reportSize = reportDao().countUpload(userId, reports.map { it.id })
    // A pending report starts the upload and skips the data count below.
    if (reportSize > 0L) {
        uploadSport(false)
        return
    }
    // Otherwise counts pending data of every exercise type across the listed reports.
    val dataSize = dataDao().countUpload(userId, reports.flatMap { r -> ExerciseDataType.entries.flatMap { findExerciseData(it, r) } }.map { it.id })
    if (dataSize > 0L) {
        uploadSport(false)
    }
}
