/*
 * Saves, finds and deletes sleep report rows in tb_sleep_report, keyed by user, device and start
 * time.
 */
package com.calrovia.alice.upload.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calrovia.alice.upload.db.entity.SleepReportEntity

@Dao
interface SleepReportDao {
  /**
   * Returns the row id; a report with the same key is overwritten.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(report: SleepReportEntity):Long

  @Delete
  suspend fun delete(report: SleepReportEntity)

  /**
   * If several reports share a start time, LIMIT 1 returns only one.
   */
  @Query("SELECT * FROM tb_sleep_report WHERE userId = :userId and deviceId = :deviceId AND startTime = :time LIMIT 1")
  suspend fun findOne(userId: Long, deviceId: String, time: Long): SleepReportEntity?

  @Query("SELECT * FROM tb_sleep_report WHERE userId = :userId and deviceId = :deviceId AND isLingerUpload = 0")
  suspend fun listUpload(userId: Long, deviceId: String): List<SleepReportEntity>
}
