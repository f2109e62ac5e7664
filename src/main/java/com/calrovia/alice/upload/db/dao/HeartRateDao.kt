/*
 * Keeps heart-rate samples in tb_heart_rate per user and device, with exact and ranged lookups by
 * startTime, a pending-upload list and count, and age-based cleanup.
 */
package com.calrovia.alice.upload.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calrovia.alice.upload.db.entity.HeartRateEntity
import com.calrovia.alice.utils.DateTimeUtils
import org.joda.time.DateTime

@Dao
interface HeartRateDao {
  /**
   * Returns the SQLite row id; an existing row with the same key is replaced.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(entity: HeartRateEntity):Long

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(list: List<HeartRateEntity>)

  @Delete
  suspend fun delete(entity: HeartRateEntity)

  /**
   * Exact startTime match; LIMIT 1 picks one row if several share that time.
   */
  @Query("SELECT * FROM tb_heart_rate WHERE userId = :userId and deviceId = :deviceId AND startTime = :time LIMIT 1")
  suspend fun findOne(userId: Long, deviceId: String, time: Long): HeartRateEntity?

  @Query("SELECT t1.* FROM tb_heart_rate t1 WHERE t1.userId = :userId AND t1.deviceId = :deviceId AND isLingerUpload = 0")
  suspend fun listUpload(userId: Long, deviceId: String): List<HeartRateEntity>

  /**
   * Counts only the given ids of userId that still have isLingerUpload = 0.
   */
  @Query("SELECT count(*) FROM tb_heart_rate t1 WHERE t1.userId = :userId AND t1.id IN (:list) AND isLingerUpload = 0")
  suspend fun countUpload(userId: Long, list: List<Long?>): Int

  /**
   * Deletes rows older than the cutoff (by default seven days before DateTimeUtils.endOfDay of
   * now) only when isLingerUpload equals includeUploaded.
   */
  @Query("DELETE FROM tb_heart_rate WHERE userId = :userId AND deviceId = :deviceId AND startTime < :time AND isLingerUpload = :includeUploaded")
  suspend fun deleteByTime(
      userId: Long,
      deviceId: String,
      time: Long = DateTime(DateTimeUtils.endOfDay(System.currentTimeMillis())).plusDays(-7).millis,
      includeUploaded: Boolean = true
  )

  /**
   * A half-open range: startTime is included and endTime is excluded.
   */
  @Query("SELECT * FROM tb_heart_rate t1 WHERE t1.userId = :userId AND t1.deviceId =:deviceId AND startTime >= :startTime AND startTime < :endTime")
  suspend fun findRange(userId: Long, deviceId: String, startTime: Long, endTime: Long): List<HeartRateEntity>
}
