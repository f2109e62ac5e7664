/*
 * Reads and writes sport reports in tb_sport_report per user and device, including counts of rows
 * whose isLingerUpload is 0.
 */
package com.calrovia.alice.upload.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calrovia.alice.upload.db.entity.SportReportEntity

@Dao
interface SportReportDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(report: SportReportEntity):Long

  /**
   * Unlike the other methods, this one is not suspend, so it runs the delete on the calling
   * thread.
   */
  @Delete
  fun delete(report: SportReportEntity)

  /**
   * Returns every report starting at exactly startTime, so the caller must handle zero or several.
   */
  @Query("SELECT * FROM tb_sport_report WHERE userId = :userId AND deviceId = :deviceId AND startTime = :startTime")
  suspend fun findByStart(userId: Long, deviceId: String, startTime: Long): List<SportReportEntity>

  @Query("SELECT t1.* FROM tb_sport_report t1 WHERE t1.userId = :userId AND t1.deviceId = :deviceId AND isLingerUpload = 0")
  suspend fun listUpload(userId: Long, deviceId: String): List<SportReportEntity>

  /**
   * Counts the given ids of userId still at isLingerUpload = 0.
   */
  @Query("SELECT count(*) FROM tb_sport_report t1 WHERE t1.userId = :userId AND t1.id IN (:list) AND isLingerUpload = 0")
  suspend fun countUpload(userId: Long, list: List<Long?>): Int
}
