/*
 * Persists temperature readings in tb_temperature per user and device, and can list, count or
 * delete those whose isLingerUpload is 0.
 */
package com.calrovia.alice.upload.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.calrovia.alice.upload.db.entity.TemperatureEntity

@Dao
interface TemperatureDao {
  /**
   * Returns the row id; an existing row with the same key is replaced.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  suspend fun insert(entity: TemperatureEntity):Long

  @Delete
  suspend fun delete(list: List<TemperatureEntity>)

  @Query("SELECT t1.* FROM tb_temperature t1 WHERE t1.userId = :userId AND t1.deviceId = :deviceId AND isLingerUpload = 0")
  suspend fun listUpload(userId: Long, deviceId: String): List<TemperatureEntity>

  /**
   * Counts the listed ids of userId with isLingerUpload = 0; unknown ids add nothing.
   */
  @Query("SELECT count(*) FROM tb_temperature t1 WHERE t1.userId = :userId AND t1.id IN (:list) AND isLingerUpload = 0")
  suspend fun countUpload(userId: Long, list: List<Long?>): Int
}
