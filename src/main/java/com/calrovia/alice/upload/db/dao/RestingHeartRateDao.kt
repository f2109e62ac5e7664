/*
 * Holds tb_resting_heart_rate rows per user and device, and lets callers insert, delete, list or
 * count those whose isLingerUpload is 0.
 */
package com.calrovia.alice.upload.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calrovia.alice.upload.db.entity.RestingHeartRateEntity

@Dao
interface RestingHeartRateDao {

  /**
   * REPLACE overwrites any row with the same key.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(list: List<RestingHeartRateEntity>)

  @Delete
  suspend fun delete(list: List<RestingHeartRateEntity>)

  @Query("SELECT t1.* FROM tb_resting_heart_rate t1 WHERE t1.userId = :userId AND t1.deviceId = :deviceId AND isLingerUpload = 0")
  suspend fun listUpload(userId: Long, deviceId: String): List<RestingHeartRateEntity>

  /**
   * Counts only the listed ids owned by userId with isLingerUpload = 0; ids not found add nothing.
   */
  @Query("SELECT count(*) FROM tb_resting_heart_rate t1 WHERE t1.userId = :userId AND t1.id IN (:list) AND isLingerUpload = 0")
  suspend fun countUpload(userId: Long, list: List<Long?>): Int
}
