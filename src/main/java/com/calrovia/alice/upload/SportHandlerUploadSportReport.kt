/*
 * Uploads one sport report entity by delegating to uploadSportData.
 */
package com.calrovia.alice.upload

import com.calrovia.alice.upload.db.entity.SportReportEntity

suspend fun SportHandler.uploadSportReport(entity: SportReportEntity) {
    uploadSportData(entity)
}
