/*
 * Stores sport samples in tb_sport_data per user and device. Each sample is tagged with a
 * sportType and dataType, can be read by a startTime window and is counted or purged by age and
 * its isLingerUpload flag.
 */
package com.calrovia.alice.upload.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calrovia.alice.upload.db.entity.SportDataEntity
import com.calrovia.alice.upload.enums.ExerciseDataType
import com.calrovia.alice.upload.enums.ExerciseType
import com.calrovia.alice.utils.DateTimeUtils
import org.joda.time.DateTime

@Dao
interface SportDataDao {
  /**
   * Returns the new row id; conflicting rows are replaced.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(entity: SportDataEntity):Long

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(list: List<SportDataEntity>)

  /**
   * Only the listed ids of userId with isLingerUpload = 0 are counted.
   */
  @Query("SELECT count(*) FROM tb_sport_data WHERE userId = :userId AND id IN (:list) AND isLingerUpload = 0")
  suspend fun countUpload(userId: Long, list: List<Long?>): Int

  /**
   * The default cutoff is seven days before DateTimeUtils.endOfDay of now, recomputed on each
   * call; only rows whose flag equals includeUploaded are removed.
   */
  @Query("DELETE FROM tb_sport_data WHERE userId = :userId AND deviceId = :deviceId AND startTime < :time AND isLingerUpload = :includeUploaded")
  suspend fun deleteByTime(
      userId: Long,
      deviceId: String,
      time: Long = DateTime(DateTimeUtils.endOfDay(System.currentTimeMillis())).plusDays(-7).millis,
      includeUploaded: Boolean = true
  )

  /**
   * Both enum filters must match, and the time range is half-open, so a sample at exactly endTime
   * is left out.
   */
  @Query("SELECT * FROM tb_sport_data WHERE userId = :userId AND deviceId = :deviceId AND sportType = :exerciseType AND dataType = :dataType  AND startTime >= :startTime AND startTime < :endTime")
  suspend fun findData(
      userId: Long,
      deviceId: String,
      exerciseType: ExerciseType,
      dataType: ExerciseDataType,
      startTime: Long,
      endTime: Long
  ): List<SportDataEntity>
}
