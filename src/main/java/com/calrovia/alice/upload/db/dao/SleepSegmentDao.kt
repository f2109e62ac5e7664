/*
 * Manages sleep segments in tb_sleep_segment, which are tied to a report through reportId and also
 * carry a device, a key and a start time. Deletion works by report, by key and time, or by age,
 * and listing works by report or by device.
 */
package com.calrovia.alice.upload.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calrovia.alice.upload.db.entity.SleepSegmentEntity

@Dao
interface SleepSegmentDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(list: List<SleepSegmentEntity>)

  @Delete
  suspend fun delete(segment: SleepSegmentEntity)

  /**
   * Removes every segment of the report in one statement.
   */
  @Query("DELETE FROM tb_sleep_segment WHERE reportId = :reportId")
  suspend fun deleteByReport(reportId: Long)


  /**
   * Not limited to a device, so matching segments of every device are removed.
   */
  @Query(value = "DELETE FROM tb_sleep_segment WHERE startTime = :time AND `key` = :key")
  suspend fun deleteKeyAndTime(key: String, time: Long)

  @Query(value = "DELETE FROM tb_sleep_segment WHERE deviceId = :deviceId AND `key` = :key AND startTime = :time")
  suspend fun deleteByKeyAndTime(deviceId: String, key: String, time: Long)

  /**
   * Segments whose key is NULL are kept whatever their age.
   */
  @Query("DELETE FROM tb_sleep_segment WHERE deviceId = :deviceId AND `key` IS NOT NULL AND startTime < :time")
  suspend fun deleteByTime(deviceId: String, time: Long)

  /**
   * The argument is matched against reportId.
   */
  @Query(value = "SELECT * FROM tb_sleep_segment WHERE reportId = :userId")
  suspend fun list(userId: Long): List<SleepSegmentEntity>

  /**
   * Returns segments of all reports for the device, earliest startTime first.
   */
  @Query(value = "SELECT * FROM tb_sleep_segment WHERE deviceId = :deviceId ORDER BY startTime")
  suspend fun listAnalyze(deviceId: String): List<SleepSegmentEntity>
}
