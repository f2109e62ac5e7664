/*
 * Stores body activity rows in tb_body_activity, where each row of a user and device carries a
 * StepType of Minute, Hour or Daily. Inserts overwrite on conflict. Reads either take a startTime
 * window, an exact start time or the newest row of a type. The isLingerUpload flag filters
 * listing, counting and deletion, and deleteByTime trims rows older than a rolling seven-day
 * cutoff.
 */
package com.calrovia.alice.upload.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calrovia.alice.upload.db.entity.BodyActivityEntity
import com.calrovia.alice.upload.enums.StepType
import com.calrovia.alice.utils.DateTimeUtils
import org.joda.time.DateTime

@Dao
interface BodyActivityDao {
  /**
   * Returns the SQLite row id of the written row.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(entity: BodyActivityEntity):Long

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(list: List<BodyActivityEntity>)

  /**
   * Matches startTime exactly; if several rows share it, LIMIT 1 returns just one of them.
   */
  @Query("SELECT * FROM tb_body_activity WHERE userId = :userId AND deviceId = :deviceId AND stepType = :type AND startTime = :time LIMIT 1")
  suspend fun findOne(userId: Long, deviceId: String, type: StepType, time: Long): BodyActivityEntity?

  @Query(
      "SELECT * FROM tb_body_activity WHERE userId= :userId AND deviceId = :deviceId AND startTime >= :startTime AND startTime < :endTime AND stepType = :type "
  )
  /**
   * The window is half-open: a row at exactly endTime is excluded. For example, 0 to 60000 covers
   * 0 through 59999, so adjacent windows never share a row.
   */
  suspend fun listMinute(
      userId: Long,
      deviceId: String,
      startTime: Long,
      endTime: Long,
      type: StepType = StepType.Minute
  ): List<BodyActivityEntity>

  /**
   * This overload has no upper bound. uploadedOnly is compared directly with isLingerUpload, so
   * the default false selects rows where it is 0 and true selects rows where it is 1.
   */
  @Query("SELECT * FROM tb_body_activity WHERE userId= :userId AND deviceId = :deviceId AND startTime >= :startTime AND isLingerUpload = :uploadedOnly AND stepType = :type")
  suspend fun listMinute(
      userId: Long,
      deviceId: String,
      startTime: Long,
      uploadedOnly: Boolean = false,
      type: StepType = StepType.Minute
  ): List<BodyActivityEntity>

  /**
   * The same direct flag comparison applies here, so this returns rows on one side of
   * isLingerUpload only, never both.
   */
  @Query("SELECT * FROM tb_body_activity t1 WHERE t1.userId = :userId AND t1.deviceId = :deviceId AND t1.stepType = :type AND isLingerUpload = :uploadedOnly")
  suspend fun listUpload(
      userId: Long,
      deviceId: String,
      type: StepType,
      uploadedOnly: Boolean = false
  ): List<BodyActivityEntity>

  /**
   * Returns the row of the given type with the largest startTime, or null when there is none;
   * findLastDaily below does the same with Daily as the default.
   */
  @Query("SELECT * FROM tb_body_activity t1 WHERE t1.userId = :userId AND t1.deviceId = :deviceId AND stepType = :type ORDER BY startTime DESC LIMIT 1")
  suspend fun findLastHour(userId: Long, deviceId: String, type: StepType = StepType.Hour): BodyActivityEntity?

  @Query("SELECT * FROM tb_body_activity t1 WHERE t1.userId = :userId AND t1.deviceId = :deviceId AND stepType = :type ORDER BY startTime DESC LIMIT 1")
  suspend fun findLastDaily(userId: Long, deviceId: String, type: StepType = StepType.Daily): BodyActivityEntity?

  @Query("SELECT count(*) FROM tb_body_activity t1 WHERE t1.userId = :userId AND t1.id IN (:list) AND stepType = :type AND isLingerUpload = 0")
  suspend fun countUpload(userId: Long, list: List<Long?>, type: StepType = StepType.Minute): Int

  /**
   * The default cutoff is recomputed on each call as seven days before DateTimeUtils.endOfDay of
   * the current time. Only rows whose isLingerUpload equals includeUploaded are deleted, so the
   * default true never removes rows where it is 0.
   */
  @Query("DELETE FROM tb_body_activity WHERE userId = :userId AND deviceId = :deviceId AND stepType = :type AND startTime < :time AND isLingerUpload = :includeUploaded")
  suspend fun deleteByTime(
      userId: Long,
      deviceId: String,
      type: StepType,
      time: Long = DateTime(DateTimeUtils.endOfDay(System.currentTimeMillis())).plusDays(-7).millis,
      includeUploaded: Boolean = true
  )
}
