/*
 * Stores step counts in tb_step_data, where each user and device has rows of type Minute, Hour and
 * so on. Lookups match an exact startTime; listMinute also uses equality here, not a range, so it
 * returns only the minute rows starting at that instant. Listing, counting and age-based deletion
 * are further filtered by the isLingerUpload flag.
 */
package com.calrovia.alice.upload.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calrovia.alice.upload.db.entity.StepDataEntity
import com.calrovia.alice.upload.enums.StepType
import com.calrovia.alice.utils.DateTimeUtils
import org.joda.time.DateTime

@Dao
interface StepDataDao {
  /**
   * Returns the row id; a conflicting row is overwritten.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(entity: StepDataEntity):Long

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(list: List<StepDataEntity>)

  @Delete
  suspend fun delete(entity: StepDataEntity)

  @Delete
  suspend fun delete(list: List<StepDataEntity>)

  /**
   * The type must match as well as the time, so a Minute row and an Hour row with the same
   * startTime stay distinct.
   */
  @Query("SELECT * FROM tb_step_data WHERE userId = :userId AND deviceId = :deviceId AND stepType = :type AND startTime = :time LIMIT 1")
  suspend fun findOne(userId: Long, deviceId: String, type: StepType, time: Long): StepDataEntity?

  @Query("SELECT * FROM tb_step_data WHERE userId= :userId AND deviceId = :deviceId AND startTime = :startTime AND stepType = :type")
  suspend fun listMinute(
      userId: Long,
      deviceId: String,
      startTime: Long,
      type: StepType = StepType.Minute
  ): List<StepDataEntity>

  /**
   * uploadedOnly is compared with isLingerUpload directly: false returns rows where it is 0, true
   * returns only rows where it is 1.
   */
  @Query("SELECT * FROM tb_step_data t1 WHERE t1.userId = :userId AND t1.deviceId = :deviceId AND t1.stepType = :type AND isLingerUpload = :uploadedOnly")
  suspend fun listUpload(
      userId: Long,
      deviceId: String,
      type: StepType,
      uploadedOnly: Boolean = false
  ): List<StepDataEntity>

  /**
   * The newest row of the type by startTime, or null if there is none; the Hour default is the
   * usual case.
   */
  @Query("SELECT * FROM tb_step_data t1 WHERE t1.userId = :userId AND t1.deviceId = :deviceId AND stepType = :type ORDER BY startTime DESC LIMIT 1")
  suspend fun findLastHour(userId: Long, deviceId: String, type: StepType = StepType.Hour): StepDataEntity?

  @Query("SELECT count(*) FROM tb_step_data t1 WHERE t1.userId = :userId AND t1.id IN (:list) AND stepType = :type AND isLingerUpload = 0")
  suspend fun countUpload(userId: Long, list: List<Long?>, type: StepType = StepType.Minute): Int

  /**
   * The default time is recomputed on each call as seven days before DateTimeUtils.endOfDay of
   * now. Only rows of the given type whose flag equals includeUploaded are deleted, so with the
   * default true, rows at 0 survive.
   */
  @Query("DELETE FROM tb_step_data WHERE userId = :userId AND deviceId = :deviceId AND stepType = :type AND startTime < :time AND isLingerUpload = :includeUploaded")
  suspend fun deleteByTime(
      userId: Long,
      deviceId: String,
      type: StepType,
      time: Long = DateTime(DateTimeUtils.endOfDay(System.currentTimeMillis())).plusDays(-7).millis,
      includeUploaded: Boolean = true
  )
}
