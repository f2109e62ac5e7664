/*
 * Keeps stand records in tb_stand per user and device, with exact-time lookup, listing and
 * counting of rows whose isLingerUpload is 0, and deletion of rows older than a cutoff.
 */
package com.calrovia.alice.upload.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calrovia.alice.upload.db.entity.StandEntity
import com.calrovia.alice.utils.DateTimeUtils
import org.joda.time.DateTime

@Dao
interface StandDao {
  /**
   * Returns the SQLite row id; an existing row with the same key is replaced.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(entity: StandEntity):Long

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(list: List<StandEntity>)

  /**
   * LIMIT 1 returns a single row even when several share startTime.
   */
  @Query("SELECT * FROM tb_stand WHERE userId = :userId and deviceId = :deviceId AND startTime = :time LIMIT 1")
  suspend fun findOne(userId: Long, deviceId: String, time: Long): StandEntity?

  @Query("SELECT t1.* FROM tb_stand t1 WHERE t1.userId = :userId AND t1.deviceId = :deviceId AND isLingerUpload = 0")
  suspend fun listUpload(userId: Long, deviceId: String): List<StandEntity>

  /**
   * Unlike the other DAOs, this one takes non-null ids; only ids of userId with isLingerUpload = 0
   * are counted.
   */
  @Query("SELECT count(*) FROM tb_stand t1 WHERE t1.userId = :userId AND t1.id IN (:list) AND isLingerUpload = 0")
  suspend fun countUpload(userId: Long, list: List<Long>): Int

  /**
   * The cutoff defaults to seven days before DateTimeUtils.endOfDay of now, and a row is deleted
   * only if its isLingerUpload equals includeUploaded.
   */
  @Query("DELETE FROM tb_stand WHERE userId = :userId AND deviceId = :deviceId AND startTime < :time AND isLingerUpload = :includeUploaded")
  suspend fun deleteByTime(
      userId: Long,
      deviceId: String,
      time: Long = DateTime(DateTimeUtils.endOfDay(System.currentTimeMillis())).plusDays(-7).millis,
      includeUploaded: Boolean = true
  )
}
